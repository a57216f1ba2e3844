/*
 * Sends the stored account's login name with the new and current pay passwords to modifypaypwd and
 * asks for an error dialog on failure. parseResponse goes through parseModifyPayPwdResult, which
 * returns null for every code and response.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 修改支付密码 */
public class ModifyPayPwdRequest extends BaseRequest {
	private String newPaypwd;
	private String paypwd;

	public ModifyPayPwdRequest(MainActivityProxy mainActivityProxy, String newPaypwd, String paypwd) {
		super(mainActivityProxy);
		this.newPaypwd = newPaypwd;
		this.paypwd = paypwd;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	@Override
	public String getApiName() {
		return "modifypaypwd";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseModifyPayPwdResult(code, response);
	}

	public String parseModifyPayPwdResult(int code, JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		// Errors while building the body are logged and swallowed, and any field after the failing
		// put is left out of the request.
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			request.put("newPaypwd", newPaypwd);
			request.put("paypwd", paypwd); // 原支付密码
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
