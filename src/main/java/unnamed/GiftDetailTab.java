/*
 * Tab loader for the gift detail page that delegates both callbacks to the page. loadData calls
 * GiftDetailPage.loadDetail, and createView calls page.createContentView.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 礼包详情Tab页面
 */
public final class GiftDetailTab extends PageLoader {
	
	final GiftDetailPage page;		// 礼包详情页面界面
	
	/**
	 * 构造器
	 * @param page 礼包详情页面界面对象
	 * @param drawer 主Activity代理对象
	 */
	public GiftDetailTab(GiftDetailPage page, MainActivityProxy drawer){
		super(drawer);
		this.page = page;
	}

	/**
	 * 判断切换Tab时，回调方法
	 */
	@Override
	public boolean loadData() {
		// The boolean from loadDetail is handed straight back to the PageLoader caller.
		return GiftDetailPage.loadDetail(page);
	}

	/**
	 * 创建展示界面，回调方法
	 */
	@Override
	public View createView() {
		return page.createContentView();
	}
}
