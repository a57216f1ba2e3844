/*
 * Submits a new feedback entry with its type number, phone, QQ number and text under fixed keys.
 * parseResponse returns null, so no reply data is parsed.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class SubmitFeedbackRequest extends BaseRequest {

	private String typeNo;
	private final String typeNoKey = "typeNO";
	private String qq;
	private final String qqKey = "qq";
	private String telphone;
	private final String telphoneKey = "telphone";
	private String content;
	private final String contentKey = "content";

	/**
	 * The constructor takes typeNo, telphone, qq, content in that order, which differs from the
	 * field declaration order. Swapping the two contact arguments at a call site would send each
	 * under the other's key.
	 */
	public SubmitFeedbackRequest(MainActivityProxy proxy, String typeNo, String telphone, String qq, String content) {
		super(proxy);
		this.typeNo = typeNo;
		this.qq = qq;
		this.telphone = telphone;
		this.content = content;
	}

	@Override
	public String getApiName() {
		return "submitFeedback";
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put(typeNoKey, typeNo);
			ret.put(qqKey, qq);
			ret.put(telphoneKey, telphone);
			ret.put(contentKey, content);
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
