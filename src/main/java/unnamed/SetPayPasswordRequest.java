/*
 * Sends the setpaypwd API call with the new pay password, a validation token and a password type,
 * answers true when the base request asks whether to show an error dialog, and yields no parsed
 * result.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class SetPayPasswordRequest extends BaseRequest {
    private String password;
    private String validateToken;
    private Integer payPwdType;

    public SetPayPasswordRequest(MainActivityProxy mainActivityProxy, String validateToken, String password, Integer payPwdType) {
        super(mainActivityProxy);
        this.validateToken = validateToken;
        this.password = password;
        this.payPwdType = payPwdType;
    }

    @Override
    protected final boolean shouldShowErrorDialog() {
        return true;
    }

    @Override
    public final String getApiName() {
        return "setpaypwd";
    }

    @Override
    public final void putRequestParams(JSONObject req) {
        try {
            // The login name comes from the cached account, not from the constructor.
            UserInfo userInfo = PrefsStore.getInstance(context).getUserInfo();
            // If getUserInfo returned null, the dereference would throw, be caught below and
            // logged, and none of the later keys would be put.
            req.put("loginName", userInfo.loginName);
            req.put("paypwd", password);
            req.put("validateToken", validateToken);
            req.put("paypwd", password);
            req.put("paypwdType", payPwdType);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final Object parseResponse(int code, JSONObject res) throws Exception {
        // Returns null for every code, so callers learn the outcome only from the response code.
        return null;
    }

}
