/*
 * Background thread that waits one second, then posts a DelayedToastTask to the PluginManager's
 * handler so the toast is shown on that handler's thread.
 */
package unnamed;

import com.priravan.plugin.loader.PluginManager;

/**
 * 延迟1秒后显示提示消息
 */
public final class DelayedToastThread extends Thread {
	public DelayedToastThread(PluginManager manager, String str) {
		_manager = manager;
		_str = str;
	}

	public final void run() {
		try {
			// An interrupt only cuts the wait short; the toast is still posted.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
		// If the handler has not been created yet, the message is dropped without any notice.
		if (_manager.mHandler != null)
			_manager.mHandler.post(new DelayedToastTask(this, _str));
	}

	private final String _str;
	final PluginManager _manager;
}
