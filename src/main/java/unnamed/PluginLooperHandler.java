/*
 * Handler created on PluginLooperThread's looper. Its handleMessage ignores every message, so only
 * posted Runnables, which bypass handleMessage, have any effect.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class PluginLooperHandler extends Handler {
	PluginLooperHandler(PluginLooperThread thread) {
		super();
		_thread = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
	}

	final PluginLooperThread _thread;
}
