/*
 * Runnable that shows one Dialog when run. The PluginBaseActivity is stored with it but not used
 * by run.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class ShowDialogInstanceTask implements Runnable {
    private final Dialog dialog;
    final PluginBaseActivity activity;

    public ShowDialogInstanceTask(PluginBaseActivity pluginBaseActivity, Dialog dialog) {
        this.activity = pluginBaseActivity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
