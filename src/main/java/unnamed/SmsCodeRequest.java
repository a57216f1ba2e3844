/*
 * Asks the server to send an SMS verification code for a login name and phone number. The session
 * token stored in SdkPreferences is sent with the request, and the reply is reduced to its
 * "validcode" string.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class SmsCodeRequest extends BaseRequest {

	private String loginName;
	private String telphone;
	private String type;

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseValidCode(resultCode, response);
	}

	public SmsCodeRequest(MainActivityProxy proxy, String loginName, String telphone, String type) {
		super(proxy);
		this.loginName = loginName;
		this.telphone = telphone;
		this.type = type;
	}

	@Override
	public String getApiName() {
		return "getcode";
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put("sessiontoken", SdkPreferences.getInstance(context).getUserInfo().getUid());
			ret.put("loginName", loginName);
			ret.put("telphone", telphone);
			ret.put("type", type);
		} catch (Exception e) {
			Logger.error("", e);
		}
	}

	/**
	 * This method ignores the result code and returns "validcode" for any reply, or an empty
	 * string when the key is absent. A null response raises an exception that is caught here, and
	 * the method returns null.
	 */
	public String parseValidCode(int returnCode, JSONObject response) throws Exception {

		String validcode = null;
		try {
			validcode = response.optString("validcode");
		} catch (Exception e) {
			Logger.error("", e);
			validcode = null;
		}
		return validcode;
	}


}
