/*
 * Calls "noticeListBeforeSign" with a start time of 0 and showType 0, then returns the first
 * notice id that is not in the locally stored id list, or -1. The stored list is read from
 * SdkPreferences once per instance and kept in feedbackCache for later checks.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeRequest extends MsgBaseRequest<Long> {

    private final String showTypeKey = "showType";
    private JSONArray feedbackCache;

    /**
     * Only showTypeDefault is sent by this class; both values are static and shared by every
     * instance.
     */
    private static int showTypeDefault = 0;
    private static int showTypeAll = 1;

    public NoticeRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public void putRequestParams(JSONObject object) {
        try {
            object.put("maxStartTime", 0);
            object.put(this.showTypeKey, showTypeDefault);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public Long parseResponse(int status, JSONObject json) throws Exception {
        return this.parseFirstUnread(status, json);
    }

    @Override
    public String getApiName() {
        return "noticeListBeforeSign";
    }

    public Long parseFirstUnread(int status, JSONObject result) throws Exception {
        // -1 also comes back for an empty list and for any parse failure, because the catch below
        // falls through to the final return.
        if (status != 200) return -1L;
        try {
            JSONObject data = new JSONObject(result.optString("data"));
            JSONArray feedbackList = new JSONArray(data.optString("feedbackList"));
            if (feedbackList == null || feedbackList.length() == 0) {
                return -1L;
            }
            // Order decides the result: with stored ids [5, 7] and feedback ids 5, 9, 11, the loop
            // returns 9.
            for (int i = 0; i < feedbackList.length(); i++) {
                JSONObject feedback = new JSONObject(feedbackList.optString(i));
                long contentId = feedback.optLong("contentId");
                if (this.isUnread(contentId)) {
                    return contentId;
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return -1L;
    }

    // true when the id is not in the locally stored id list
    private boolean isUnread(long contentId) {
        try {
            if (this.feedbackCache == null) {
                // When the stored string is empty the cache stays null, so each later call reads
                // preferences again and treats every id as unread.
                String cache = SdkPreferences.getInstance(this.context).getOnlineIds();
                if (TextUtils.isEmpty(cache)) {
                    return true;
                }
                this.feedbackCache = new JSONArray(cache);
            }
            if (this.feedbackCache == null || this.feedbackCache.length() == 0) return true;
            for (int j = 0; j < this.feedbackCache.length(); j++) {
                // getLong throws for a non-numeric stored entry, and the catch then reports the id
                // as unread.
                if (contentId == this.feedbackCache.getLong(j)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return true;
    }

}
