/*
 * Requests an email verification code from the "getemailcode" endpoint, sending the stored session
 * token and login name with the given address and type, and returns the reply's "validcode"
 * string.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/*** [账户服务类:获取邮箱验证码] */
public final class GetEmailCodeRequest extends BaseRequest {

	private String email;

	private String type;

	public GetEmailCodeRequest(MainActivityProxy activityProxy,
			String email, String type) {
		super(activityProxy);
		this.email = email;
		this.type = type;
	}

	@Override
	public final String getApiName() {
		return "getemailcode";
	}

	@Override
	public final void buildParams(JSONObject params) {
		try {
			params.put("sessiontoken", PrefsStore.getInstance(context).getUserInfo().sessionToken);
			params.put("loginName", PrefsStore.getInstance(context).getUserInfo().loginName);
			params.put("email", email);
			params.put("type", type);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject result)throws Exception {
		String parseValidCode = parseValidCode(resultCode, result);
		return parseValidCode;
	}

	/**
	 * 解析验证码
	 * 
	 * @param resultCode
	 * @param jObject
	 * @return
	 * @throws Exception
	 */
	private static String parseValidCode(int resultCode, JSONObject jObject)throws Exception {
		String result = null;
		// Any status other than 200 returns null without reading the body, so a failed call (null)
		// differs from a success lacking the field ("").
		if (HttpURLConnection.HTTP_OK != resultCode) {
			return result;
		}
		try {
			JSONObject resultObj = jObject;
			// optString gives "" when the key is absent.
			result = resultObj.optString("validcode");
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
}
