/*
 * Fetches the SDK global configuration, sending no parameters and showing no error toast.
 * parseResponse stores chosen values in PrefsStore as a side effect and always returns null. The
 * config comes as a JSON string under "sdkGlobalConfig" and is parsed a second time. Each daily
 * limit and the minimum VIP value is stored only when its key holds a non-empty value.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class SdkGlobalConfigRequest extends ApiRequest2 {

	public SdkGlobalConfigRequest(MainActivityProxy mainActivityProxy) {
		super(mainActivityProxy);
	}
	

	@Override
	protected final boolean showToastOnError() {
		return false;
	}


	@Override
	public final String getApiName() {
		return "getsdkglobalconfig";
	}

	@Override
	public final void fillParams(JSONObject params) {
	}

	@Override
	public final Object parseResponse(int httpStatus, JSONObject resJson) {
		if (resJson != null) {
			try {
				// The field holds JSON text, not a nested object, so a missing key or malformed
				// text throws here and the catch skips every later store.
				JSONObject sdkGlobalConfig = new JSONObject(resJson.getString("sdkGlobalConfig"));
				if (!StringUtils.isEmptyOrNull(sdkGlobalConfig.optString("minVIPValue"), false)) {
					PrefsStore.getInstance(this.context).putInt2("minVIPValue", sdkGlobalConfig.optInt("minVIPValue"));
				}
				PrefsStore userInfoManager = PrefsStore.getInstance(this.context);
				String userAgreeUrl = sdkGlobalConfig.optString("userAgreementUrl");
				if (!StringUtils.isEmpty(userAgreeUrl)) {
					// Only absolute http or https URLs are written, and any other value leaves the
					// stored agreement URL unchanged.
					if (userAgreeUrl.startsWith("http://") || userAgreeUrl.startsWith("https://")) {//判断是不是Http；
						userInfoManager.getEditor().putString("KEY_USER_AGREE", userAgreeUrl).commit();
					}
				}
				if (!StringUtils.isEmptyOrNull(sdkGlobalConfig.optString("loginOneDayLimit"), false)) {
					PrefsStore.getInstance(this.context).putInt2("key_bind_max_times", sdkGlobalConfig.optInt("loginOneDayLimit"));
				}
				if (!StringUtils.isEmptyOrNull(sdkGlobalConfig.optString("payOneDayLimit"), false)) {
					PrefsStore.getInstance(this.context).putInt2("KEY_GRANT_PAY_GUIDE_MAX_TIMES", sdkGlobalConfig.optInt("payOneDayLimit"));
				}
				if (resJson.has("CLEAN_MEM_SWITCH")) {
					userInfoManager = PrefsStore.getInstance(this.context);
					resJson.optInt("CLEAN_MEM_SWITCH");
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return null;
	}
}
