/*
 * Sends an email address with its email code, phone code and type to updatebindemail; the parsed
 * result is null whatever the response.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 更新绑定邮箱 */
public class UpdateBindEmailRequest extends BaseRequest {
	private String email; // 邮箱
	private String code; // 邮箱验证码
	private String validCode; // 手机验证码
	private String type;

	public UpdateBindEmailRequest(MainActivityProxy mainActivityProxy, String email, String code, String validCode, String type) {
		super(mainActivityProxy);
		this.email = email;
		this.code = code;
		this.validCode = validCode;
		this.type = type;
	}

	@Override
	public String getApiName() {
		return "updatebindemail";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseUpdateBindEmailResult(code, response);
	}

	/**
	 * Ignores both the code and the response.
	 */
	public String parseUpdateBindEmailResult(int code, JSONObject response) throws Exception {
		return null;
	}

	/**
	 * A null field is left out of the body by org.json's put, and any exception is logged rather
	 * than thrown.
	 */
	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put("email", email);
			request.put("code", code);
			request.put("validcode", validCode);
			request.put("type", type);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
