/*
 * Reports a payment result to report/sdk/result. Both constructors set the order id, result,
 * method number and channel number; the first also sets memo and the second sets paramExt.
 * buildParams puts all six keys, and under org.json rules the one left null is dropped.
 * parseResponse passes the reply through extractOrder.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class ReportResultRequest extends PayBaseRequest
{
    @Override
    public final Object parseResponse(final int n, final JSONObject jsonObject) throws Exception {
        return extractOrder(jsonObject);
    }
    
    // With mmPayResult 0, the embedded order is returned only when hasQuery is 1
    private static JSONObject extractOrder(JSONObject jsonObject) throws Exception {
        // A non-zero mmPayResult returns the reply itself; a missing mmPayResult reads as 0 and
        // goes into the order branch.
        if (jsonObject.optInt("mmPayResult") == 0) {
            if (jsonObject.optInt("hasQuery") == 1) {
                try {
                    // The order field holds a JSON string that is parsed again; a missing or
                    // malformed value is logged and gives null.
                    jsonObject = new JSONObject(jsonObject.optString("order"));
                }
                catch (Exception ex) {
                    Logger.error(ex);
                    jsonObject = null;
                }
            }
            else {
                jsonObject = null;
            }
        }
        return jsonObject;
    }
    
    private String orderId;
    private String methodNum;
    private String channelNum;
    private String memo;
    private String paramExt;
    private int result;
    
    private final String KEY_ORDER_ID = "orderId";
    private final String KEY_RESULT = "result";
    private final String KEY_METHOD_NUM = "methodNum";
    private final String KEY_CHANNEL_NUM = "channelNum";
    private final String KEY_PARAM_EXT = "paramExt";
    private final String KEY_MEMO = "memo";
    
    public ReportResultRequest(final MainActivityProxy mainActivityProxy, final String orderId, final int result, final String methodNum, final String channelNum, final String memo) {
        super(mainActivityProxy);
        this.orderId = orderId;
        this.result = result;
        this.methodNum = methodNum;
        this.channelNum = channelNum;
        this.memo = memo;
    }
    
    /**
     * The trailing byte is never read; it only gives this overload a signature distinct from the
     * memo one.
     */
    public ReportResultRequest(final MainActivityProxy mainActivityProxy, final String orderId, final int result, final String methodNum, final String channelNum, final String paramExt, final byte b) {
        super(mainActivityProxy);
        this.orderId = orderId;
        this.result = result;
        this.methodNum = methodNum;
        this.channelNum = channelNum;
        this.paramExt = paramExt;
    }
    
    @Override
    public final void buildParams(final JSONObject jsonObject) {
        try {
            jsonObject.put("orderId", this.orderId);
            jsonObject.put("result", this.result);
            jsonObject.put("methodNum", this.methodNum);
            jsonObject.put("channelNum", this.channelNum);
            jsonObject.put("paramExt", this.paramExt);
            jsonObject.put("memo", this.memo);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    @Override
    public final String getApiName() {
        return "report/sdk/result";
    }
}
