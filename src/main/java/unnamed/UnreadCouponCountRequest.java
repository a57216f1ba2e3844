/*
 * Asks how many coupons arrived since the last coupon time stored in SdkPreferences, stores that
 * count and asks the proxy to refresh its popup.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class UnreadCouponCountRequest extends PayBaseRequest {

	public UnreadCouponCountRequest(MainActivityProxy proxy) {
		super(proxy);
	}

	@Override
	public void putRequestParams(JSONObject ret) {
		try {
			ret.put("lastTime", SdkPreferences.getInstance(context).getLastCerTime());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * A non-null reply stores "count", or 0 when it is absent, in SdkPreferences before refreshPop
	 * runs, so the refresh happens after the new value is saved. A null reply does neither, and
	 * the method always returns null.
	 */
	@Override
	public Object parseResponse(int resultCode, JSONObject response) {
		if (response != null) {
			Logger.debug("礼券 数量" + response);
			SdkPreferences.getInstance(context).setTipCer(response.optInt("count"));
			proxy.refreshPop();
		}
		return null;
	}

	@Override
	public String getApiName() {
		return "coupon/count/unread";
	}

}
