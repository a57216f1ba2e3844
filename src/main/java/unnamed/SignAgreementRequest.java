/*
 * Requests "agreement/sign" with fixed method and channel values plus the installed-package flag
 * from PayBaseRequest, and returns the reply's "signParam" text.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class SignAgreementRequest extends PayBaseRequest<String> {

    private String methodKey = "methodNum";
    private String channelKey = "channelNum";
    private String zfbExistsKey = "zfbExists";

    public SignAgreementRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public void putRequestParams(JSONObject object) throws Exception {
        object.put(this.methodKey, "ZFB");
        object.put(this.channelKey, "ZFB_MM");
        object.put(this.zfbExistsKey, this.isZfbExists());
    }

    @Override
    public String parseResponse(int status, JSONObject json) throws Exception {
        return this.parseSignParam(status, json);
    }

    @Override
    public String getApiName() {
        return "agreement/sign";
    }

    public String parseSignParam(int status, JSONObject result) throws Exception {
        // No status check: any reply, even a failed one, yields "signParam" or an empty string if
        // the key is absent.
        return result.optString("signParam");
    }

}
