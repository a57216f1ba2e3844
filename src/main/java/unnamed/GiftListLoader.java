/*
 * Background loader for the gift list. loadData fetches the gift groups through the page, and
 * createView reports a stat event, builds a bare ListView, stores it on the page and binds the
 * gift list to it.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 礼包列表加载后台任务类
 */
public final class GiftListLoader
		extends PageLoader {

	final GiftPage page;

	public GiftListLoader(GiftPage page,
						  MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final boolean loadData() {
		// The value 2 is passed through to the page unchanged.
		return GiftPage.loadGiftGroups(this.page, 2);
	}

	@Override
	public final View createView() {
		StatCodes.reportEvent(this.page.getMainActivityProxy(), StatCodes.eventCode124_100);
		// Stored on the page first, so the later getListView calls in this method, including the
		// return, get this same instance.
		GiftPage.setListView(this.page, new ListView(this.page.getActivity()));
		// A transparent cache hint with no divider, fading edge or scrollbar gives a plain list.
		GiftPage.getListView(this.page).setCacheColorHint(0);
		GiftPage.getListView(this.page).setDivider(null);
		GiftPage.getListView(this.page).setDividerHeight(0);
		GiftPage.getListView(this.page).setFadingEdgeLength(0);
		GiftPage.getListView(this.page).setVerticalScrollBarEnabled(false);
		GiftPage.bindMyGiftList(this.page);
		return GiftPage.getListView(this.page);
	}
}
