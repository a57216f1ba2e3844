/*
 * Tab loader for the gift center list. loadData calls loadTabData with 1. createView inflates a
 * container and a separate no-data header, stores their views on the page and registers the page.
 * It then sets up the list adapter by load state. State 1 binds an adapter keyed "UC_GIFT_LIST".
 * State 2 adds the header first and binds one keyed "UC_OTHER_GIFT_LIST". Any other state returns
 * the container with no adapter.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 礼包中心礼包列表Tab页面
 */
public final class GiftPageTab extends PageLoader {
	
	final GiftPage page;		// 礼包中心页面界面对象
	
	/**
	 * 构造器
	 * @param page 礼包中心页面对象
	 * @param drawer 主Activity代理对象
	 */
	public GiftPageTab(GiftPage page, MainActivityProxy drawer) {
		super(drawer);
		this.page = page;
	}
	
	/**
	 * 判断切换Tab时，回调方法
	 */
	@Override
	public boolean loadData() {
		return GiftPage.loadTabData(page, 1);
	}

	/**
	 * 创建展示界面，回调方法
	 */
	@Override
	public View createView() {
		// 统计Tab展示
		StatReporter.report(page.getPageContext(), StatReporter.GIFT_TAB);
		View mContainerView = page.inflate(R.layout.allgiftbag_layout);
		// Inflated separately so it can be added as a list header in state 2; in state 1 it is
		// built but never attached.
		View no_data_view = page.inflate(R.layout.no_data_view_layout);
		GiftPage.setErrorImage(page, (ImageView)no_data_view.findViewById(R.id.iv_error));
		GiftPage.getErrorImage(page).setImageDrawable(page.getDrawable(R.drawable.img_expression_sad));
		GiftPage.setErrorText(page, (TextView)no_data_view.findViewById(R.id.tv_error));
		GiftPage.setListTitle(page, (TextView)no_data_view.findViewById(R.id.tv_list_title));
		// 设置无礼包时的提示文字
		GiftPage.getErrorText(page).setText("当前游戏无礼包");
		GiftPage.getListTitle(page).setText("热门礼包");
		GiftPage.setGiftListView(page, (ListView)mContainerView.findViewById(R.id.lv_gift));
		// Registration happens in every load state, before any adapter is chosen.
		PageRegistry.getInstance().addPage(page);
		// 根据礼包列表数据加载状态展示列表
		switch (GiftPage.getLoadState(page)) {
		case 1:// 当前游戏礼包列表
			// The adapter serves as both the list's data source and its item click listener.
			GiftPage.setAdapter(page, new GiftListAdapter(page,page.getPageContext(), GiftPage.getGiftList(page), 
					"UC_GIFT_LIST",GiftPage.getGiftListView(page),
					8));
			GiftPage.getAdapter(page).register();
			GiftPage.getGiftListView(page).setAdapter(GiftPage.getAdapter(page));
			GiftPage.getGiftListView(page).setOnItemClickListener(GiftPage.getAdapter(page));
			break;

		case 2:// 当前游戏无礼包，展示热门礼包列表
			// Added before setAdapter, which older ListView versions require. Null data and false
			// make the header unselectable.
			GiftPage.getGiftListView(page).addHeaderView(no_data_view, null, false);
			GiftPage.setAdapter(page, new GiftListAdapter(page,page.getPageContext(), GiftPage.getGiftList(page), 
					"UC_OTHER_GIFT_LIST",GiftPage.getGiftListView(page),
					8));
			GiftPage.getAdapter(page).register();
			GiftPage.getGiftListView(page).setAdapter(GiftPage.getAdapter(page));
			GiftPage.getGiftListView(page).setOnItemClickListener(GiftPage.getAdapter(page));
			break;
			
		// E.g. a state of 0 leaves lv_gift without an adapter, so the container shows an empty
		// list.
		default:
			break;
		}
		return mContainerView;
	}
}
