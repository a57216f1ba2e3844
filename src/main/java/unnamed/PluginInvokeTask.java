/*
 * Runnable that starts a plugin activity through PluginLoaderActivity.invoke, calling setActivity,
 * setHandler and onCreate by name with the parameter types each needs.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.priravan.plugin.loader.PluginLoaderActivity;

public final class PluginInvokeTask implements Runnable {
    final PluginLoaderActivity activity;

    public PluginInvokeTask(PluginLoaderActivity pluginLoaderActivity) {
        this.activity = pluginLoaderActivity;
    }

    @Override
    public final void run() {
        // The activity and handler are passed before onCreate, so both are in place when onCreate
        // is invoked with the saved instance state.
        this.activity.invoke("setActivity", new Class[]{Activity.class}, new Object[]{this.activity});
        this.activity.invoke("setHandler", new Class[]{Handler.class}, new Object[]{PluginLoaderActivity.getHandler(this.activity)});
        this.activity.invoke("onCreate", new Class[]{Bundle.class}, new Object[]{PluginLoaderActivity.getSavedInstanceState(this.activity)});
    }
}
