/*
 * Runnable that calls notifyDataSetChanged on its adapter so attached views reload their data; the
 * activity is held but run does not read it.
 */
package unnamed;

import android.widget.BaseAdapter;

import com.priravan.plugin.loader.PluginBaseActivity;

/**
 * 通知Adapter数据发生了改变
 */
public final class NotifyAdapterTask implements Runnable {

	public NotifyAdapterTask(PluginBaseActivity activity, BaseAdapter adapter) {
		_activity = activity;
		_adapter = adapter;
	}

	public final void run() {
		_adapter.notifyDataSetChanged();
	}

	private final BaseAdapter _adapter;
	final PluginBaseActivity _activity;
}
