/*
 * Retrieves the list of feedback categories, sending no request parameters, and returns them as
 * key/value pairs.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackTypeRequest extends BaseRequest {

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return parseFeedbackTypes(resultCode, response);
	}

	public FeedbackTypeRequest(MainActivityProxy proxy) {
		super(proxy);
	}

	@Override
	public String getApiName() {
		return "feedbackType";
	}

	@Override
	public void putRequestParams(JSONObject ret) {

	}

	/**
	 * Each entry's "typeNO" becomes the key and "typeName" the value. A missing or malformed
	 * "typeList", or any element that fails to parse, makes the whole result null rather than a
	 * partial list.
	 */
	public List<KeyValue> parseFeedbackTypes(int errcode, JSONObject response) throws Exception {
		List<KeyValue> list = null;
		try {
			JSONArray array = new JSONArray(response.optString("typeList"));
			list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				KeyValue k = new KeyValue();
				JSONObject json = new JSONObject(array.optString(i));
				k.setValue(json.optString("typeName"));
				k.setKey(json.optString("typeNO"));
				list.add(k);
			}
		} catch (Exception e) {
			Logger.error(e);
			list = null;
		}

		return list;
	}

}
