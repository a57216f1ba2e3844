/*
 * Holds a plugin manager and a message string, and when run displays that message as a
 * long-duration toast.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginManager;

public final class PluginPathToastTask implements Runnable {
	public PluginPathToastTask(PluginManager manager, String str) {
		_manager = manager;
		_str = str;
	}

	public final void run() {
		// Shown with the manager's stored context.
		Toast.makeText(_manager.mContext, _str, Toast.LENGTH_LONG).show();
	}

	private final String _str;
	final PluginManager _manager;
}
