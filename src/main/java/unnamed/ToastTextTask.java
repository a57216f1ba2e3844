/*
 * Runnable that shows the given text as a toast for the given duration through the activity's base
 * context, the same steps as ToastCharSequenceTask.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.plugin.loader.PluginBaseActivity;

public final class ToastTextTask implements Runnable {
	public ToastTextTask(PluginBaseActivity activity, CharSequence text, int duration) {
		_activity = activity;
		_text = text;
		_duration = duration;
	}

	public final void run() {
		Toast.makeText(_activity.getBaseContext(), _text, _duration).show();
	}

	private final int _duration;
	private final CharSequence _text;
	final PluginBaseActivity _activity;
}
