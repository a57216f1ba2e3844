/*
 * Shows a toast whose content is a caller-supplied View instead of text; run builds the Toast with
 * the proxy's mContext, applies the duration, pins it to the top of the screen with zero offsets
 * and shows it.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.priravan.plugin.framework.PluginActivityProxy;

public final class ShowToastViewRunnable implements Runnable {

    private final View view;

    private final int duration;

    final PluginActivityProxy proxy;

    public ShowToastViewRunnable(PluginActivityProxy proxy, int duration, View view) {
        this.proxy = proxy;
        this.duration = duration;
        this.view = view;
    }

    public final void run() {
        Toast toast = new Toast(proxy.mContext);
        toast.setDuration(duration);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
