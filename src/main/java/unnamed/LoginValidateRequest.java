/*
 * Validates the current login with the server for the given login type and, on success, refreshes
 * the stored user account from the reply. The request goes to the base URL from ContextUtils
 * instead of the default one. The account is loaded from SdkPreferences before parsing and saved
 * back only on a 200 code.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class LoginValidateRequest extends BaseRequest {

    private String loginType = null;

    @Override
    public Object parseResponse(int resultCode, JSONObject response) throws Exception {
        return parseLoginResult(resultCode, response);
    }

    public LoginValidateRequest(MainActivityProxy proxy, String type) {
        super(proxy);
        loginType = type;
    }

    @Override
    public void putRequestParams(JSONObject ret) {
        try {
            ret.put("type", loginType);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "validatelogin";
    }

    /**
     * Always returns the stored UserAccount. On a non-200 code it is returned unchanged and
     * nothing is saved. On 200 every listed field is overwritten, so an absent key leaves an empty
     * string, 0 or false rather than the old value.
     */
    public UserAccount parseLoginResult(int returncode, JSONObject response) throws Exception {
        UserAccount ui = SdkPreferences.getInstance(context).getUserInfo();
        if (returncode == 200) {
            String token = response.optString("usertoken");
            String loginname = response.optString("loginName");
            // Reply keys are stored through setters whose names differ from the keys, and code
            // reading these fields back must follow this exact mapping. For instance, the
            // "usertoken" value becomes the ticket and "sessiontoken" becomes the uid.
            ui.setRealName(response.optString("lastlogintime"));
            ui.setUserName(response.optString("iplocation"));
            ui.setTicket(token);
            ui.setAccount(loginname);
            // createTime is the local timestamp from getTimestamp(), not a value from the server.
            ui.setCreateTime(getTimestamp());
            ui.setDisplayName(response.optString("pid"));
            ui.setChannel(response.optString("telphone"));
            ui.setAppKey(response.optString("email"));
            ui.setChannelId(response.optInt("accountType"));
            ui.setUid(response.optString("sessiontoken"));
            ui.setUid(response.optString("sessiontoken"));
            ui.setLastLoginTime(response.optLong("registTime"));
            ui.setAccountType(response.optInt("loginType"));
            ui.setEnabled(response.optBoolean("realNameAuth"));

            ui.setToken(response.optString("cptoken"));
            ui.setSessionId(response
                    .optString("account"));
            ui.setNickName(response
                    .optString("sessionId"));
            ui.setEmail(response
                    .optString("sessionSign"));
            ui.setOpenId(response
                    .optString("cptokenUrl"));
            ui.setBound(response
                    .optBoolean("gaRealNameAuth"));
            ui.setPhone(response
                    .optString("cpauthUrl"));
            ui.setLoggedIn(response.optBoolean("isAdulth"));
            ui.setAvatarUrl(response
                    .optString("cpTransfer"));

            ui.setBindCount(response.optInt("ber"));
            ui.setLevel(response.optInt("silverBer"));
            ui.setRetryCount(response.optInt("usrChannelType"));
            ui.setUserType(response.optInt("showBer"));
            // Saving persists the updated account. Later requests, such as the SMS and email code
            // requests, then send the new "sessiontoken" value, which they read through getUid.
            SdkPreferences.getInstance(context).saveUserInfo(ui);
        }
        return ui;
    }

    @Override
    public String getBaseUrl() {
        return ContextUtils.getBaseUrl(context);
    }

}
