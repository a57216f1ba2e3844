/*
 * Fetches the notice list shown after sign-in and returns the reply's "data" field reparsed as a
 * JSONObject. The caller chooses the show type; the start-time bound is always sent as 0, and
 * shouldShowNetworkToast answers false for this request.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListAfterSignRequest extends MsgBaseRequest<JSONObject> {
    /**
     * These are public and not final, and the constructor accepts any int, not only these two
     * values.
     */
    public  static int SHOW_TYPE_ALL=0;
    public  static int SHOW_TYPE_NEW=1;
    private final String maxStartTimeKey = "maxStartTime";
    private final String showTypeKey = "showType";

    private int showType;

    public NoticeListAfterSignRequest(MainActivityProxy proxy, int showType) {
        super(proxy);
        this.showType=showType;
    }

    @Override
    public void putRequestParams(JSONObject params) {
        try {
            params.put(maxStartTimeKey, 0);
            params.put(showTypeKey, showType);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "noticeListAfterSign";
    }

    @Override
    public JSONObject parseResponse(int code, JSONObject data) throws Exception {
        return parseNoticeList(code, data);
    }

    /**
     * 解析返回JsonObject
     *
     * @param code
     * @param data
     * @return
     * @throws Exception
     */
    public JSONObject parseNoticeList(int code, JSONObject data) throws Exception {
        // Returns null for a non-200 code, or when "data" does not parse as an object, in which
        // case the JSONException is logged. A null data argument throws NullPointerException from
        // optString.
        if (code == 200) {
            try {
                JSONObject jsonData = new JSONObject(data.optString("data"));
                return jsonData;
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return null;
    }
    @Override
    protected boolean shouldShowNetworkToast(){
        return false;
    }
}
