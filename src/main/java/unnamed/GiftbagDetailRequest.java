/*
 * Fetches the detail of one gift bag, identified by gift id and source server id, and maps the
 * reply into a GiftbagInfo. putRequestParams sends "giftid" and "fromserverid", and parseResponse
 * hands the reply to parseGiftbagDetail.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONObject;

public class GiftbagDetailRequest extends BaseRequest<GiftbagInfo> {
    private String fromServerId;
    private long giftId;

    /**
     * giftId arrives as a boxed Long and is unboxed into a long field, so a null argument throws
     * NullPointerException here.
     */
    public GiftbagDetailRequest(MainActivityProxy proxy, String fromServerId,Long giftId) {
        super(proxy);
        this.fromServerId = fromServerId;
        this.giftId = giftId;
    }

    @Override
    public void putRequestParams(JSONObject params) {
        try {
            params.put("giftid", giftId);
            params.put("fromserverid", fromServerId);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "packagedetail";
    }

    @Override
    public GiftbagInfo parseResponse(int code, JSONObject data) throws Exception {
        return parseGiftbagDetail(code, data);
    }

    /**
     * Returns null unless code is 200. Each reply field goes to the setter on its line, and absent
     * fields become "" or 0. The name and count are fixed values, not read from the reply.
     */
    public GiftbagInfo parseGiftbagDetail(int code, JSONObject data) throws Exception
    {
        GiftbagInfo mGiftbagInfo = null;
        if(200 == code)
        {
            mGiftbagInfo = new GiftbagInfo();
            mGiftbagInfo.setGiftCode(data.optString("endtime"));
            mGiftbagInfo.setGiftSummary(data.optString("detail"));
            mGiftbagInfo.setGiftTitle(data.optString("validtime"));
            mGiftbagInfo.setGiftDesc(data.optString("usemethod"));
            mGiftbagInfo.setGiftNote(data.optString("userange"));
            mGiftbagInfo.setGiftName("使用");
            mGiftbagInfo.setGiftCount(4);
            mGiftbagInfo.setVersionCode(data.optInt("giftbagLevel"));
        }
        return mGiftbagInfo;
    }

}
