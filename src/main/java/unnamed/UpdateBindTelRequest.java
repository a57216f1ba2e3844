/*
 * Sends a phone number with two verification codes and a type string to updatebindtel, reports
 * TYPE_NONE as its source type and always yields null as the parsed result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 更新绑定手机 */
public class UpdateBindTelRequest extends BaseRequest {
	/**
	 * Source-type values: this request reports TYPE_NONE, which is 0. These fields are not final,
	 * so a reassignment elsewhere changes what getSourceType returns.
	 */
	public static int TYPE_BIND = 1;
	public static int TYPE_UNBIND = 2;
	public static int TYPE_NONE = 0;
	private String telphone;
	private String code;
	private String validCode;
	private String type;

	public UpdateBindTelRequest(MainActivityProxy mainActivityProxy, String telphone, String code, String validCode, String type) {
		super(mainActivityProxy);
		this.telphone = telphone;
		this.code = code;
		this.validCode = validCode;
		this.type = type;
	}

	@Override
	public String getApiName() {
		return "updatebindtel";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseUpdateBindTelResult(code, response);
	}

	public String parseUpdateBindTelResult(int code, JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			// A null field is omitted from the body, and type goes out as the string given.
			request.put("telphone", telphone);
			request.put("code", code);
			request.put("validcode", validCode);
			request.put("type", type);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public int getSourceType() {
		return TYPE_NONE;
	}
}
