/*
 * Pay request for order/enter/recharge that adds no parameters of its own and returns the response
 * JSON unchanged, whatever the status code.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class RechargeEnterRequest extends PayBaseRequest
{
    @Override
    public final Object parseResponse(final int statusCode, final JSONObject jsonResponse) throws Exception {
        return jsonResponse;
    }
    
    public RechargeEnterRequest(final MainActivityProxy mainActivityProxy) {
        super(mainActivityProxy);
    }
    
    @Override
    public final String getApiName() {
        return "order/enter/recharge";
    }
    
    @Override
    public final void buildParams(final JSONObject jsonObject) {
    }
}
