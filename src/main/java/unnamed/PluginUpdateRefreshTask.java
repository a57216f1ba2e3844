/*
 * Runnable that calls PluginUpdatePage.refreshUpdateButton on the held page; it keeps no other
 * state.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

public final class PluginUpdateRefreshTask implements Runnable {

	final PluginUpdatePage page;
	
	public PluginUpdateRefreshTask(PluginUpdatePage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		PluginUpdatePage.refreshUpdateButton(this.page);
	}

}
