/*
 * Tab loader for a gift list. loadData loads gift groups with argument 2. createView reports a
 * stat event, builds a fresh ListView on the page's activity and strips its visual extras. It then
 * stores the ListView on the page and binds the list through bindMyGiftList.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 礼包中心页面礼包列表Tab页面
 */
public final class GiftListPageTab extends PageLoader {
	
	final GiftPage page;		// 礼包中心页面界面

	/**
	 * 构造器
	 * @param page 礼包中心页面对象
	 * @param drawer 主Activity代理对象
	 */
	public GiftListPageTab(GiftPage page, MainActivityProxy drawer) {
		super(drawer);
		this.page = page;
	}
	
	/**
	 * 判断切换Tab时，回调方法
	 */
	@Override
	public boolean loadData() {
		return GiftPage.loadGiftGroups(page, 2);
	}

	/**
	 * 创建展示界面，回调方法
	 */
	@Override
	public View createView() {
		// 统计Tab展示
		StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode124_100);
		// A new ListView replaces the stored one on each call, so bindMyGiftList must come after
		// setListView.
		GiftPage.setListView(page, new ListView(page.getActivity()));
		// A cache color hint of 0 is transparent, letting the list draw over its background while
		// scrolling.
		GiftPage.getListView(page).setCacheColorHint(0);
		GiftPage.getListView(page).setDivider(null);
		GiftPage.getListView(page).setDividerHeight(0);
		GiftPage.getListView(page).setFadingEdgeLength(0);
		GiftPage.getListView(page).setVerticalScrollBarEnabled(false);
		GiftPage.bindMyGiftList(page);
		return GiftPage.getListView(page);
	}
}
