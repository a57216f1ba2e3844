/*
 * Starts a member recharge for the given member type and hands back the reply's data object,
 * whatever the status code.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class MemberRechargeRequest extends PayBaseRequest {

    private int memberType;

    public MemberRechargeRequest(MainActivityProxy proxy, int memberType) {
        super(proxy);
        this.memberType = memberType;
    }

    @Override
    public void putRequestParams(JSONObject params) throws Exception{
        params.put("memberType", memberType);
    }

    @Override
    public String getApiName() {
        return "member/enter/recharge";
    }

    @Override
    public JSONObject parseResponse(int code, JSONObject data) throws Exception {
        return parseMemberResult(code, data);
    }

    /**
     * The same JSONObject that was passed in is returned, and code is not looked at.
     */
    public JSONObject parseMemberResult(int code, JSONObject data) throws Exception {
        return data;
    }
}
