/*
 * Fetches the notice list and checks whether it holds a feedback item the client has not stored
 * yet. On a 200 result, parseResponse unwraps the "data" string and walks its "feedbackList". It
 * returns the first contentId missing from the saved online id list, or -1. That list is read from
 * PrefsStore on the first lookup and kept in onlineIds for later checks on this instance.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeListRequest2 extends MsgBaseRequest {
	private static int showTypeDefault = 0;
	private static int showTypeAlt = 1;
	/**
	 * Holds the parsed ids once loaded; it stays null while the stored string is empty, so each
	 * lookup reads the prefs again.
	 */
	private JSONArray onlineIds;
	private final String showTypeKey = "showType";

	public NoticeListRequest2(MainActivityProxy context) {
		super(context);
	}

	@Override
	public final void fillParams(JSONObject obj) {
		try {
			obj.put("maxStartTime", 0);
			obj.put("showType", showTypeDefault);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public final String getApiName() {
		return "noticeListBeforeSign";
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject json)
			throws Exception {
		return findNewContentId(resultCode, json);
	}

	private Long findNewContentId(int resultCode, JSONObject json)
			throws Exception {
		if (resultCode == 200) {
			try {
				json = new JSONObject(json.optString("data"));
				JSONArray feedbacks = new JSONArray(
						json.optString("feedbackList"));

				// 反馈列表为空则无新消息
				if (feedbacks.length() == 0) {
					// -1 means "no new message"; non-200 codes and parse failures also end with
					// -1.
					return (long) -1;
				}

				// 遍历反馈列表,找出与在线互动消息id均不同的id
				for (int i = 0; i < feedbacks.length(); i++) {
					JSONObject feedback = new JSONObject(
							feedbacks.optString(i));
					// A feedback without contentId gives 0 from optLong, and 0 is then checked
					// like any other id.
					long contentId = feedback.optLong("contentId");
					if (isNewId(contentId)) {
						return contentId;
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return (long) -1;
	}

	/**
	 * 判断id是否不在已保存的在线互动id列表中
	 */
	private boolean isNewId(long contentId) {
		try {
			// 在线互动id列表尚未加载时,从本地存储中读取
			if (onlineIds == null) {
				String json = PrefsStore.getInstance(context).getString2(
						"KEY_ONLINE_IDS");
				if (TextUtils.isEmpty(json)) {
					return true;
				} else {
					onlineIds = new JSONArray(json);
				}
			}

			// 如果存在在线互动id,则判断id是否相同,
			// 未找到相同的id则返回true
			if (onlineIds != null && onlineIds.length() != 0) {
				for (int i = 0; i < onlineIds.length(); i++) {
					// Example: with stored [5, 7], contentId 7 returns false, while contentId 9
					// passes every entry and returns true.
					if (contentId == onlineIds.getLong(i)) {
						return false; // 此id是旧id
					}
				}
				return true; // 新id
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return true;
	}
}
