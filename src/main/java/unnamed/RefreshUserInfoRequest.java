/*
 * Refreshes the cached user record from refreshuserinfo on the server URL given by ContextUtils,
 * sending only the stored login name. On a 200 code it copies response fields onto the stored
 * UserAccount and saves it back; on any other code the stored record is returned untouched.
 * Failures show an error dialog but no network toast.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class RefreshUserInfoRequest extends BaseRequest {
	public RefreshUserInfoRequest(MainActivityProxy mainActivityProxy) {
		super(mainActivityProxy);
	}

	@Override
	public String getBaseUrl() {
		return ContextUtils.getServerUrl(context);
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	@Override
	protected boolean shouldShowNetworkToast() {
		return false;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put("loginName", SdkPreferences.getInstance(context).getUserInfo().getAccount());
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "refreshuserinfo";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseUserInfo(code, response);
	}

	/**
	 * Returns the object read from preferences, so a non-200 code still gives callers the cached
	 * record rather than a new one.
	 */
	public UserAccount parseUserInfo(int code, JSONObject response) throws Exception {
		UserAccount userInfo = SdkPreferences.getInstance(context).getUserInfo();
		// Each setter takes the response key beside it; a missing int key yields 0 and a missing
		// string yields an empty string, so a partial response overwrites the saved fields with
		// those defaults.
		if (200 == code) {
			userInfo.setVerified(response.optInt("canModifyBrith") == 1);
			userInfo.setAutoLogin(response.optInt("ispaypwd") == 1);
			userInfo.setChannelId(response.optInt("type"));
			userInfo.setSalt(response.optString("headurl"));
			userInfo.setChannel(response.optString("telphone"));
			userInfo.setLoginRetry(response.optInt("azmoney"));
			userInfo.setServerId(response.optInt("vip"));
			userInfo.setNonce(response.optString("qq"));
			userInfo.setAccountType(response.optInt("loginType"));
			userInfo.setAppKey(response.optString("email"));
			userInfo.setAccount(response.optString("loginName"));
			userInfo.setRememberPwd(response.optInt("paypwdStatus") == 1);
			userInfo.setPassword(response.optString("nickname"));
			userInfo.setDeviceId(response.optString("birthday"));
			userInfo.setLoginMode(response.optInt("growthvalue"));
			userInfo.setBindCount(response.optInt("ber"));
			userInfo.setUserType(response.optInt("showBer"));
			SdkPreferences.getInstance(context).saveUserInfo(userInfo);
		}
		return userInfo;
	}
}
