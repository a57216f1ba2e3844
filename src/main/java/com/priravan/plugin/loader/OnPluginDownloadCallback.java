package com.priravan.plugin.loader;

/**
 * Receives the result of a plug-in update check: the version code of the plug-in in use and the
 * path of its archive.
 */
public interface OnPluginDownloadCallback {
	void onCheckPluginUpdate(int versionCode, String pluginPath);
}
