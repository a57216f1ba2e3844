/*
 * Reports an activity's id, URL and error code through POST_ACTIVITY. The reply body is ignored
 * because parseResponse returns null, so callers get only the status code from execute.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class PostActivityRequest extends BaseRequest2<Object> {

	private long id;

	private String url;

	private int errorCode;

	public PostActivityRequest(MainActivityProxy proxy, long id, String url,
			int errorCode) {
		super(proxy);
		this.id = id;
		this.url = url;
		this.errorCode = errorCode;
	}

	@Override
	public void fillParams(JSONObject requestObj) {
		try {
			requestObj.put("ID", id);
			requestObj.put("URL", url);
			requestObj.put("ERROR_CODE", errorCode);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	protected String getApiName() {
		return "POST_ACTIVITY";
	}

	@Override
	public Object parseResponse(String data) {
		return null;
	}

}
