/*
 * Runnable that dismisses one Dialog when run. The PluginBaseActivity is only stored alongside it
 * and is not read by run.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class DismissDialogInstanceTask implements Runnable {
    private final Dialog dialog;
    final PluginBaseActivity activity;

    public DismissDialogInstanceTask(PluginBaseActivity pluginBaseActivity, Dialog dialog) {
        this.activity = pluginBaseActivity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
