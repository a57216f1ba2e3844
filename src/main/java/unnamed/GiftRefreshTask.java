/*
 * Runnable that, when run, calls refreshIcon on the held Java gift detail page.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;

/**
 * Desc: 礼包ICON刷新任务
 */
public final class GiftRefreshTask implements Runnable {

	final GiftDetailForJavaPage page;

	public GiftRefreshTask(GiftDetailForJavaPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		GiftDetailForJavaPage.refreshIcon(this.page);
	}
}
