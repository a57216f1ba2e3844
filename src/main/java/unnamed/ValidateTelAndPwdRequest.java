/*
 * Checks the stored login name with a password, a phone number and two codes from a
 * CertificateDetail at validatetelandpwd. On a 200 code it writes the returned validateToken back
 * into that same object, which is how the caller receives it.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 接口名称：登录校验接口 */
public class ValidateTelAndPwdRequest extends BaseRequest {
	private CertificateDetail validator;

	public ValidateTelAndPwdRequest(MainActivityProxy mainActivityProxy, CertificateDetail validator) {
		super(mainActivityProxy);
		this.validator = validator;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			// The keys come from getters with different names: footer feeds password, body feeds
			// telphone, note feeds code and label feeds validcode.
			request.put("password", validator.getFooter());
			request.put("telphone", validator.getBody());
			request.put("code", validator.getNote());
			request.put("validcode", validator.getLabel());
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "validatetelandpwd";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseValidateToken(code, response);
	}

	/**
	 * Always returns null; the token arrives only through setTag, and a non-200 code leaves the
	 * tag unchanged.
	 */
	public String parseValidateToken(int code, JSONObject response) throws Exception {
		if (code == 200) {
			validator.setTag(response.optString("validateToken"));
		}
		return null;
	}
}
