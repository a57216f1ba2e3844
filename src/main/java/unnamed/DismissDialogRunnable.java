/*
 * Wraps a dialog dismissal in a Runnable so it can be posted to another thread or handler; run
 * dismisses the dialog captured by the constructor.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.framework.PluginActivityProxy;

public final class DismissDialogRunnable implements Runnable {

    final PluginActivityProxy proxy;

    private final Dialog dialog;

    /**
     * Constructor.
     *
     * @param dialog The dialog which shows related UI
     */
    public DismissDialogRunnable(PluginActivityProxy proxy, Dialog dialog) {
        super();
        this.proxy = proxy;
        this.dialog = dialog;
    }

    public final void run() {
        dialog.dismiss();
    }
}
