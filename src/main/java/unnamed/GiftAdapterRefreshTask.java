/*
 * Runnable that tells the gift page's list adapter its data changed, so the list redraws; post it
 * to the UI thread.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GiftPage;

/**
 * 礼包列表项适配器更新任务
 */
public final class GiftAdapterRefreshTask implements Runnable {
	
	final GiftPage page;		// 礼包中心页面界面
	
	/**
	 * 构造器
	 * @param page 礼包中心页面对象
	 */
	public GiftAdapterRefreshTask(GiftPage page){
		this.page = page;
	}
	
	@Override
	public final void run() {
		GiftPage.getAdapter(page).notifyDataSetChanged();
	}
}
