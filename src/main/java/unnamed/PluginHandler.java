/*
 * Handler created with no explicit looper, so it binds to the creating thread's looper; it hands
 * every message to the plugin activity's onHandleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class PluginHandler extends Handler {
	public PluginHandler(PluginBaseActivity activity) {
		super();
		_activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		_activity.onHandleMessage(msg);
	}

	final PluginBaseActivity _activity;
}
