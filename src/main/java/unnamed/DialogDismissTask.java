/*
 * Runnable that dismisses a single Dialog when run, so the dismiss can be handed to anything that
 * executes Runnables.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.framework.PluginActivityProxy;

public final class DialogDismissTask implements Runnable {
    /**
     * The dialog given at construction; run calls dismiss on it every time it runs.
     */
    private final Dialog dialog;
    final PluginActivityProxy proxy;

    public DialogDismissTask(PluginActivityProxy proxy, Dialog dialog) {
        this.proxy = proxy;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
