/*
 * Fetches the content of one notice after sign-in and returns the first entry of the reply's
 * "data" array as a JSONObject. The id is wrapped in a one-element JSON array under "ids", and
 * parseResponse hands the reply to parseNoticeContent.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeContentAfterSignRequest extends MsgBaseRequest<JSONObject> {
    private final String idsKey = "ids";
    private long noticeId;

    public NoticeContentAfterSignRequest(MainActivityProxy proxy, long noticeId) {
        super(proxy);
        this.noticeId = noticeId;
    }

    @Override
    public void putRequestParams(JSONObject params) throws Exception{
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(noticeId);
        // Only the put is guarded; its failure is logged and the request goes out without "ids".
        try {
            params.put(idsKey, jsonArray);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public String getApiName() {
        return "noticeContentAfterSign";
    }

    @Override
    public JSONObject parseResponse(int code, JSONObject data) throws Exception {
        return parseNoticeContent(code, data);
    }

    /**
     * 解析返回JsonObject
     *
     * @param code
     * @param data
     * @return
     * @throws Exception
     */
    public JSONObject parseNoticeContent(int code, JSONObject data) throws Exception {
        // Returns null when code is not 200, data is null, "data" does not parse as an array (the
        // error is logged), or the array is empty. Otherwise only element 0 is used, and later
        // elements are ignored.
        if (code == 200&&data!=null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(data.optString("data"));
                if (jsonArray != null && jsonArray.length() != 0) {
                    JSONObject res = new JSONObject(jsonArray.optString(0));
                    return res;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return null;
    }
}
