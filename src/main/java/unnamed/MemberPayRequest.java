/*
 * Builds the "member/pay" request body from the values given to the constructor: the method
 * number, the member card type and the member type. It also adds a channel list that PayChannels
 * derives from the method number. parseResponse passes the body to parseResult, which returns it
 * unchanged.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * Starts a member card payment. The raw response body is returned unparsed.
 */
public class MemberPayRequest extends PayBaseRequest<JSONObject> {
    /**
     * The wire key for methodNum. It is final, so the body always uses this name.
     */
    private final String methodKey = "methodNum";
    private final String memberCardKey = "memberCardType";
    private int memberCardType;
    private String methodNum;
    /**
     * Sent as "memberType" next to memberCardType; the two values are kept as separate fields.
     */
    private int memberType;

    public MemberPayRequest(MainActivityProxy context, int memberCardType, String methodNum, int memberType) {
        super(context);
        this.memberCardType = memberCardType;
        this.methodNum = methodNum;
        this.memberType = memberType;
    }

    @Override
    public void putRequestParams(JSONObject object) throws Exception {
        // Unlike the message requests, a failed put is not caught here; it is thrown to whoever
        // builds the body.
        object.put(this.methodKey, this.methodNum);
        object.put(this.memberCardKey, this.memberCardType);
        // The channel list is derived from methodNum, so both keys always agree.
        object.put("channels", PayChannels.channelAliases(this.methodNum));
        object.put("memberType", this.memberType);
    }

    @Override
    public JSONObject parseResponse(int status, JSONObject json) throws Exception {
        return this.parseResult(status, json);
    }

    @Override
    public String getApiName() {
        return "member/pay";
    }

    /**
     * Returns the same JSONObject it was given, not a copy, and ignores the status.
     */
    public JSONObject parseResult(int status, JSONObject result) throws Exception {
        return result;
    }
}
