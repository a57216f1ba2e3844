/*
 * Runnable that shows a managed dialog by ID unless the activity is finishing; exceptions from
 * showDialog, such as an ID the activity cannot create, are logged and not rethrown.
 */
package unnamed;

import com.priravan.plugin.loader.PluginBaseActivity;
import com.priravan.plugin.util.LogPluginUtils;

/**
 * 按ID显示对话框
 */
public final class ShowDialogIdTask implements Runnable {
	public ShowDialogIdTask(PluginBaseActivity activity, int dialogId) {
		_activity = activity;
		_dialogId = dialogId;
	}

	public final void run() {
		if (!_activity.isFinishing()) {
			try {
				_activity.showDialog(_dialogId);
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
