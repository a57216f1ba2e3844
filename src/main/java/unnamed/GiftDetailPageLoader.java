/*
 * PageLoader for the gift detail page: loadData returns the result of the page's loadDetail, and
 * createView returns the View the page gives back.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * Desc: 礼包详情加载任务
 */
public final class GiftDetailPageLoader extends PageLoader {

	final GiftDetailPage page;

	public GiftDetailPageLoader(GiftDetailPage page,
			MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final boolean loadData() {
		return GiftDetailPage.loadDetail(this.page);
	}

	@Override
	public final View createView() {
		// The returned value is the page's content View, whatever the getter's name suggests.
		return this.page.getVerticalMargin();
	}
}
