/*
 * Defers a toast whose text is a string resource id; run creates it with the proxy's mActivity, so
 * the id is resolved against that activity's resources.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.framework.PluginActivityProxy;

public final class ShowToastResRunnable implements Runnable {

    private final int resId;

    private final int duration;

    final PluginActivityProxy proxy;

    public ShowToastResRunnable(PluginActivityProxy proxy, int resId, int duration) {
        this.proxy = proxy;
        this.resId = resId;
        this.duration = duration;
    }

    public final void run() {
        Toast.makeText(proxy.mActivity, resId, duration).show();
    }
}
