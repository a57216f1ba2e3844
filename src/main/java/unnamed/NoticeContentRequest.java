/*
 * Builds a "noticeContent" request for a single notice and reads back its first result. fillParams
 * puts the one notice id in a JSON array under "ids", next to the receive type. parseResponse
 * returns the first element of the response's "data" array as a JSONObject. It returns null when
 * the status isn't 200, the body is null, the array is empty or parsing fails.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeContentRequest extends MsgBaseRequest {
    private long noticeId;
    private int receiveType;
    private final String idsKey = "ids";
    private final String receiveTypeKey = "receiveType";

    public NoticeContentRequest(MainActivityProxy mainActivityProxy, long noticeId, int receiveType) {
        super(mainActivityProxy);
        this.noticeId = noticeId;
        this.receiveType = receiveType;
    }

    public final String getApiName() {
        return "noticeContent";
    }

    public final void fillParams(JSONObject params) {
        JSONArray ids = new JSONArray();
        // The request takes a list of ids, so the single id is sent as a one-element array, for
        // example an id of 42 becomes [42].
        ids.put(this.noticeId);
        try {
			params.put(this.idsKey, ids);
			params.put(this.receiveTypeKey, this.receiveType);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public final Object parseResponse(int httpStatus, JSONObject resJson) throws Exception {
        return parseFirstNotice(httpStatus, resJson);
    }

    private static JSONObject parseFirstNotice(int httpStatus, JSONObject resJson) throws Exception {
        JSONArray noticeArray;
        if (httpStatus != 200 || resJson == null) {
            return null;
        }
        try {
            noticeArray = new JSONArray(resJson.optString("data"));
            if (noticeArray.length() != 0) {
                return new JSONObject(noticeArray.optString(0));
            }
            return null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
