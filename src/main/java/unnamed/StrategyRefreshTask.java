package unnamed;

import com.priravan.usercenter.sdk.activity.WebStrategyDetailPage;

/**
 * 攻略详情页面下载按钮刷新任务
 */
public final class StrategyRefreshTask implements Runnable {

	/**
	 * Page whose download button is refreshed.
	 */
	final WebStrategyDetailPage page;

	public StrategyRefreshTask(WebStrategyDetailPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		WebStrategyDetailPage.refreshButton(this.page);
	}
}
