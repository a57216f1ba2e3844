/*
 * Runnable that calls show on its Dialog; the PluginActivityProxy is stored next to it, but run
 * does not read it.
 */
package unnamed;

import android.app.Dialog;

import com.priravan.plugin.framework.PluginActivityProxy;

/**
 * 显示对话框
 */
public final class DialogShowTask implements Runnable {
	public DialogShowTask(PluginActivityProxy proxy, Dialog dialog) {
		this.proxy = proxy;
		_dialog = dialog;
	}

	public final void run() {
		_dialog.show();
	}

	private final Dialog _dialog;
	final PluginActivityProxy proxy;
}
