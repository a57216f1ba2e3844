/*
 * Runnable that, when run, calls reloadGiftIcon on the held gift detail page.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * Desc: 重新加载礼包ICON任务
 */
public final class GiftDetailReloadTask implements Runnable {

	final GiftDetailPage page;

	public GiftDetailReloadTask(GiftDetailPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		GiftDetailPage.reloadGiftIcon(this.page);
	}
}
