package unnamed;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

/**
 * 礼包详情页面数据刷新任务
 */
public final class GiftDetailRefreshTask implements Runnable {

	final GiftDetailPage page;		// 礼包详情页面界面
	private final GiftbagInfo info;		// 礼包信息实体
	
	/**
	 * 构造器
	 * @param page 礼包详情页面
	 * @param info 礼包信息实体
	 */
	public GiftDetailRefreshTask(GiftDetailPage page, GiftbagInfo info){
		this.page = page;
		this.info = info;
	}
	
	@Override
	public final void run() {
		// Order matters: loading closes, the button is enabled with the server text, and the title
		// fields are copied before the view is redrawn.
		page.dismissLoadingDialog();
		GiftDetailPage.getStateButton(page).setEnabled(true);// 设置领取按钮可用
		GiftDetailPage.getStateButton(page).setText(info.getGiftName());// 设置领取按钮文字
		GiftDetailPage.getGiftInfo(page).setTitle(info.getTitle());
		GiftDetailPage.getGiftInfo(page).setSubtitle(info.getSubtitle());
		// Runs last so the redraw sees the new title and subtitle.
		GiftDetailPage.updateGiftView(page);
	}
}
