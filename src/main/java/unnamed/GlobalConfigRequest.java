/*
 * Loads the SDK's global configuration and stores its values in SdkPreferences. parseResponse
 * always returns null, so callers read the settings from preferences afterwards. No request
 * parameters are sent, and the base class is told not to show a network toast for this request.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class GlobalConfigRequest extends BaseRequest<Object> {

    public GlobalConfigRequest(MainActivityProxy proxy) {
        super(proxy);
    }

    @Override
    public String getApiName() {
        return "getsdkglobalconfig";
    }

    @Override
    public void putRequestParams(JSONObject ret) {

    }

    @Override
    public Object parseResponse(int returncode, JSONObject response) {
        if (response != null) {
            try {
                String qqua = response.optString("qqLoginUA");
                SdkPreferences.getInstance(context).setQqUa(qqua);
                // If "sdkGlobalConfig" is missing or is not an object, this line throws and
                // nothing after the QQ user-agent value is stored. The exception is only logged.
                JSONObject sdkGlobalConfig = new JSONObject(response.optString("sdkGlobalConfig"));
                boolean ulgswitch = sdkGlobalConfig.optBoolean("ulgswitch");
                Logger.debug("------------------" + ulgswitch);
                SdkPreferences.getInstance(context).setLimSub(ulgswitch);
                // Numeric limits are written only when their key is present and non-empty. An
                // absent value therefore keeps the previously stored setting instead of resetting
                // it to 0.
                if (!StringUtils.isEmpty((sdkGlobalConfig.optString("minVIPValue")))) {
                    SdkPreferences.getInstance(context).setMinVipValue(sdkGlobalConfig.optInt("minVIPValue"));
                }
                String userAgreementUrl=sdkGlobalConfig.optString("userAgreementUrl");
                SdkPreferences.getInstance(context).setUserAgreeUrl(userAgreementUrl);
                if(!StringUtils.isEmpty(sdkGlobalConfig.optString("loginOneDayLimit"))){
                    SdkPreferences.getInstance(context).setBindMaxTimes(sdkGlobalConfig.optInt("loginOneDayLimit"));
                }
                if(!StringUtils.isEmpty(sdkGlobalConfig.optString("payOneDayLimit"))){
                    SdkPreferences.getInstance(context).setGrantPayGuideMaxTimes(sdkGlobalConfig.optInt("payOneDayLimit"));
                }
                // CLEAN_MEM_SWITCH is read from the top-level reply, not from sdkGlobalConfig. A
                // value of 1 stores true and any other value stores false.
                if (response.has("CLEAN_MEM_SWITCH")) {
                    SdkPreferences.getInstance(context).setReserved(response.optInt("CLEAN_MEM_SWITCH") == 1 ? true : false);
                }
                // The real-name flag depends only on whether the key is present. A present key,
                // whatever its value, turns the flag on and passes the raw string to AuthRecords;
                // an absent key turns it off.
                if (sdkGlobalConfig.has("realNameAuth")) {
                    SdkPreferences.getInstance(context).setNeedRealNameAuth(true);
                    AuthRecords.updateConfig(sdkGlobalConfig.optString("realNameAuth"));
                }else {
                    SdkPreferences.getInstance(context).setNeedRealNameAuth(false);
                }

            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }

    @Override
    protected boolean shouldShowNetworkToast() {
        return false;
    }
}
