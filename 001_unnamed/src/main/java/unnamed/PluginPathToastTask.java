package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginManager;

public final class PluginPathToastTask implements Runnable {
	public PluginPathToastTask(PluginManager manager, String str) {
		_manager = manager;
		_str = str;
	}

	public final void run() {
		// Duration 1 is Toast.LENGTH_LONG; shown with the manager's stored context.
		Toast.makeText(_manager.mContext, _str, 1).show();
	}

	private final String _str;
	final PluginManager _manager;
}
