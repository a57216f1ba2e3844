/*
 * Asks the "coupon/count/unread" endpoint how many coupons arrived since a stored time, saves that
 * count as the tip value and has the proxy refresh its popup.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**[礼券服务:获取未读礼券数量] */
public final class CouponCountRequest extends PayBaseRequest {

	public CouponCountRequest(MainActivityProxy activityProxy) {
		super(activityProxy);
	}

	@Override
	public final String getApiName() {
		return "coupon/count/unread";
	}

	@Override
	public final void buildParams(JSONObject params) {
		try {
			PrefsStore prefsStore = PrefsStore.getInstance(context);
			// The key is prefixed with the user's uid; 0 is sent when no time was stored.
			long lastTime = prefsStore.getPrefs().getLong(prefsStore.getUserInfo().uid + "KEY_LAST_CERTIME", 0);
			params.put("lastTime", lastTime);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	@Override
	public final Object parseResponse(int resultCode, JSONObject result) {
		if(result!= null){
			
		       Logger.debug("礼券 数量"+result);
		       PrefsStore.getInstance(context).setTipCer(result.optInt("count"));
		       proxy.refreshPop();
		}
		return null;
	}

}
