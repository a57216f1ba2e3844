/*
 * Thread that reports the given package's versionCode and the plugin path from PluginManager to
 * the download callback; with no callback it does nothing.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.priravan.plugin.loader.OnPluginDownloadCallback;
import com.priravan.plugin.loader.PluginManager;

/**
 * 回调插件更新检查结果
 */
public final class PluginUpdateCheckThread extends Thread {
	public PluginUpdateCheckThread(PluginManager manager, OnPluginDownloadCallback respond, PackageInfo pi, String name) {
		_manager = manager;
		_callback = respond;
		_pi = pi;
		_pluginName = name;
	}

	public final void run() {
		// pi must be non-null whenever a callback is given, because its versionCode is read before
		// the callback is called.
		if (_callback != null)
			_callback.onCheckPluginUpdate(this._pi.versionCode, this._manager.getPluginPath(_pluginName));
	}

	private final PackageInfo _pi;
	final PluginManager _manager;
	private final String _pluginName;
	private final OnPluginDownloadCallback _callback;
}
