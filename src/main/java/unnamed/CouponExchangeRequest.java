/*
 * Sends a coupon code to the exchange endpoint, with that code as the only parameter.
 * parseResponse returns null, so no reply data is parsed for callers.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class CouponExchangeRequest extends PayBaseRequest {

	private String code2;

	public CouponExchangeRequest(MainActivityProxy proxy, String code) {
		super(proxy);
		code2 = code;
	}

	@Override
	public void putRequestParams(JSONObject ret) throws Exception {
		ret.put("code", code2);
	}

	@Override
	public String getApiName() {
		return "coupon/code/exchange";
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return null;
	}

}
