/*
 * Builds the paged, login-only request for the user's own feedback list and turns its response
 * into FeedBackInfo records. The constructor stores the page number, fillParams sends it under
 * "currentPage", and parseResponse passes the status and body to parseFeedbacks.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的反馈列表访问接口
 */
public final class MyFeedbackRequest extends ApiRequest2  {

	private int page;
	private String pageKey = "currentPage";

	public MyFeedbackRequest(MainActivityProxy mainActivityProxy, int page) {
		super(mainActivityProxy);
		this.page = page;
	}

	@Override
	protected final boolean requiresLogin() {
		return true;
	}

	@Override
	public final String getApiName() {
		return "myfeedback";
	}

	@Override
	public final void fillParams(JSONObject params) {
		try {
			// If this put fails, the error is logged and the request goes out without a page
			// number.
			params.put(pageKey, page);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final Object parseResponse(int httpStatus, JSONObject resJson) throws Exception {
		return parseFeedbacks(httpStatus, resJson);
	}

	/**
	 * A non-200 status and a missing or empty "myFeedbackList" both return null, not an empty
	 * list.
	 */
	private static List parseFeedbacks(int httpStatus, JSONObject resJson) throws Exception {
		JSONArray feedbackArray;
		List feedbacks = new ArrayList();
		if (httpStatus != 200) {
			return null;
		}
		feedbackArray = resJson.optJSONArray("myFeedbackList");
		if (feedbackArray == null || feedbackArray.length() == 0) {
			return null;
		}
		for (int i = 0; i < feedbackArray.length(); i++) {
			// Each entry has its own try. A malformed entry is logged and skipped, and the others
			// are kept.
			try {
				// Each entry is read as text and parsed again, so an entry that is a nested object
				// or a JSON string both work.
				JSONObject feedback = new JSONObject(feedbackArray.optString(i));
				FeedBackInfo feedbackItem = new FeedBackInfo();
				feedbackItem.content = feedback.optString("content");
				// The id comes from the "gid" key, not "fid".
				feedbackItem.fid = feedback.optString("gid");
				feedbackItem.state = feedback.optInt("state");
				feedbackItem.status = feedback.optString("status");
				// A missing "date" gives a send time of 0.
				feedbackItem.sendTime = feedback.optLong("date");
				feedbacks.add(feedbackItem);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return feedbacks;
	}
}
