/*
 * Request to the GIFT_RESERVE API carrying a gift id and a reserve state. The response becomes a
 * two-element array: the IS_SUCCESS flag as an Integer, and a GiftbagInfo filled by position from
 * the DATA array. The same array is also kept in cachedResult.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReserveGiftRequest extends BaseRequest2 {
    private int reserveState;
    private long giftId;
    private Object[] cachedResult;

    @Override
    public final Object parseResponse(String httpResult) {
        return this.parseGiftInfo(httpResult);
    }

    public ReserveGiftRequest(MainActivityProxy mainActivityProxy,
                              int reserveState, long giftId) {
        super(mainActivityProxy);
        this.reserveState = reserveState;
        this.giftId = giftId;
    }

    @Override
    public final void fillParams(JSONObject params) {
        try {
            params.put("GIFT_ID", giftId);
            params.put("RESERVE_STATE", reserveState);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected final String getApiName() {
        return "GIFT_RESERVE";
    }

    /**
     * Returns null for empty input or when parsing fails, for example when DATA is missing or is
     * not an array, since getJSONArray throws.
     */
    private Object[] parseGiftInfo(String httpResult) {
        if (!TextUtils.isEmpty(httpResult)) {
            try {
                JSONObject resultObj = new JSONObject(httpResult);
                // optInt yields 0 when IS_SUCCESS is absent or cannot be read as a number.
                int isSuccessful = resultObj.optInt("IS_SUCCESS");
                Logger.info("是否成功: " + isSuccessful);
                JSONArray dataObj = resultObj.getJSONArray("DATA");
                GiftbagInfo info = new GiftbagInfo();
                if (!TextUtils.isEmpty(dataObj.toString())) {
                    // DATA is read by index as icon URL, banner URL, name, total count, limit,
                    // type and used count; missing indices give empty strings or 0.
                    info.setIconUrl2(dataObj.optString(0));
                    info.setBannerUrl(dataObj.optString(1));
                    info.setGiftName(dataObj.optString(2));
                    info.setTotalCount(dataObj.optInt(3));
                    info.setLimit(dataObj.optInt(4));
                    info.setGiftType(dataObj.optInt(5));
                    info.setUsedCount(dataObj.optInt(6));
                }
                cachedResult = new Object[]{
                        Integer.valueOf(isSuccessful), info};
                return cachedResult;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }
}
