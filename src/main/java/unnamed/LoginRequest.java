/*
 * Sends a login name and password to the login URL and, on a 200 reply, builds a UserAccount from
 * the response, saves it through SdkPreferences and returns it. The constructor clears the stored
 * sid first, so the previous session id is gone even if the login then fails. loginType goes only
 * into getServiceId and is not put in the body.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest<UserAccount> {

    private String loginName;
    private String password;
    private int loginType;

    public LoginRequest(MainActivityProxy context, String loginName,
                        String password,
                        int loginType) {
        super(context);
        // Runs at construction, before any network call, so merely creating this request wipes the
        // stored sid.
        SdkPreferences.getInstance(this.context).setUserSid("");
        this.loginName = loginName;
        this.password = password;
        this.loginType = loginType;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            object.put("password", this.password);
            object.put("loginName", this.loginName);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public boolean shouldShowErrorDialog() {
        return false;
    }

    @Override
    public boolean needsSessionSign() {
        return false;
    }

    @Override
    public boolean needsLoginInfo() {
        return false;
    }

    @Override
    public UserAccount parseResponse(int status, JSONObject json) throws Exception {
        return this.parseLoginResult(status, json);
    }

    /**
     * 解析登录请求返回的数据，获取用户信息
     */
    public UserAccount parseLoginResult(int status, JSONObject result) throws Exception {
        // Any status other than 200 returns null and leaves the saved user info untouched.
        if (200 != status) {
            return null;
        }
        // Missing keys fall back to the opt defaults: an empty string, 0 or false. Each response
        // key goes to the setter on its own line, so a mapping change is a one-line edit.
        UserAccount account = new UserAccount();
        account.setAccount(result.optString("loginName"));
        account.setTicket(result.optString("usertoken"));
        account.setChannel(result.optString("telphone"));
        account.setSalt(result.optString("headurl"));
        account.setAppKey(result.optString("email"));
        account.setLoginRetry(result.optInt("anzhicurrency"));
        account.setPassword(result.optString("nickname"));
        account.setDisplayName(result.optString("pid"));
        // Creation time is stamped from this request's own getTimestamp, not from the reply.
        account.setCreateTime(this.getTimestamp());
        account.setRealName(result.optString("lastlogintime"));
        account.setUserName(result.optString("iplocation"));
        account.setChannelId(result.optInt("accountType"));
        account.setUid(result.optString("sessiontoken"));
        account.setLastLoginTime(result.optLong("registTime"));
        account.setAccountType(result.optInt("loginType"));
        account.setEnabled(result.optBoolean("realNameAuth"));
        account.setToken(result.optString("cptoken"));
        account.setSessionId(result.optString("account"));
        account.setNickName(result.optString("sessionId"));
        account.setEmail(result.optString("sessionSign"));
        account.setOpenId(result.optString("cptokenUrl"));
        account.setBound(result.optBoolean("gaRealNameAuth"));
        account.setLoggedIn(result.optBoolean("isAdulth"));
        account.setAvatarUrl(result.optString("cpTransfer"));

        account.setPhone(result.optString("cpauthUrl"));

        account.setBindCount(result.optInt("ber"));
        account.setLevel(result.optInt("silverBer"));
        account.setRetryCount(result.optInt("usrChannelType"));
        account.setUserType(result.optInt("showBer"));

        //登录成功  存本地
        SdkPreferences.getInstance(this.context).saveUserInfo(account);
        return account;
    }


    @Override
    public String getApiName() {
        return "login";
    }

    @Override
    public String getBaseUrl() {
        return ContextUtils.getLoginUrl(this.context);
    }


    @Override
    public String getServiceId() {
        // loginType 0 gives "022"; any other value, for example 1 or -1, gives "038".
        return this.loginType == 0 ? "022" : "038";
    }

}
