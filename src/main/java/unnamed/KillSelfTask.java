/*
 * Finishes the host activity through the update page's proxy. It then sends the JSON object
 * {"killSelf":true} to the SDK callback with code 4.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

import org.json.JSONException;
import org.json.JSONObject;

public final class KillSelfTask implements Runnable {

	
	
	final PluginUpdatePage page;
	public KillSelfTask(PluginUpdatePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		// The cast assumes the page's main virtual activity is a MainActivityProxy; any other type
		// throws ClassCastException.
		MainActivityProxy proxy = (MainActivityProxy)this.page.getMainPluginVirtualActivity();
		// The activity is finished before the SDK is notified.
		proxy.getActivity().finish();
		JSONObject json = new JSONObject();
		try {
			json.put("killSelf", true);
		} catch (JSONException e) {
		}
		
		proxy.callbackSdk(4, json.toString());
	}
}
