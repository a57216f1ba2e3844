/*
 * Calls the validatelogin API with a type value and, when the response code is 200, copies the
 * returned account fields into the cached UserInfo and saves it; for any other code it returns the
 * cached UserInfo unchanged. Requests go to the HTTPS SDK base URL from ContextUtils.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 验证登录实现类
 */
public final class ValidateLoginRequest extends BaseRequest {
    /**
     * Set once by the constructor and sent as "type" in the request body; the null initializer is
     * replaced at once.
     */
    private String type = null;

    public ValidateLoginRequest(MainActivityProxy mainActivityProxy, String type) {
        super(mainActivityProxy);
        this.type = type;
    }

    @Override
    public final Object parseResponse(int code, JSONObject res) throws Exception {
        // Loaded before the code check so both branches return the same cached object.
        UserInfo userInfo = PrefsStore.getInstance(context).getUserInfo();
        // Only code 200 updates fields; any other code skips both the writes and the save.
        if (code == 200) {
            // optString, optInt, optLong and optBoolean give "", 0 or false for absent keys. A
            // missing key therefore clears the earlier cached value rather than keeping it.
            String userTokenTemp = res.optString("usertoken");
            String loginName = res.optString("loginName");
            userInfo.lastLoginTime = res.optString("lastlogintime");
            userInfo.ipLocation = res.optString("iplocation");
            userInfo.userToken = userTokenTemp;
            userInfo.loginName = loginName;
            userInfo.userId = getTimestamp();
            userInfo.pid = res.optString("pid");
            userInfo.telphone = res.optString("telphone");
            userInfo.email = res.optString("email");
            userInfo.accountType = res.optInt("accountType");
            userInfo.sessionToken = res.optString("sessiontoken");
            userInfo.sessionToken = res.optString("sessiontoken");
            userInfo.registTime = res.optLong("registTime");
            userInfo.loginType = res.optInt("loginType");
            userInfo.realNameAuth = res.optBoolean("realNameAuth");
            userInfo.cpToken = res.optString("cptoken");
            userInfo.account = res.optString("account");
            userInfo.sessionId = res.optString("sessionId");
            userInfo.sessionSign = res.optString("sessionSign");
            userInfo.cpTokenUrl = res.optString("cptokenUrl");
            // Persists the overwritten fields, so the saved account reflects this response.
            PrefsStore.getInstance(context).saveUserInfo(userInfo);
        }
        // Returned in both cases, so the object alone does not tell a caller whether it was
        // refreshed.
        return userInfo;
    }

    @Override
    public final String getApiName() {
        return "validatelogin";
    }

    @Override
    public final void buildParams(JSONObject req) {
        // A JSON error while putting "type" is only logged; buildParams then returns normally
        // without that key.
        try {
            // 包装提交的数据
            req.put("type", type);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public final String getBaseUrl() {
        return ContextUtils.getHttpsSdkUrl(context);
    }
}
