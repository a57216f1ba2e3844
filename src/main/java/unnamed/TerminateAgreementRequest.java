/*
 * Calls "agreement/terminate" with fixed method and channel values and passes the reply JSON back
 * without reading it.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class TerminateAgreementRequest extends PayBaseRequest<JSONObject> {
    private final String methodKey = "methodNum";
    private final String channelKey = "channelNum";

    public TerminateAgreementRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public void putRequestParams(JSONObject object) throws Exception {
        object.put(this.methodKey, "ZFB");
        object.put(this.channelKey, "ZFB_MM");
    }

    @Override
    public JSONObject parseResponse(int status, JSONObject json) throws Exception {
        return this.parseResult(status, json);
    }

    @Override
    public String getApiName() {
        return "agreement/terminate";
    }

    public JSONObject parseResult(int status, JSONObject result) throws Exception {
        // The HTTP status is ignored, so callers must inspect the returned object themselves.
        return result;
    }
}
