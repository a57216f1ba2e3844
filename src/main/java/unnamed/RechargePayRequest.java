/*
 * Pay request for order/pay/recharge that carries a payment method number, an amount and card
 * details given at construction. putRequestParams writes them under matching keys, plus a channels
 * value that PayChannels.channelAliases derives from the method number. The response JSON is
 * returned as it arrives.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class RechargePayRequest extends PayBaseRequest
{
    /**
     * Assigned 0 and 1 in the static initializer at the end of the class.
     */
    public static int MODE_DEFAULT;
    public static int MODE_ALT;
    private final String KEY_METHOD_NUM = "methodNum";
    private final String KEY_RMB_AMOUNT = "rmbAmount";
    private final String KEY_CARD_INFO = "cardInfo";
    private String methodNum;
    private JSONObject cardInfo;
    private int rmbAmount;
    
    @Override
    public final Object parseResponse(final int statusCode, final JSONObject jsonResponse) throws Exception {
        return jsonResponse;
    }
    
    public RechargePayRequest(final MainActivityProxy mainActivityProxy, final String methodNum, final int rmbAmount, final JSONObject cardInfo) {
        super(mainActivityProxy);
        this.methodNum = methodNum;
        this.rmbAmount = rmbAmount;
        this.cardInfo = cardInfo;
    }
    
    @Override
    public final void putRequestParams(final JSONObject jsonObject) {
        // A throwing put, including a failure inside channelAliases, skips the puts after it and
        // is only logged.
        try {
            jsonObject.put("methodNum", this.methodNum);
            jsonObject.put("rmbAmount", this.rmbAmount);
            jsonObject.put("cardInfo", this.cardInfo);
            jsonObject.put("channels", PayChannels.channelAliases(this.methodNum));
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    @Override
    public final String getApiName() {
        return "order/pay/recharge";
    }
    
    static {
        RechargePayRequest.MODE_DEFAULT = 0;
        RechargePayRequest.MODE_ALT = 1;
    }
}
