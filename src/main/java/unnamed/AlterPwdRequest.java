/*
 * Asks the server to change the signed-in user's password by sending the new and old passwords as
 * request parameters. The parsed result is always null. When the response code is 200, it also
 * queues a background task.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class AlterPwdRequest extends ApiRequest2
{
    /**
     * The first string is stored as the new password and the second as the old one.
     */
    public AlterPwdRequest(MainActivityProxy mainactivityproxy, String s, String s1)
    {
        super(mainactivityproxy);
        newPassword = s;
        oldPassword = s1;
    }

    public final String getApiName()
    {
        return "alterpwd";
    }

    public final void fillParams(JSONObject jsonobject)
    {
        try
        {
            jsonobject.put("newpwd", newPassword);
            jsonobject.put("oldpwd", oldPassword);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }

    public final Object parseResponse(int i, JSONObject jsonobject)
        throws Exception
    {
        return null;
    }

    protected final boolean requiresLogin()
    {
        return true;
    }

    /**
     * Wraps the base send so that a response code of 200 also hands a ClearFakePwdTask to
     * TaskRunner. Every code, including -1 and -2 from the base, is still returned unchanged.
     */
    protected final int sendRequest(JSONObject jsonobject)
        throws Exception
    {
        int i = super.sendRequest(jsonobject);
        if (i == 200)
        {
            TaskRunner.execute(new ClearFakePwdTask(this));
        }
        return i;
    }

    private String newPassword;
    private String oldPassword;
}
