/*
 * Request that submits a caller-supplied JSON object under the KEY_UCEXT_INFO API as one
 * RSA-encrypted string, and ignores the response.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class ExtInfoRequest extends BaseRequest2 {

    private JSONObject extInfo;

    public ExtInfoRequest(Context context, JSONObject extInfo) {
        super(context);
        this.extInfo = extInfo;
    }

    @Override
    public final void fillParams(JSONObject params) {
        try {
            JSONObject deviceInfo = extInfo;
            // The whole object is serialized and encrypted as a single DB_INFO value; an
            // encryption failure is logged and leaves that parameter out.
            params.put("DB_INFO", RsaUtils.encryptWithDefaultKey(deviceInfo.toString()));
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    @Override
    protected final String getApiName() {
        return "KEY_UCEXT_INFO";
    }

    @Override
    public final Object parseResponse(String httpResult) {
        //该请求只提交数据，不需要进行结果的解析
        return null;
    }
}
