/*
 * Queries a single order on the pay server through the "order/query" API. The constructor stores
 * the order id and putRequestParams sends it as "orderId". parseResult returns the body unchanged.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * Queries an order by id. The raw response body is returned whatever the status.
 */
public class QueryOrderRequest extends PayBaseRequest<JSONObject> {
    private final String orderIdKey = "orderId";
    private String orderId;

    public QueryOrderRequest(MainActivityProxy context, String orderId) {
        super(context);
        this.orderId = orderId;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            // A null orderId leaves the key out, because org.json's put removes a mapping whose
            // value is null.
            object.put(this.orderIdKey, this.orderId);
        } catch (Exception e) {
            // A failed put is logged and not rethrown, so the body is left without "orderId".
            Logger.logError(e);
        }
    }

    @Override
    public JSONObject parseResponse(int status, JSONObject json) throws Exception {
        return this.parseResult(status, json);
    }

    @Override
    public String getApiName() {
        return "order/query";
    }

    /**
     * Hands back the same instance it was given, so changes the caller makes to it also change the
     * parsed body.
     */
    public JSONObject parseResult(int status, JSONObject result) throws Exception {
        return result;
    }
}
