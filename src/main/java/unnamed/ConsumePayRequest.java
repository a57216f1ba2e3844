/*
 * Builds the payment call for an order on the "order/pay/consume" API. Every body field comes from
 * the PaymentItem, the chosen method number and optional card data, plus the PayBaseRequest
 * lookups for the installed package's version and presence. The reply JSON is handed back
 * untouched through parseResult.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.PaymentItem;

import org.json.JSONObject;

public class ConsumePayRequest extends PayBaseRequest<JSONObject> {

    private PaymentItem payItem;
    private String methodNum;
    private JSONObject cardInfo;

    public ConsumePayRequest(MainActivityProxy context, PaymentItem paymentItem, String methodNum) {
        super(context);
        this.payItem = paymentItem;
        this.methodNum = methodNum;
    }

    public ConsumePayRequest(MainActivityProxy context, PaymentItem paymentItem, String methodNum, JSONObject cardInfo) {
        super(context);
        this.payItem = paymentItem;
        this.methodNum = methodNum;
        this.cardInfo = cardInfo;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        // Puts run in order inside one try, so an exception such as a null payItem is logged and
        // leaves the body holding only the keys written before it.
        try {
            object.put("payPwd", payItem.getPayPassword());
            object.put("orderId", this.payItem.getOrderNo());
            object.put("methodNum", this.methodNum);
            object.put("azbAmount", this.payItem.getAzbCount());
            object.put("couponIds", this.payItem.getCouponIds());
            object.put("couponAmount", this.payItem.getCouponAmount());
            object.put("rmbAmount", this.payItem.getPrice());
            // With the three-argument constructor cardInfo is null, and JSONObject.put then omits
            // the "cardInfo" key.
            object.put("cardInfo", this.cardInfo);
            object.put("orderDes", this.payItem.getDescription());
            object.put("zfbVersion", this.getZfbVersion());
            object.put("zfbExists", this.isZfbExists());
            object.put("channelHint", this.payItem.getPayMode());
            object.put("channels", PayChannels.channelAliases(this.methodNum));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public JSONObject parseResponse(int status, JSONObject json) throws Exception {
        // The HTTP status is ignored here; a non-200 reply is returned like any other.
        return this.parseResult(status, json);
    }

    @Override
    public String getApiName() {
        return "order/pay/consume";
    }

    public JSONObject parseResult(int status, JSONObject result) throws Exception {
        return result;
    }
}
