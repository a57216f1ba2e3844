/*
 * Sends a consume request to "order/enter/consume" carrying the caller's order info and signature,
 * together with the inherited isZfbExists and getZfbVersion values. The decrypted data object is
 * returned unchanged as the result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class OrderConsumeRequest extends PayBaseRequest {
    /**
     * These four constants are the parameter keys that putRequestParams sends.
     */
    private final String cpSecretSignKey = "cpSecretSign";
    private final String cpOrderInfoKey = "cpOrderInfo";
    private final String zfbExistsKey = "zfbExists";
    private final String zfbVersionKey = "zfbVersion";

    private String cpSecretSign, cpOrderInfo;

    public OrderConsumeRequest(MainActivityProxy proxy, String cpOrderInfo, String cpSecretSign) {
        super(proxy);
        this.cpOrderInfo = cpOrderInfo;
        this.cpSecretSign = cpSecretSign;
    }

    @Override
    public String getApiName() {
        return "order/enter/consume";
    }

    @Override
    public void putRequestParams(JSONObject params) {
        // A failure is logged and swallowed, so the request still goes out with whichever keys
        // were already put.
        try {
            params.put(cpOrderInfoKey, cpOrderInfo);
            params.put(cpSecretSignKey, cpSecretSign);
            params.put(zfbExistsKey, isZfbExists());
            params.put(zfbVersionKey, getZfbVersion());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public JSONObject parseResponse(int code, JSONObject data) throws Exception {
        return parseConsumeResult(code, data);
    }

    /**
     * Returns the data for every code, unlike the other requests, which parse only when the code
     * is 200.
     */
    public JSONObject parseConsumeResult(int code, JSONObject data) throws Exception {
        return data;
    }
}
