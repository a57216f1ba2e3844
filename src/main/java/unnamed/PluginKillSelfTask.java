/*
 * Finishes the proxy's activity, then reports {"killSelf":true} to the SDK under callback code 4,
 * in that order.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginKillSelfTask implements Runnable {
	final PluginUpdatePage page;

	public PluginKillSelfTask(PluginUpdatePage page) {
		this.page = page;
	}

	public final void run() {
		// The page's main virtual activity must be a MainActivityProxy, or this cast throws
		// ClassCastException.
		MainActivityProxy proxy = (MainActivityProxy) this.page.getMainPluginVirtualActivity();
		proxy.getActivity().finish();
		JSONObject json = new JSONObject();
		try {
			json.put("killSelf", true);
		} catch (JSONException e) {
		}
		proxy.callbackSdk(4, json.toString());
	}
}
