/*
 * Reports a payment outcome for an order to report/sdk/result: order id, result, method and
 * channel numbers, plus either a memo or an extension string, depending on the constructor. The
 * response is reduced by mmPayResult: a nonzero value returns the whole response, while zero
 * returns the nested order only when hasQuery is 1 and null otherwise.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class ReportPayResultRequest extends PayBaseRequest {
	private final String orderIdKey = "orderId";
	private final String resultKey = "result";
	private final String methodNumKey = "methodNum";
	private final String channelNumKey = "channelNum";
	private final String paramExtKey = "paramExt";
	private final String memoKey = "memo";

	private String orderId;
	private int result;
	private String methodNum;
	private String channelNum;
	private String paramExt;
	private String memo;

	/**
	 * Sets memo and leaves paramExt null, so org.json's put drops paramExt from the body.
	 */
	public ReportPayResultRequest(MainActivityProxy mainActivityProxy, String orderId, int result, String methodNum, String channelNum, int code, String memo) {
		super(mainActivityProxy);
		this.orderId = orderId;
		this.result = result;
		this.methodNum = methodNum;
		this.channelNum = channelNum;
		this.memo = memo;
	}

	/**
	 * Sets paramExt and leaves memo null, so memo is dropped from the body.
	 */
	public ReportPayResultRequest(MainActivityProxy mainActivityProxy, String orderId, int result, String methodNum, String channelNum, String paramExt) {
		super(mainActivityProxy);
		this.orderId = orderId;
		this.result = result;
		this.methodNum = methodNum;
		this.channelNum = channelNum;
		this.paramExt = paramExt;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put(orderIdKey, orderId);
			request.put(resultKey, result);
			request.put(methodNumKey, methodNum);
			request.put(channelNumKey, channelNum);
			request.put(paramExtKey, paramExt);
			request.put(memoKey, memo);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "report/sdk/result";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parseReportedOrder(code, response);
	}

	public JSONObject parseReportedOrder(int code, JSONObject response) throws Exception {
		JSONObject order = response;
		int mmPayResult = response.optInt("mmPayResult");
		// A missing mmPayResult reads as 0 and also takes this branch.
		if (mmPayResult == 0) {
			order = null;
			int hasQuery = response.optInt("hasQuery");
			// hasQuery为0为不可查询, hasQuery为1为可查询
			if (hasQuery == 1) {
				try {
					// The order may arrive as an object or as its text, and optString covers both;
					// a parse failure is logged and null is returned.
					order = new JSONObject(response.optString("order"));
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		}
		return order;
	}
}
