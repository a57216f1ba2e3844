/*
 * Fetches one page of the user's submitted feedback entries and maps them to FeedBackInfo objects.
 * The page number from the constructor is the only request parameter. This request also asks the
 * base class to show an error dialog.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListRequest extends BaseRequest {

	private int currentPage;
	private String currentPageKey = "currentPage";

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseFeedbackList(resultCode, response);
	}

	public FeedbackListRequest(MainActivityProxy proxy, int cp) {
		super(proxy);
		currentPage = cp;
	}

	@Override
	public String getApiName() {
		return "myfeedback";
	}

	@Override
	protected boolean shouldShowErrorDialog() {
		return true;
	}

	/**
	 * Returns null unless the result code is 200 and "myFeedbackList" is a non-empty array, so
	 * callers must handle null as well as a list. An element that fails to parse is logged and
	 * skipped, and the remaining elements are still added.
	 */
	public List<FeedBackInfo> parseFeedbackList(int errcode, JSONObject response) throws Exception {
		List<FeedBackInfo> list = null;
		if (errcode == 200) {
			JSONArray array = response.optJSONArray("myFeedbackList");
			if (array != null && array.length() != 0) {
				list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject json = new JSONObject(array.optString(i));
						FeedBackInfo f = new FeedBackInfo();
						f.setContent(json.optString("content"));
						f.setFeedbackId(json.optString("gid"));
						f.setState(json.optInt("state"));
						f.setContact(json.optString("status"));
						f.setSendTime(json.optLong("date"));
						list.add(f);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
		return list;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put(currentPageKey, currentPage);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
