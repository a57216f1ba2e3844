package unnamed;

import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

/**
 * Refreshes the update button of the stored page through PluginUpdatePage.refreshUpdateButton, its
 * sole action.
 */
public final class PluginUpdateTaskD implements Runnable {

	final PluginUpdatePage page;

	public PluginUpdateTaskD(PluginUpdatePage page) {
		this.page = page;
	}

	public final void run() {
		PluginUpdatePage.refreshUpdateButton(page);
	}
}
