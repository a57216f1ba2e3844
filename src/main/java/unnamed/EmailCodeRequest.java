/*
 * Asks the server to send an email verification code for the given address and purpose. The
 * current user's session token and account are read from SdkPreferences and sent with the request.
 * The reply is reduced to its "validcode" string.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class EmailCodeRequest extends BaseRequest {

	private String email;
	private String type;

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseValidCode(resultCode, response);
	}

	public EmailCodeRequest(MainActivityProxy proxy, String email, String type) {
		super(proxy);
		this.email = email;
		this.type = type;
	}

	@Override
	public String getApiName() {
		return "getemailcode";
	}

	/**
	 * Returns the code only when the result code is 200; any other code gives null. When the key
	 * is absent, optString yields an empty string rather than null.
	 */
	public String parseValidCode(int returncode, JSONObject response) throws Exception {
		if (200 == returncode) {
			try {
				return response.optString("validcode");
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return null;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put("sessiontoken", SdkPreferences.getInstance(context).getUserInfo().getUid());
			ret.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			ret.put("email", email);
			ret.put("type", type);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
