/*
 * Fetches the signed-in user's profile by stored login name. On code 200 it copies the reply
 * fields onto the stored user info and saves it; for other codes it returns the stored user info
 * unchanged.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class QueryUserInfoRequest extends ApiRequest2
{
    public QueryUserInfoRequest(MainActivityProxy mainactivityproxy)
    {
        super(mainactivityproxy);
    }

    protected final boolean requiresLogin()
    {
        return true;
    }

    public final String getApiName()
    {
        return "queryuserinfo";
    }

    public final void fillParams(JSONObject jsonobject)
    {
        try
        {
            jsonobject.put("loginName", PrefsStore.getInstance(context).getUserInfo().loginName);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }

    /**
     * Updates the object from PrefsStore in place before saving. Missing string fields become
     * empty strings and missing numbers become 0 through optString and optInt, overwriting the
     * stored values. canModifyBirthday is true only when canModifyBrith equals 1, so a value of 2
     * gives false.
     */
    public final Object parseResponse(int i, JSONObject jsonobject)
        throws Exception
    {
        UserInfo userinfo = PrefsStore.getInstance(context).getUserInfo();
        if (200 == i)
        {
            boolean flag;
            if (jsonobject.optInt("canModifyBrith") == 1)
                flag = true;
            else
                flag = false;
            userinfo.canModifyBirthday = flag;
            userinfo.loginName = jsonobject.optString("loginName");
            userinfo.avatarUrl = jsonobject.optString("headurl");
            userinfo.nickname = jsonobject.optString("nickname");
            userinfo.sex = jsonobject.optInt("sex");
            userinfo.birthday = jsonobject.optString("birthday");
            userinfo.address = jsonobject.optString("address");
            userinfo.email = jsonobject.optString("email");
            userinfo.star = jsonobject.optString("star");
            userinfo.qq = jsonobject.optString("qq");
            userinfo.telphone = jsonobject.optString("telphone");
            userinfo.vip = jsonobject.optInt("vip");
            PrefsStore.getInstance(context).saveUserInfo(userinfo);
        }
        return userinfo;
    }
}
