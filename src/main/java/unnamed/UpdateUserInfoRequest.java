/*
 * Updates one user attribute, chosen by an int type with its value passed as a string, for the
 * stored login name via updateuserinfo. Failures show an error dialog and the parsed result is
 * null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class UpdateUserInfoRequest extends BaseRequest<Object> {
	private int type;
	private String param;

	public UpdateUserInfoRequest(MainActivityProxy mainActivityProxy, int type, String param) {
		super(mainActivityProxy);
		this.type = type;
		this.param = param;
	}

	@Override
	public String getApiName() {
		return "updateuserinfo";
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		// If reading the stored account throws, the catch logs it and no fields are put, because
		// loginName is put first.
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
			request.put("type", type);
			request.put("param", param);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return null;
	}
}
