/*
 * Posts a message into the feedback conversation identified by gid, sending gid and the content
 * under fixed keys. parseResponse returns null, so no reply data is parsed.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class SendMessageRequest extends BaseRequest {

	private String gid;
	private final String gidKey = "gid";
	private String content;
	private final String contentKey = "content";

	public SendMessageRequest(MainActivityProxy proxy, String gid, String content) {
		super(proxy);
		this.content = content;
		this.gid = gid;
	}

	@Override
	public String getApiName() {
		return "sendMessage";
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put(gidKey, gid);
			ret.put(contentKey, content);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
