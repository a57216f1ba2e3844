/*
 * Asks the server to receive one coupon, identified by its id, and returns the server's "msg" text
 * as the result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class CouponReceiveRequest extends PayBaseRequest {

    private long couponId;

    public CouponReceiveRequest(MainActivityProxy proxy, long couponId) {
        super(proxy);
        this.couponId = couponId;
    }

    @Override
    public void putRequestParams(JSONObject params) throws Exception{
        // A failing put is logged, not rethrown.
        try {
            params.put("couponId", couponId);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "coupon/receive";
    }

    @Override
    public String parseResponse(int code, JSONObject data) throws Exception {
        return parseMessage(code, data);
    }

    /**
     * The code is ignored, so the message is returned for every status; optString yields "" when
     * "msg" is absent.
     */
    public String parseMessage(int code, JSONObject data) throws Exception {
        return data.optString("msg");
    }
}
