/*
 * Defers a text toast: the constructor captures the proxy, message and duration, and run shows the
 * toast through the proxy's mContext, so it can be posted to the UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.framework.PluginActivityProxy;

public final class ShowToastMessageRunnable implements Runnable {

    private final CharSequence text;

    private final int duration;

    final PluginActivityProxy proxy;

    public ShowToastMessageRunnable(PluginActivityProxy proxy, CharSequence text, int duration) {
        this.proxy = proxy;
        this.text = text;
        this.duration = duration;
    }

    public final void run() {
        Toast.makeText(proxy.mContext, text, duration).show();
    }
}
