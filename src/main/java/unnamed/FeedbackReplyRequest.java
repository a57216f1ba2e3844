/*
 * Loads the reply thread for one feedback entry and maps each message into a ChatMessage. The
 * constructor values gid, endTime, rows and isNewMessage are sent under fixed keys, and
 * parseResponse hands the reply to parseReplyList.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackReplyRequest extends BaseRequest {

	private String gid;
	private final String gidKey = "gid";
	private long endTime;
	private final String endTimeKey = "endTime";
	private int rows;
	private final String rowsKey = "rows";
	private boolean isNewMessage;
	private final String isNewMessageKey = "isNewMessage";

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseReplyList(resultCode, response);
	}

	public FeedbackReplyRequest(MainActivityProxy proxy, String gid, long endTime, int rows, boolean isNewMessage) {
		super(proxy);
		this.gid = gid;
		this.endTime = endTime;
		this.rows = rows;
		this.isNewMessage = isNewMessage;
	}

	@Override
	public String getApiName() {
		return "feedbackReply";
	}

	/**
	 * A non-200 code returns null, and a 200 code always returns a list. If "feedbackList" is
	 * absent, optJSONArray gives null, the resulting exception is logged and an empty list is
	 * returned. A failure partway through keeps the messages parsed before it.
	 */
	public List<ChatMessage> parseReplyList(int errcode, JSONObject response) throws Exception {
		List<ChatMessage> list = null;

		if (errcode == 200) {
			list = new ArrayList<>();
			try {
				JSONArray array = response.optJSONArray("feedbackList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = new JSONObject(array.optString(i));
					ChatMessage f = new ChatMessage();
					// Each reply field is stored through a ChatMessage setter whose name differs
					// from the JSON key, and readers must follow this mapping. For instance, the
					// message text "content" is read back with getPackageName and "date" with
					// getFileSize.
					f.setAppId(json.optInt("noticeId"));
					f.setPackageName(json.optString("content"));
					f.setFileSize(json.optLong("date"));
					f.setIconUrl(json.optString("picUrl"));
					f.setApkPath(json.optString("minPicUrl"));
					f.setVersionCode(json.optInt("from"));
					list.add(f);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return list;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put(gidKey, gid);
			ret.put(endTimeKey, endTime);
			ret.put(rowsKey, rows);
			ret.put(isNewMessageKey, isNewMessage);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
