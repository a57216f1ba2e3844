package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through VIP gifts for one package. Returns null on any failure.
 */
public class GiftVipListRequest extends BaseRequest2<List<GiftbagInfo>> {

    private String packageName;

    private int listIndexStart;

    private int listIndexSize;

    private String keyListIndexStart = "LIST_INDEX_START";

    private String keyListIndexSize = "LIST_INDEX_SIZE";

    @Override
    public List<GiftbagInfo> parseResponse(String response) {
        return parseGifts(response);
    }

    public GiftVipListRequest(MainActivityProxy mainActivityProxy,
                              String packageName,
                              int listIndexStart, int listIndexSize) {

        super(mainActivityProxy);
        this.packageName = packageName;
        this.listIndexStart = listIndexStart;
        this.listIndexSize = listIndexSize;

    }

    @Override
    protected boolean handlesForbidden() {
        return true;
    }

    @Override
    public void fillParams(JSONObject params) {

        try {
            params.put(this.keyListIndexStart, this.listIndexStart);
            params.put(this.keyListIndexSize, this.listIndexSize);
            params.put("PACKAGE_NAME", packageName);
        } catch (Exception e) {
            Logger.logError(e);
        }

    }

    @Override
    protected String getApiName() {
        return "UC_ALL_GIFT_VIP_LIST";
    }

    /**
     * Returns null when the body is not JSON or DATA is missing or empty.
     */
    public List<GiftbagInfo> parseGifts(String json) {
        List<GiftbagInfo> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String result = jsonObject.optString("DATA");
            list = this.parseGiftList(result);
        } catch (Exception e) {
            Logger.logError(e);
        }

        return list;
    }

    public List<GiftbagInfo> parseGiftList(String json) {
        List<GiftbagInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The tip time is saved as soon as DATA is non-empty, before parsing, so it is updated
            // even if parsing then fails.
            SdkPreferences.getInstance(context).setTipGift(getTimestamp());
            List<GiftbagInfo> gifts = new ArrayList<GiftbagInfo>();
            try {

                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is parsed from its string form, so both nested arrays and arrays
                    // encoded as strings are accepted.
                    JSONArray subArray = new JSONArray(jsonArray.optString(i));

                    GiftbagInfo gift = new GiftbagInfo();

                    gift.setGiftId(subArray.optLong(0));
                    gift.setGiftTag(subArray.optString(1));
                    gift.setGiftIcon(subArray.optString(2));
                    gift.setGiftSubtitle(subArray.optString(3));
                    gift.setGiftBanner(subArray.optString(4));

                    gift.setGiftCode(subArray.optString(5));
                    gift.setGiftName(subArray.optString(6));
                    gift.setGiftWeight(subArray.optInt(7));
                    gift.setCategory(subArray.optInt(8));
                    gift.setGiftCount(subArray.optInt(9));

                    gift.setGiftPriority(subArray.optInt(10));
                    gift.setGiftEndTime(subArray.optLong(11));
                    gift.setGiftStatus(subArray.optInt(12));
                    // Indices 13, 19 to 22 and 24 are not read.
                    applyGiftExtra(gift, subArray.optString(14));

                    gift.setExchangeCost(subArray.optLong(15));
                    gift.setExchangeNote(subArray.optString(16));
                    gift.setUsageInfo(subArray.optString(17));
                    gift.setUsageTip(subArray.optString(18));
                    // The display tag always copies the gift tag.
                    gift.setDisplayTag(gift.getGiftTag());
                    gift.setGiftDetail(subArray.optString(23));
                    gift.setVersionCode(subArray.optInt(25));
                    gifts.add(gift);
                }
                // Assigned only after the whole loop, so one bad entry gives null rather than a
                // partial list.
                list = gifts;
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return list;
    }

    private void applyGiftExtra(GiftbagInfo gift, String text) {
        GiftListRequest.applyGiftExtra(gift, text);
    }

}
