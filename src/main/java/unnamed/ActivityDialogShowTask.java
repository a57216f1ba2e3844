/*
 * Wraps a Dialog in a Runnable whose run calls show on it, so the call happens on whichever thread
 * executes the task; Android expects that to be the dialog's UI thread.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.loader.PluginBaseActivity;

/**
 * 显示对话框
 */
public final class ActivityDialogShowTask
implements Runnable {

	public ActivityDialogShowTask(PluginBaseActivity activity, Dialog dialog) {
		_activity = activity;
		_dialog = dialog;
	}

	@Override
	public final void run() {
		_dialog.show();
	}

	private final Dialog _dialog;
	final PluginBaseActivity _activity;
}
