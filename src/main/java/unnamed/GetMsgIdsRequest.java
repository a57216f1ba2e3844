/*
 * Asks "msg/getMsgIdsList" for the current user's message list since the last stored start time,
 * then saves the server's new "maxStartTime" for the session. putRequestParams reads the stored
 * value, and parseMsgIds writes it back, so each reply moves the cursor for the next request. Each
 * list entry becomes a MessageInfo filled from flags and times in the reply.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgIdsRequest extends MsgBaseRequest<List<MessageInfo>> {

    public GetMsgIdsRequest(MainActivityProxy context) {
        super(context);

    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            UserAccount userinfo = SdkPreferences.getInstance(this.context).getUserInfo();
            String pid = userinfo.getDisplayName();
            String max_start_time = SdkPreferences.getInstance(this.context).getMessageMaxStartTime(userinfo.getSessionId());
            // An empty stored value sends 0, and a stored "1500" sends 1500. A non-numeric value
            // makes Long.valueOf throw, and the catch then leaves out "pid" and "registTime" as
            // well.
            if (!max_start_time.equals("")) {
                object.put("maxStartTime", Long.valueOf(max_start_time));
            } else {
                object.put("maxStartTime", 0);
            }
            object.put("pid", pid);
            object.put("registTime", SdkPreferences.getInstance(this.context).getUserInfo().getLastLoginTime());
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public List<MessageInfo> parseResponse(int status, JSONObject json) throws Exception {
        return this.parseMsgIds(status, json);
    }

    @Override
    public String getApiName() {
        return "msg/getMsgIdsList";
    }

    public List<MessageInfo> parseMsgIds(int status, JSONObject result) throws Exception {
        // Non-200 gives null and nothing is stored; an absent "data" object makes the next line
        // throw a NullPointerException out of this method.
        if (status != 200) return null;
        List<MessageInfo> msgList = new ArrayList<MessageInfo>();

        JSONObject data = result.optJSONObject("data");

        // The new start time is saved before the list is parsed, so it is kept even if every entry
        // later fails.
        SdkPreferences.getInstance(this.context).setMessageMaxStartTime(SdkPreferences.getInstance(this.context).getUserInfo().getSessionId(), data.optString("maxStartTime"));


        JSONArray msgids = data.optJSONArray("feedbackList");
        if (msgids != null && msgids.length() > 0) {
            for (int i = 0; i < msgids.length(); i++) {
                try {
                    JSONObject msg = new JSONObject(msgids.optString(i));
                    MessageInfo msgInfo = new MessageInfo();
                    msgInfo.setMsgId(msg.optString("contentId"));  //消息id
                    msgInfo.setContent(SdkPreferences.getInstance(this.context).getUserInfo().getDisplayName());
                    // Pinned is true only when "status" is 0, which includes a missing "status"
                    // since optInt defaults to 0.
                    msgInfo.setPinned(msg.optInt("status") == 0);
                    msgInfo.setPriority(msg.optInt("hasRead"));
                    msgInfo.setExpireTime(msg.optLong("endTime"));  //过期时间
                    msgInfo.setLevel(msg.optInt("isTop"));
                    msgInfo.setExpireTime(msg.optLong("endTime")); //过期时间
                    msgInfo.setType(msg.optInt("contentType"));
                    msgInfo.setDuration(msg.optInt("msgType"));
                    msgInfo.setSendTime(msg.optLong("startTime"));  //发送时间
                    msgInfo.setTimestamp(msg.optLong("activityId"));
                    msgInfo.setIcon(msg.optString("fromServiceid"));
                    msgInfo.setContent(SdkPreferences.getInstance(this.context).getUserInfo().getDisplayName());
                    msgInfo.setBadgeCount(msg.optInt("showType"));

                    msgInfo.setSender(msg.optString("titleStyle"));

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
