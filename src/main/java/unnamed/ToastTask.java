/*
 * Runnable that shows a long toast with a fixed message, taking its Context from the PluginManager
 * through PluginManager.getContext.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginManager;

public final class ToastTask implements Runnable {
    private final String message;
    final PluginManager manager;

    public ToastTask(PluginManager pluginManager, String str) {
        this.manager = pluginManager;
        this.message = str;
    }

    @Override
    public final void run() {
        Toast.makeText(PluginManager.getContext(this.manager), this.message, Toast.LENGTH_LONG).show();
    }
}
