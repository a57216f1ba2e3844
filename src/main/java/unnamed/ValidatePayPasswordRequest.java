/*
 * Builds a request to the "validatepaypwd" API that carries the given pay password under the key
 * "paypwd". parseResponse ignores both the code and the body and always yields null, so the result
 * carries no data.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 支付密码验证
 */
public final class ValidatePayPasswordRequest extends BaseRequest {
    private String password;

    public ValidatePayPasswordRequest(MainActivityProxy mainActivityProxy, String password) {
        super(mainActivityProxy);
        this.password = password;
    }

    @Override
    public final Object parseResponse(int code, JSONObject res) {
        // return 空
        return null;
    }

    @Override
    public final String getApiName() {
        return "validatepaypwd";
    }

    @Override
    public final void putRequestParams(JSONObject req) {
        // If put throws, the exception is only logged, and the request goes on without "paypwd".
        try {
            // 包装提交的数据
            req.put("paypwd", password);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

}
