/*
 * Runnable posted by DelayedToastThread that shows its text as a long toast, using the owning
 * PluginManager's context.
 */
package unnamed;

import android.widget.Toast;

final class DelayedToastTask implements Runnable {
	DelayedToastTask(DelayedToastThread thread, String str) {
		_thread = thread;
		_str = str;
	}

	public final void run() {
		// Runs on the posting handler's thread.
		Toast.makeText(_thread._manager.mContext, _str, Toast.LENGTH_LONG).show();
	}

	private final String _str;
	final DelayedToastThread _thread;
}
