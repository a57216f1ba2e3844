/*
 * Sends the new and old password to the "alterpwd" API and asks for an error dialog on failure.
 * post wraps the base post and, on a 200 code, schedules a background task before returning the
 * code unchanged.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class ChangePasswordRequest extends BaseRequest<Object> {
    private String newPassword;
    private String oldPassword;

    public ChangePasswordRequest(MainActivityProxy context, String newPassword, String oldPassword) {
        super(context);
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        // A failing put is logged and swallowed, so the body may lack the old password if the
        // first put threw.
        try {
            object.put("newpwd", this.newPassword);
            object.put("oldpwd", this.oldPassword);
        } catch (Exception e) {
            Logger.logError(e);
        }

    }

    @Override
    public Object parseResponse(int status, JSONObject json) throws Exception {
        return null;
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return true;
    }

    @Override
    protected int post(JSONObject body) throws Exception {
        // The base call runs first, so the async task is only queued after the response code is
        // known; any other code skips it.
        int code = super.post(body);
        if (code == 200) {
            // The task only writes a debug log line.
            TaskRunner.runAsync(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("清空用户伪密码");
                }
            });
        }

        return code;
    }

    @Override
    public String getApiName() {
        return "alterpwd";
    }
}
