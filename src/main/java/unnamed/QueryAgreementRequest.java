/*
 * Queries "agreement/query" with fixed method and channel values and reports whether the reply's
 * "status" equals 1.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class QueryAgreementRequest extends PayBaseRequest<Boolean> {

    private String methodKey = "methodNum";
    private String channelKey = "channelNum";

    public QueryAgreementRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public void putRequestParams(JSONObject object) throws Exception {
        object.put(this.methodKey, "ZFB");
        object.put(this.channelKey, "ZFB_MM");
    }

    @Override
    public Boolean parseResponse(int status, JSONObject json) throws Exception {
        return this.parseStatus(status, json);
    }

    @Override
    public String getApiName() {
        return "agreement/query";
    }

    public Boolean parseStatus(int status, JSONObject result) throws Exception {
        // The HTTP status is not checked; a missing "status" reads as 0 and so gives false, while
        // 2 also gives false.
        return result.optInt("status") == 1;
    }
}
