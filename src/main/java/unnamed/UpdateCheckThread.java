/*
 * Thread that reports a plugin's installed version to an update callback. run passes
 * packageInfo.versionCode and the manager's plugin path for packageName to onCheckPluginUpdate.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.priravan.plugin.loader.OnPluginDownloadCallback;
import com.priravan.plugin.loader.PluginManager;

public final class UpdateCheckThread extends Thread {
    final PluginManager manager;
    private final String packageName;
    private final OnPluginDownloadCallback callback;
    private final PackageInfo packageInfo;

    public UpdateCheckThread(PluginManager pluginManager, OnPluginDownloadCallback cb, PackageInfo packageInfo,
                             String packageName) {
        this.manager = pluginManager;
        this.callback = cb;
        this.packageInfo = packageInfo;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // A null callback makes run do nothing; when a callback is given, packageInfo must not be
        // null, or reading versionCode throws.
        if (this.callback != null) {
            this.callback.onCheckPluginUpdate(this.packageInfo.versionCode,
                    this.manager.getPluginPath(this.packageName));
        }
    }
}
