/*
 * Claims a gift by its id. fillParams adds the gift id, the first-request flag and the source.
 * sendRequest is replaced so that the reply's IS_SUCESSFUL outcome becomes a string array, read
 * through getResults or getResult. Because the base sendRequest is not called, parseResponse never
 * runs. This override reads only CODE and the outcome fields, so it does not update timestamp, MSG
 * or AC.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 领取礼包
 * 
 */
public class GetGiftRequest extends BaseRequest2<Object> {

	private String giftId;
	private int firstRequest;
	private int from;
	private String[] results;

	@Override
	public Object getResult() {
		return getResults();
	}

	public GetGiftRequest(MainActivityProxy proxy, String giftId,
			int firstRequest, int from) {
		super(proxy);
		this.giftId = giftId;
		this.firstRequest = firstRequest;
		this.from = from;
	}

	@Override
	public void fillParams(JSONObject requestObj) {
		try {
			requestObj.put("GIFT_ID", giftId);
			requestObj.put("IS_FIRST_REQUEST", firstRequest);
			requestObj.put("FROM", from);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	protected String getApiName() {
		return "GET_GIFT";
	}

	@Override
	protected boolean handlesForbidden() {
		return true;
	}

	@Override
	protected int sendRequest(JSONObject requestObj) {
		int result = 0;
		// A new client is made for each call, so the base class's client is not used here.
		ApiHttpClient crypter2 = new ApiHttpClient(context);
		String data = crypter2.post(requestObj.toString());
		if (!crypter2.isCanceled()) {
			if (!TextUtils.isEmpty(data)) {
				String stateStr;
				String messageStr;
				int i;
				String gameKey;
				String obtainTime;
				String gamePkg;
				int surplus;
				String requestInterval;
				String requestCount;
				try {
					JSONObject json = new JSONObject(data);
					code = json.optInt("CODE");
					// Only a 200 CODE fills results. Any other code is returned as it is, and
					// results keeps its previous value.
					if (200 == code) {
						i = json.optInt("IS_SUCESSFUL");
						Logger.debug("是否领取成功: " + i);
						stateStr = json.optString("STATE");
						Logger.debug("state: " + stateStr);
						// Element 0 is the outcome and element 1 the state. Outcome 0 adds the
						// message. Outcome 1 adds the key, obtain time and remaining count, so
						// SURPLUS 5 gives {"1", state, key, time, "5"}. Outcome 2 adds the
						// interval, the count and this request's first-request flag. Any other
						// outcome leaves results unchanged.
						switch (i) {
						case 0:// 领取失败
							messageStr = json.optString("MESSAGE");
							results = new String[] { String.valueOf(i),
									stateStr, messageStr };
							break;
						case 1:// 领取成功
							gameKey = json.optString("GAME_KEY");
							Logger.debug("game_key: " + gameKey);
							obtainTime = json.optString("OBTAIN_TIME");
							Logger.debug("obtain_time" + obtainTime);
							gamePkg = json.optString("GAME_PKG");
							surplus = json.optInt("SURPLUS");
							Logger.debug("game_pkg: " + gamePkg);
							results = new String[] { String.valueOf(i),
									stateStr, gameKey, obtainTime,
									String.valueOf(surplus) };
							break;
						case 2:// 领取频繁
							requestInterval = json.optString("REQUEST_INTERVAL");
							Logger.debug("request_interval: " + requestInterval);
							requestCount = json.optString("REQUEST_COUNT");
							Logger.debug("request_count: " + requestCount);
							results = new String[] { String.valueOf(i),
									stateStr, requestInterval, requestCount,
									String.valueOf(firstRequest) };
							break;
						}
						// Returns 200 even for a failed or throttled claim. Callers tell these
						// apart by results[0].
						result = 200;
					} else {
						result = code;
					}
				} catch (Exception e) {
					// Returns the CODE read so far, which is 0 if the body was not JSON.
					Logger.log(e);
					result = code;
				}
			} else {
				// With no body the result is -1 and the message is the network-error text. The
				// toast follows the same conditions as in the base class.
				result = -1;
				this.message = "网络连接异常，请稍后重试";
				if (SystemInfo.isNetworkUnavailable(context)
						&& shouldShowToast() && null != proxy
						&& null != proxy.getCurrentPage()
						&& !proxy.getCurrentPage().isPauseState()
						&& proxy.getCurrentPage() instanceof ActionBarPage)
					proxy.getCurrentPage().showToastSafe(this.message);
			}
		} else {
			result = 0;
		}
		return result;
	}

	@Override
	public Object parseResponse(String data) {
		// Always null; the parsed data is kept in results.
		return null;
	}

	public String[] getResults() {
		return results;
	}

}
