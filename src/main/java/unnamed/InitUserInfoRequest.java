/*
 * Sends the given phone number and the stored account's login name to "initUserInfo". The reply is
 * discarded, and the result is always null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class InitUserInfoRequest extends BaseRequest<Object>{

	private final String telphoneKey = "telphone";
	private final String loginNameKey = "loginName";

	private String telphone;

	public InitUserInfoRequest(MainActivityProxy proxy, String telphone) {
		super(proxy);
		this.telphone = telphone;
	}

	@Override
	public void putRequestParams(JSONObject params) throws Exception{
		params.put(telphoneKey, this.telphone);
		params.put(loginNameKey, SdkPreferences.getInstance(context).getUserInfo().getAccount());
	}

	@Override
	public String getApiName() {
		return "initUserInfo";
	}

	@Override
	public Object parseResponse(int code, JSONObject data) throws Exception {
		return null;
	}

}
