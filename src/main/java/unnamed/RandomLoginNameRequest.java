/*
 * Asks "randomLoginname" for a login name with an empty body and returns the reply's "loginName"
 * text.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class RandomLoginNameRequest extends BaseRequest<String> {


    public RandomLoginNameRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public void putRequestParams(JSONObject object) {

    }

    @Override
    public String parseResponse(int status, JSONObject json) throws Exception {
        return this.parseLoginName(status, json);
    }

    @Override
    public String getApiName() {
        return "randomLoginname";
    }

    public String parseLoginName(int httpStatus, JSONObject result) throws Exception {
        // The HTTP status is ignored; a missing "loginName" gives the empty string from optString.
        String loginname = "";
        try {
            loginname = result.optString("loginName");
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return loginname;
    }
}
