/*
 * Sends the stored account's login name, a pay password and a flag that sets or cancels it to
 * managepaypwd. It asks for an error dialog on failure and always yields null as the parsed
 * result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 管理支付密码 */
public class ManagePayPwdRequest extends BaseRequest<Object> {
	private String paypwd;
	private boolean isUsePaypwd;

	public ManagePayPwdRequest(MainActivityProxy mainActivityProxy, String paypwd, boolean isUsePaypwd) {
		super(mainActivityProxy);
		this.paypwd = paypwd;
		this.isUsePaypwd = isUsePaypwd;
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	@Override
	public String getApiName() {
		return "managepaypwd";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		// An exception from any put, or from reading the stored account, is logged and not
		// rethrown, so the body keeps only the fields put before the failure.
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			request.put("paypwd", paypwd); // 支付密码
			request.put("isUsePaypwd", isUsePaypwd ? 1 : 0); // 1 设置 0 取消
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
