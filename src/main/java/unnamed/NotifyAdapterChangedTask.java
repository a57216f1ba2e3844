/*
 * Runnable that calls notifyDataSetChanged on one BaseAdapter, so attached list views refresh. The
 * activity is stored but not used by run.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class NotifyAdapterChangedTask implements Runnable {
    private final BaseAdapter adapter;
    final PluginBaseActivity activity;

    public NotifyAdapterChangedTask(PluginBaseActivity pluginBaseActivity, BaseAdapter baseAdapter) {
        this.activity = pluginBaseActivity;
        this.adapter = baseAdapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
