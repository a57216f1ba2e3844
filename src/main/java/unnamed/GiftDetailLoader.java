/*
 * PageLoader for the Java gift detail page: loadData delegates to the page's loadDetailInfo and
 * returns its result, and createView returns the View the page gives back.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 *  描　　述：礼包详情加载任务
 */
public final class GiftDetailLoader extends PageLoader {

	final GiftDetailForJavaPage page;

	public GiftDetailLoader(GiftDetailForJavaPage page,
			MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final boolean loadData() {
		return GiftDetailForJavaPage.loadDetailInfo(page);
	}

	@Override
	public final View createView() {
		// The returned value is the page's content View, whatever the getter's name suggests.
		return page.getVerticalMargin();
	}
}
