/*
 * Downloads the feedback question catalogue for a version number, rebuilds the local question
 * tables and returns the categories with their items. The version from the constructor is sent as
 * "verNO", and the version in the reply is stamped on each category as its key. parseQuestionList
 * writes to the local DAOs, so it has side effects beyond its return value.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackQuestionRequest extends BaseRequest {

	private String verNo;
	private String verNoKey = "verNO";

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseQuestionList(resultCode, response);
	}

	public FeedbackQuestionRequest(MainActivityProxy proxy, String verNo) {
		super(proxy);
		this.verNo = verNo;
	}

	@Override
	public String getApiName() {
		return "feedbackquestions";
	}

	public List<QuestionCategory> parseQuestionList(int errcode, JSONObject response) throws Exception {
		String currentVer = response.optString("verNO");
		List<QuestionCategory> results = new ArrayList<>();
		QuestionItemDao dao = QuestionItemDao.getInstance(context);
		FeedbackCenterDao qdao = FeedbackCenterDao.getInstance(context);
		try {
			// When "questionTypeList" is missing, new JSONArray throws on the empty string. The
			// catch then returns null before any table is cleared.
			JSONArray array = new JSONArray(response.optString("questionTypeList"));
			if (array != null && array.length() != 0) {
				// Both tables are cleared only once a non-empty catalogue has arrived, so an empty
				// reply keeps the previously stored questions. If a later category fails to parse,
				// the tables stay cleared and hold only the items saved before the failure, and
				// null is returned.
				dao.clearAll();
				qdao.clearAll();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = new JSONObject(array.optString(i));
					QuestionCategory question = new QuestionCategory();
					question.setIconUrl(json.optString("channelicon1"));
					question.setTitle(json.optString("channelname"));
					question.setCategoryId(json.optLong("channelid"));
					question.setKey(currentVer);
					JSONArray detailArray = new JSONArray(json.optString("questionDetailList"));
					if (detailArray == null || detailArray.length() == 0) {
						// A category without details is skipped; the others are still saved.
						continue;
					}
					List<QuestionItem> itemList = new ArrayList<>();
					for (int j = 0; j < detailArray.length(); j++) {
						JSONObject detail = new JSONObject(detailArray.optString(j));
						QuestionItem item = new QuestionItem();
						// Each item's qid is the category's position i in the reply, so the
						// grouping of stored items follows the order of the reply.
						item.setQid(i);
						item.setContent(detail.optString("title"));
						item.setContentUrl(detail.optString("contentUrl"));
						itemList.add(item);
					}
					dao.saveAll(itemList);
					question.setItems(itemList);
					results.add(question);
				}
			} else {
				// An empty list yields null; a missing or malformed list also yields null.
				results = null;
			}
		} catch (Exception e) {
			Logger.error(e);
			Logger.error(e);
			results = null;
		}
		return results;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put(verNoKey, verNo);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
