/*
 * Runnable that dismisses a managed dialog by its ID on the given plugin activity.
 */
package unnamed;

import com.priravan.plugin.loader.PluginBaseActivity;
import com.priravan.plugin.util.LogPluginUtils;

/**
 * 按ID关闭对话框
 */
public final class DismissDialogIdTask implements Runnable {
	public DismissDialogIdTask(PluginBaseActivity activity, int dialogId) {
		_activity = activity;
		_dialogId = dialogId;
	}

	public final void run() {
		// A finishing activity is skipped. Failures from dismissDialog, such as an ID that was
		// never shown, are logged and not rethrown to the running thread.
		if (!_activity.isFinishing()) {
			try {
				_activity.dismissDialog(_dialogId);
			} catch (IllegalArgumentException e) {
				LogPluginUtils.e(e);
			} catch (Exception e) {
				LogPluginUtils.e(e);
			}
		}
	}

	private final int _dialogId;
	final PluginBaseActivity _activity;
}
