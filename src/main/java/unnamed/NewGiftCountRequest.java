/*
 * Asks for the number of gifts added since the stored gift tip time. When that number is positive,
 * it saves the count and asks the proxy to refresh its pop-up. The request runs without toasts and
 * its result is always null.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class NewGiftCountRequest extends BaseRequest2 {

	public NewGiftCountRequest(MainActivityProxy proxy) {
		super(proxy);
	}

	@Override
	public void fillParams(JSONObject requestJson) {
		try {
			requestJson.put("TIMESTAMP", SdkPreferences.getInstance(context)
					.getTipGift());
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	protected String getApiName() {
		return "NEW_GIFT_CNT";
	}

	@Override
	public Object parseResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (json.optInt("CODE") == 200) {
				// A NEW_CNT of 0 or a missing NEW_CNT leaves the stored count unchanged.
				if (json.optInt("NEW_CNT") > 0) {
					int giftNum = json.optInt("NEW_CNT");
					SdkPreferences.getInstance(context).setGiftNum(giftNum);
					// Relies on a proxy, which the only constructor takes.
					proxy.refreshPop();
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		return null;
	}

	@Override
	protected boolean shouldShowToast() {
		return false;
	}
}
