/*
 * Requests a verification code from the "getcode" endpoint for a login name, phone number and
 * type, sending the stored session token, and returns the "validcode" string from the reply.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/*** [账户服务类:获取验证码] */
public final class GetCodeRequest extends BaseRequest {

	private String loginName;
	private String telphone;
	private String type;

	public GetCodeRequest(MainActivityProxy activityProxy,
			 String loginName, String telphone,
			String type) {
		super(activityProxy);
		this.loginName = loginName;
		this.telphone = telphone;
		this.type = type;
	}

	@Override
	public final String getApiName() {
		return "getcode";
	}

	@Override
	public final void buildParams(JSONObject params) {
		try {
			UserInfo userInfo = PrefsStore.getInstance(context).getUserInfo();
			params.put("sessiontoken", userInfo.sessionToken);
			params.put("loginName", loginName);
			params.put("telphone", telphone);
			params.put("type", type);
		} catch (Exception e) {
			// The error is logged with an empty message, and params keeps only the keys put before
			// the failure.
			Logger.errorWithMessage("", e);
		}
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject result)
			throws Exception {
		String parseValidCode = parseValidCode(result);
		return parseValidCode;
	}

	/**
	 * 解析验证码
	 * 
	 * @param jObject
	 * @return
	 * @throws Exception
	 */
	private static String parseValidCode(JSONObject jObject) throws Exception {
		// Returns "" when "validcode" is absent; a null reply throws inside the try, is logged,
		// and null is returned.
		String result = null;
		try {
			JSONObject resultObj = jObject;
			result = resultObj.optString("validcode");
		} catch (Exception e) {
			Logger.errorWithMessage("", e);
		}
		return result;
	}
}
