/*
 * Runnable that shows a toast whose text comes from a string resource id, using the activity's
 * base context to look it up.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class ToastResourceTask implements Runnable {
    private final int textResId;
    private final int duration;
    final PluginBaseActivity activity;

    public ToastResourceTask(PluginBaseActivity pluginBaseActivity, int i, int i2) {
        this.activity = pluginBaseActivity;
        this.textResId = i;
        this.duration = i2;
    }

    @Override
    public final void run() {
        // duration is handed straight to makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(this.activity.getBaseContext(), this.textResId, this.duration).show();
    }
}
