/*
 * Thread that prepares its own looper, publishes a handler for it in the PluginManager's mHandler,
 * and then runs the message loop until the looper quits.
 */
package unnamed;

import android.os.Looper;

import com.priravan.plugin.loader.PluginManager;

public final class PluginLooperThread extends Thread {
	private PluginLooperThread(PluginManager manager) {
		_manager = manager;
	}

	public PluginLooperThread(PluginManager manager, byte unused) {
		this(manager);
	}

	public final void run() {
		Looper.prepare();
		// The handler must be built after Looper.prepare so it binds to this thread; until this
		// line runs, mHandler stays unset and callers that check it skip posting.
		this._manager.mHandler = new PluginLooperHandler(this);
		Looper.loop();
	}

	final PluginManager _manager;
}
