/*
 * Asks "coupon/unlock" to release the coupons held for an order id and returns a CouponResult
 * built from the reply's status, tip and coupon ids. Failures while building the result give null
 * instead of an exception.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class UnlockCouponRequest extends PayBaseRequest<CouponResult> {

    private String orderId;

    public UnlockCouponRequest(MainActivityProxy context, String orderId) {
        super(context);
        this.orderId = orderId;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            // A null orderId makes JSONObject.put drop the key, leaving an empty body.
            object.put("orderId", this.orderId);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public CouponResult parseResponse(int status, JSONObject json) throws Exception {
        return this.parseUnlockResult(status, json);
    }

    @Override
    public String getApiName() {
        return "coupon/unlock";
    }

    public CouponResult parseUnlockResult(int httpStatus, JSONObject result) throws Exception {
        // httpStatus is never read; the outcome depends only on the JSON "status".
        CouponResult item = null;
        try {
            item = new CouponResult();
            int unlockStatus = result.optInt("status");
            String couponName = result.optString("tip");

            // Coupon ids are filled only when status is 1. The result code always carries the raw
            // status and the tip carries "tip".
            if (unlockStatus == 1) {
                item.setCouponIds(result.optString("couponIds"));
            }

            item.setResultCode(unlockStatus);
            item.setTip(couponName);
        } catch (Exception ex) {
            // For example a null result throws a NullPointerException here, so the caller gets
            // null rather than a partly filled item.
            Logger.logError(ex);
            item = null;
        }
        return item;
    }

}
