/*
 * Reports a content id and an operation type to operationLog through MsgBaseRequest; the response
 * is not parsed and the result is always null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 统计请求 */
public class OperationLogRequest2 extends MsgBaseRequest {
	private final String contentIdKey = "contentId";
	private final String uidKey = "uid";
	private final String operationTypeKey = "operationType";
	/**
	 * Kept as a long, so ids beyond the int range reach the JSON body as numbers without
	 * truncation.
	 */
	private long contentId;
	private int operationType;

	public OperationLogRequest2(MainActivityProxy mainActivityProxy, long contentId, int operationType) {
		super(mainActivityProxy);
		this.contentId = contentId;
		this.operationType = operationType;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put(contentIdKey, contentId);
			request.put(operationTypeKey, operationType);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "operationLog";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return null;
	}
}
