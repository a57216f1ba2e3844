/*
 * Fetches message bodies for a given array of ids from "msg/getMsgContent", sending the stored
 * user's display name as "pid". parseMessages turns each entry of the reply's "data" array into a
 * MessageInfo, and the network toast is turned off for this request.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgContentRequest extends MsgBaseRequest<List<MessageInfo>> {

    private JSONArray ids;

    public GetMsgContentRequest(MainActivityProxy context, JSONArray ids) {
        super(context);
        this.ids = ids;
    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            object.put("idStrs", this.ids);
            // This throws, and is caught and logged, when getUserInfo returns null; "idStrs" is
            // already in the body by then.
            object.put("pid", SdkPreferences.getInstance(this.context).getUserInfo().getDisplayName());
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public List<MessageInfo> parseResponse(int status, JSONObject json) throws Exception {
        return this.parseMessages(status, json);
    }

    @Override
    public String getApiName() {
        return "msg/getMsgContent";
    }

    public List<MessageInfo> parseMessages(int status, JSONObject result) throws Exception {
        // A non-200 status yields null, whereas a 200 reply with no entries yields an empty list.
        if (status != 200) return null;
        List<MessageInfo> msgList = new ArrayList<MessageInfo>();
        // "data" is read as text and reparsed. A missing key gives an empty string, and the
        // JSONArray constructor then throws out of this method rather than returning an empty
        // list.
        JSONArray msgcontent = new JSONArray(result.optString("data"));
        if (msgcontent != null && msgcontent.length() > 0) {
            for (int i = 0; i < msgcontent.length(); i++) {
                try {
                    // Each entry is parsed on its own, so a malformed one is logged and skipped
                    // while the rest are still added.
                    JSONObject msg = new JSONObject(msgcontent.optString(i));
                    MessageInfo msgInfo = new MessageInfo();
                    msgInfo.setMsgId(msg.optString("contentId"));
                    msgInfo.setSubtitle(msg.optString("title"));
                    msgInfo.setDetail(msg.optString("summary"));
                    msgInfo.setExtra(msg.optString("content"));
                    msgInfo.setActionUrl(msg.optString("url"));
                    msgInfo.setCode(msg.optInt("msgActionType"));

                    msgList.add(msgInfo);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        return msgList;
    }

    @Override
    protected boolean shouldShowNetworkToast() {
        return false;
    }
}
