/*
 * Posts a request with no fields of its own to order/enter/recharge through PayBaseRequest and
 * hands back the response JSON unchanged as the parsed result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class EnterRechargeOrderRequest extends PayBaseRequest {

	public EnterRechargeOrderRequest(MainActivityProxy mainActivityProxy) {
		super(mainActivityProxy);
	}

	/**
	 * Adds nothing, so the body has no recharge-specific fields.
	 */
	@Override
	public void putRequestParams(JSONObject request) {
	}

	@Override
	public String getApiName() {
		return "order/enter/recharge";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseOrderResult(code, response);
	}

	/**
	 * Returns the same response object it was given, without copying or checking it.
	 */
	public JSONObject parseOrderResult(int code, JSONObject response) throws Exception {
		return response;
	}
}
