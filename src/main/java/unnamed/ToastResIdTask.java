/*
 * Runnable that shows a toast whose text is loaded from a string resource ID, using the activity's
 * base context and the given duration.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginBaseActivity;

/**
 * 显示提示消息
 */
public final class ToastResIdTask implements Runnable {
	public ToastResIdTask(PluginBaseActivity activity, int resid, int duration) {
		_activity = activity;
		_resid = resid;
		_duration = duration;
	}

	public final void run() {
		Toast.makeText(_activity.getBaseContext(), _resid, _duration).show();
	}

	private final int _duration;
	private final int _resid;
	final PluginBaseActivity _activity;
}
