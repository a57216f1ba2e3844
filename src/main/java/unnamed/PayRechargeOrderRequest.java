/*
 * Builds a recharge payment with the payment method, amount in whole units and card details, adds
 * the channel aliases derived from that method, and posts it to order/pay/recharge. The response
 * JSON is returned unchanged.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class PayRechargeOrderRequest extends PayBaseRequest {
	public static int METHOD_NUM_DEFAULT = 0;
	public static int METHOD_NUM_ALTERNATE = 1;

	private final String methodNumKey = "methodNum";
	private final String rmbAmountKey = "rmbAmount";
	private final String cardInfoKey = "cardInfo";
	private String methodNum;
	private int rmbAmount;
	private JSONObject cardInfo;

	public PayRechargeOrderRequest(MainActivityProxy mainActivityProxy, String methodNum, int rmbAmount, JSONObject cardInfo) {
		super(mainActivityProxy);
		this.methodNum = methodNum;
		this.rmbAmount = rmbAmount;
		this.cardInfo = cardInfo;
	}

	@Override
	public void putRequestParams(JSONObject request) {
		try {
			request.put(methodNumKey, methodNum);
			request.put(rmbAmountKey, rmbAmount);
			// A null cardInfo leaves the key out of the body, because org.json's put removes a key
			// whose value is null.
			request.put(cardInfoKey, cardInfo);
			// Channels are computed from methodNum while the body is built, so they always match
			// the method sent alongside them.
			request.put("channels", PayChannels.channelAliases(methodNum));
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public String getApiName() {
		return "order/pay/recharge";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return parsePayResult(code, response);
	}

	public JSONObject parsePayResult(int code, JSONObject response) throws Exception {
		return response;
	}
}
