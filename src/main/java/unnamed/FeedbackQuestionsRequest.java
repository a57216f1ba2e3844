/*
 * Builds the "feedbackquestions" API request, which carries a question version number, and turns
 * its response into a list of question categories with their question items. Parsing reads the
 * response's category array and empties two local stores. It then saves each category's items
 * while building the list. An empty category array yields null and leaves the stores as they were.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** [产品服务类:意见反馈-常见问题] */
public final class FeedbackQuestionsRequest extends BaseRequest {
	
	/** 问题版本号 */
	private String verNO;
	/** 问题版本号键 */
	private String verNOKey = "verNO";

	public FeedbackQuestionsRequest(MainActivityProxy activityProxy, String verNO){
		super(activityProxy);
		this.verNO = verNO;
	}

	@Override
	public final String getApiName() {
		return "feedbackquestions";
	}

	@Override
	public final void buildParams(JSONObject params) {
		try {
			// A failure here is only logged, so the request goes out without the version key.
			params.put(this.verNOKey, this.verNO);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final Object parseResponse(int resultCode, JSONObject result) throws Exception {
		List parseQuestions = parseQuestions(result);
		return parseQuestions;
	}

	/**
	 * 解析常见问题列表
	 * 
	 * @param jObject
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private  List parseQuestions(JSONObject jObject) throws Exception {
		// Every category gets this same response-level version as its name.
		String verno = jObject.optString("verNO");
		JSONArray pListObj;
		QuestionCategory qc;
		QuestionItem questionItem;
		List<QuestionCategory> list = new ArrayList();
		QuestionItemDao questionItemDao = QuestionItemDao.getInstance(context);
		BaseDao feedBackCenterDao = FeedbackCenterDao.getInstance(context);
		try {
			 pListObj = new JSONArray(jObject.optString("questionTypeList"));
			if(pListObj == null || pListObj.length() == 0){
				// Returning before the clears keeps previously stored questions when the server
				// sends no categories.
				return null;
			}
			questionItemDao.clear(null);
			feedBackCenterDao.clear(null);
			for (int i = 0, size = pListObj.length(); i < size; i++) {
				JSONObject jsonObject = new JSONObject(pListObj.optString(i));
				qc = new QuestionCategory();
				qc.iconUrl = jsonObject.optString("channelicon1");
				qc.title = jsonObject.optString("channelname");
				qc.cid = jsonObject.optLong("channelid");
				qc.name = verno;
				JSONArray Item = new JSONArray(jsonObject.optString("questionDetailList"));
				if(Item == null || Item.length() == 0){
					// A category without items is neither saved nor added to the result.
					continue;
				}
				List<QuestionItem> preList = new ArrayList();
				for (int j = 0, size2 = Item.length(); j < size2; j++) {
					JSONObject paramsOp = new JSONObject(Item.optString(j));
					questionItem = new QuestionItem();
					// qid is the category's index in the array, so all items of one category share
					// it; for example, items of the third category get 2.
					questionItem.qid = i;
					questionItem.content = paramsOp.optString("title");
					questionItem.contentUrl = paramsOp.optString("contentUrl");
					preList.add(questionItem);
				}
				questionItemDao.saveItems(preList);
				qc.childItems = preList;
				list.add(qc);
			}
		} catch (Exception e) {
			Logger.error(e);
			Logger.error(e);
			// The clears already ran, so a parse failure part-way can leave the stores holding
			// only earlier categories.
			throw e;
		}
		return list;
	}
}
