package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * Sends type, package name and app id. The reply body is returned unchanged as a String.
 */
public class AppInfoRequest extends BaseRequest2 {

    private int type;

    // appid
    private long id;

    private String packageName;

    @Override
    public Object parseResponse(String response) {
        return passThrough(response);
    }

    public AppInfoRequest(MainActivityProxy mainActivityProxy, String label, int type, String packageName, long appId) {
        super(mainActivityProxy);
        this.type = type;
        this.id = appId;
        this.packageName = packageName;
    }

    @Override
    public void fillParams(JSONObject params) {

        try {
            params.put("TYPE", this.type);
            params.put("PACKAGE_NAME", this.packageName);
            params.put("ID", this.id);
        } catch (Exception e) {

            Logger.logError(e);
        }

    }

    @Override
    protected String getApiName() {
        return "GET_APP_INFO";
    }

    /**
     * Returns the raw body as received, null included.
     */
    public String passThrough(String data) {
        return data;
    }
}
