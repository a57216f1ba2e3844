package unnamed;

import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

/**
 * Calls PluginUpdatePage.refreshUpdateButton on the page given to the constructor, and does
 * nothing else.
 */
public final class PluginUpdateTaskA implements Runnable {

	final PluginUpdatePage page;

	public PluginUpdateTaskA(PluginUpdatePage page) {
		this.page = page;
	}

	public final void run() {
		PluginUpdatePage.refreshUpdateButton(page);
	}
}
