/*
 * Sends a registration request to the HTTPS SDK base URL under the API name register. The
 * constructor arguments are stored, and buildParams writes them under the server's keys;
 * registerMode picks the service id. On status 200, parseLoginResult builds a UserInfo from the
 * reply, saves it to PrefsStore and notifies listeners with code 2. Any other status, or a failure
 * while parsing, returns null. The request turns off session signing and login info.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class RegisterRequest2 extends BaseRequest
{
    private String password;
    private String type;
    private String loginName;
    private String telphone;
    private String validCode;
    private String code2;
    private int registerMode;

    @Override
    public final Object parseResponse(final int statusCode, final JSONObject jsonResponse) throws Exception {
        return this.parseLoginResult(statusCode, jsonResponse);
    }
    
    public RegisterRequest2(final MainActivityProxy mainActivityProxy, final String password, final String type, final String loginName, final String telphone, final String validCode, final String code2, final int registerMode) {
        super(mainActivityProxy);
        this.password = password;
        this.type = type;
        this.loginName = loginName;
        this.telphone = telphone;
        this.validCode = validCode;
        this.code2 = code2;
        this.registerMode = registerMode;
    }
    
    @Override
    public final void buildParams(final JSONObject jsonObject) {
        // validCode and code2 are sent under the lowercase keys validcode and code; a put that
        // throws skips the rest and is only logged.
        try {
            jsonObject.put("password", this.password);
            jsonObject.put("type", this.type);
            jsonObject.put("loginName", this.loginName);
            jsonObject.put("telphone", this.telphone);
            jsonObject.put("validcode", this.validCode);
            jsonObject.put("code", this.code2);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    @Override
    public final String getServiceId() {
        // For example, registerMode 0 gives 022, while 1 or -1 give 038.
        return this.registerMode == 0 ? "022" : "038";
    }
    
    @Override
    public final String getApiName() {
        return "register";
    }
    
    @Override
    public final String getBaseUrl() {
        return ContextUtils.getHttpsSdkUrl(this.context);
    }
    
    /**
     * A non-200 status returns null without reading the body; on 200, any exception while building
     * or saving is logged and also gives null, so callers get null in both cases and no listener
     * is notified.
     */
    private UserInfo parseLoginResult(final int statusCode, final JSONObject jsonObject) throws Exception {
        if (statusCode == 200) {
            try {
                final UserInfo userInfo = new UserInfo();
                userInfo.loginName = jsonObject.optString("loginName");
                userInfo.userToken = jsonObject.optString("usertoken");
                userInfo.telphone = jsonObject.optString("telphone");
                userInfo.pid = jsonObject.optString("pid");
                userInfo.email = jsonObject.optString("email");
                userInfo.state = jsonObject.optInt("azmoney");
                userInfo.sessionToken = jsonObject.optString("sessiontoken");
                userInfo.registTime = jsonObject.optLong("registTime");
                // userId is not read from the reply; it is taken from getTimestamp().
                userInfo.userId = getTimestamp();
                userInfo.realNameAuth = jsonObject.optBoolean("realNameAuth");
                userInfo.cpToken = jsonObject.optString("cptoken");
                userInfo.cpTokenUrl = jsonObject.optString("cptokenUrl");
                userInfo.account = jsonObject.optString("account");
                userInfo.sessionId = jsonObject.optString("sessionId");
                userInfo.sessionSign = jsonObject.optString("sessionSign");
                // Saved before listeners are notified, so a listener that reads PrefsStore
                // already sees the new user.
                PrefsStore.getInstance(this.context).saveUserInfo(userInfo);
                // Runs only after the save succeeds; if saving throws, listeners are not told.
                NoticeManager.notifyListeners(2);
                return userInfo;
            }
            catch (Exception ex) {
                Logger.error("", ex);
            }
        }
        return null;
    }
    
    @Override
    public final boolean needsSessionSign() {
        return false;
    }
    
    @Override
    public final boolean needsLoginInfo() {
        return false;
    }
}
