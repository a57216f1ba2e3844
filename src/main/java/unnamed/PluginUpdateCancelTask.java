/*
 * Runnable that only refreshes the plugin update page's update button through
 * PluginUpdatePage.refreshUpdateButton.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PluginUpdatePage;

public final class PluginUpdateCancelTask implements Runnable {
	
	final PluginUpdatePage page;
	
	public PluginUpdateCancelTask(PluginUpdatePage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		PluginUpdatePage.refreshUpdateButton(this.page);
		
	}

}
