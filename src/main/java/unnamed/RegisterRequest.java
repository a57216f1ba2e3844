/*
 * Registers a new account against the server URL from ContextUtils, sending password, type, login
 * name, phone and two verification codes without a session signature or login info. On a 200 code
 * it builds a fresh UserAccount from the response, saves it, notifies listeners with 2 and returns
 * it; any other code or failure returns null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 接口名称：用户注册 */
public class RegisterRequest extends BaseRequest {
	private String password; // 新密码
	private String type;
	private String loginName;
	private String telphone; // 手机号
	private String validCode; // 手机验证码
	private String code; // 图形验证码
	/**
	 * Not sent in the body; it only chooses the service id.
	 */
	private int channelType;

	public RegisterRequest(MainActivityProxy mainActivityProxy, String password, String type, String loginName, String telphone, String validCode, String code, int channelType) {
		super(mainActivityProxy);
		this.password = password;
		this.type = type;
		this.loginName = loginName;
		this.telphone = telphone;
		this.validCode = validCode;
		this.code = code;
		this.channelType = channelType;
	}

	@Override
	public String getBaseUrl() {
		return ContextUtils.getServerUrl(context);
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put("password", password);
			request.put("type", type);
			request.put("loginName", loginName);
			request.put("telphone", telphone);
			request.put("validcode", validCode);
			request.put("code", code);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "register";
	}

	/**
	 * channelType 0 gives "022" and every other value gives "038".
	 */
	@Override
	public String getServiceId() {
		return channelType == 0 ? "022" : "038";
	}

	/**
	 * Together with needsLoginInfo this sends the request without a session signature or login
	 * info.
	 */
	@Override
	public boolean needsSessionSign() {
		return false;
	}

	@Override
	public boolean needsLoginInfo() {
		return false;
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseRegisterResult(code, response);
	}

	/**
	 * Each setter takes the response key beside it; createTime comes from the local getTimestamp
	 * rather than the server, and bound is always false for a new account.
	 */
	public UserAccount parseRegisterResult(int code, JSONObject response) throws Exception {
		if (200 == code) {
			try {
				UserAccount userInfo = new UserAccount();
				userInfo.setAccount(response.optString("loginName"));
				userInfo.setTicket(response.optString("usertoken"));
				userInfo.setChannel(response.optString("telphone"));
				userInfo.setDisplayName(response.optString("pid"));
				userInfo.setAppKey(response.optString("email"));
				userInfo.setLoginRetry(response.optInt("azmoney"));
				userInfo.setUid(response.optString("sessiontoken"));
				userInfo.setLastLoginTime(response.optLong("registTime"));
				userInfo.setCreateTime(getTimestamp());
				userInfo.setEnabled(response.optBoolean("realNameAuth"));
				userInfo.setToken(response.optString("cptoken"));
				userInfo.setUserName(response.optString("cptokenUrl"));
				userInfo.setSessionId(response.optString("account"));
				userInfo.setNickName(response.optString("sessionId"));
				userInfo.setEmail(response.optString("sessionSign"));
				userInfo.setBound(false);
				userInfo.setLoggedIn(response.optBoolean("isAdulth"));
				userInfo.setPhone(response.optString("cpauthUrl"));
				userInfo.setAvatarUrl(response.optString("cpTransfer"));
				userInfo.setRetryCount(response.optInt("usrChannelType"));
				userInfo.setLevel(response.optInt("silverBer"));
				userInfo.setUserType(response.optInt("showBer"));

				// Saving comes before notifying, so listeners told with 2 can already read the new
				// account from preferences.
				SdkPreferences.getInstance(context).saveUserInfo(userInfo);
				NoticeManager.notifyListeners(2);
				return userInfo;
			} catch (Exception e) {
				// An exception while building or saving is logged and the method falls through to
				// null, even if the save already ran.
				Logger.error("", e);
			}
		}
		return null;
	}
}
