/*
 * Runnable that calls dismiss on its Dialog directly. Unlike the ID-based task, it does not check
 * whether the activity is finishing.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.loader.PluginBaseActivity;

/**
 * 关闭对话框
 */
public final class DismissDialogTask implements Runnable {
	public DismissDialogTask(PluginBaseActivity activity, Dialog dialog) {
		_activity = activity;
		_dialog = dialog;
	}

	public final void run() {
		_dialog.dismiss();
	}

	private final Dialog _dialog;
	final PluginBaseActivity _activity;
}
