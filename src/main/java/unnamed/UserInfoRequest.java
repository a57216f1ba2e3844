/*
 * Fetches the signed-in user's profile by login name and writes it into the stored user record.
 * putRequestParams reads the account from SdkPreferences, and parseUserInfo loads that same stored
 * record, overwrites its fields from a 200 reply and saves it back. shouldShowErrorDialog answers
 * true for this request.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 获取用户的更多信息
 */
public class UserInfoRequest extends BaseRequest<UserAccount> {

    public UserInfoRequest(MainActivityProxy proxy) {
        super(proxy);
    }

    @Override
    public String getApiName() {
        return "queryuserinfo";
    }

    @Override
    public void putRequestParams(JSONObject params) {
        // If reading the account or the put fails, the error is logged and the request proceeds
        // without "loginName".
        try {
            params.put("loginName",
                    SdkPreferences.getInstance(context).getUserInfo().getAccount());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public UserAccount parseResponse(int code, JSONObject data) throws Exception {
        return parseUserInfo(code, data);
    }

    @Override
    protected boolean shouldShowErrorDialog(){
        return true;
    }

    public UserAccount parseUserInfo(int code, JSONObject data) throws Exception
    {
        // On a non-200 code this stored record is returned unchanged and nothing is saved.
        UserAccount userAccount = SdkPreferences.getInstance(context).getUserInfo();
        if(200 == code)
        {
            // Only a value of exactly 1 sets verified to true; 0, any other number or an absent
            // field give false.
            userAccount.setVerified(data.optInt("canModifyBrith") == 1);
            userAccount.setAccount(data.optString("loginName"));
            userAccount.setSalt(data.optString("headurl"));
            userAccount.setPassword(data.optString("nickname"));
            userAccount.setVersionCode(data.optInt("sex"));
            userAccount.setDeviceId(data.optString("birthday"));
            userAccount.setSessionKey(data.optString("address"));
            userAccount.setAppKey(data.optString("email"));
            userAccount.setSecret(data.optString("star"));
            userAccount.setNonce(data.optString("qq"));
            userAccount.setChannel(data.optString("telphone"));
            userAccount.setServerId(data.optInt("vip"));

            SdkPreferences.getInstance(context).saveUserInfo(userAccount);
        }
        return userAccount;
    }
}
