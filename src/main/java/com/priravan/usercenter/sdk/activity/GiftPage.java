/*
 * Shows gifts in two swipeable tabs: an all-gifts list built from up to three server lists, and
 * the user's own gifts. Each tab is a PageLoader whose loadData calls loadGifts with tag 1 or 2.
 * Its createView then binds what loadGifts left in the shared fields giftSections, listType and
 * myGifts. selectTab keeps the tab labels, underline views and currentTab in step with the pager.
 * A result with request code 100 reloads the all-gifts tab, selecting page 1 reloads my gifts, and
 * GiftManager change events refresh the all-gifts adapter.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.RefreshListView;
import unnamed.GiftAdapter;
import unnamed.GiftListRequest;
import unnamed.GiftManager;
import unnamed.GiftSectionAdapter;
import unnamed.GiftVipListRequest;
import unnamed.GiftbagListRequest;
import unnamed.InterceptLayout;
import unnamed.PageLoader;
import unnamed.BaseTouchLayout;
import unnamed.Section;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import com.priravan.usercenter.sdk.activity.PluginViewPage.ViewPagerAdapter;

public class GiftPage extends ActionBarPage implements BaseTouchLayout.OnPageChangeListener, GiftManager.GiftChangeListener {

	private LinearLayout rootView;
	private List<Section<GiftbagInfo>> giftSections;
	private List<GiftbagInfo> myGifts;
	private ListView giftListView;
	private GiftSectionAdapter listAdapter;
	private PageLoader allGiftTab;
	private PageLoader myGiftTab;
	private TextView allTab;
	private TextView myTab;
	/**
	 * Index of the highlighted tab, 0 for all gifts and 1 for my gifts; only selectTab assigns it.
	 */
	private int currentTab = 0;
	/**
	 * Stays 1 in this class; it is passed to both GiftbagListRequest and GiftAdapter.
	 */
	private int currentPage = 1;
	private GiftAdapter myGiftAdapter;
	private View allBgUp;
	private View allBgDown;
	private View myBgUp;
	private View myBgDown;
	private InterceptLayout viewPager;
	private ViewPagerAdapter pagerAdapter;
	private List<View> pageViews;
	private RefreshListView giftListWidget;
	/**
	 * 0 until loadGifts finds a list, 1 for VIP or regular sections, 2 for the other-gifts
	 * fallback; createView picks the adapter and header from it.
	 */
	private int listType;
	private ImageView errorIconView;
	private TextView errorTextView;
	private TextView listTitleView;
	private LinearLayout listContainer;

	/**
	 * 获取礼包列表
	 * 
	 * @param tag
	 *            1：全部礼包，2：我的礼包
	 */
	private boolean loadGifts(int tag) {

		// Tag 1 builds up to 20 entries from three sources; sections are only added, so
		// giftSections must be null before a fresh load.
		if (tag == 1) {
			GiftVipListRequest giftVipListRequest = new GiftVipListRequest(getMainActivityProxy(), getActivity().getPackageName(), 0, 20);
			int status = giftVipListRequest.execute();
			int giftSize = 0;
			if (status == 200) {
				List<GiftbagInfo> vipGiftList = (List<GiftbagInfo>) giftVipListRequest.getResult();
				if (vipGiftList != null && vipGiftList.size() > 0) {
					listType = 1;
					giftSize = vipGiftList.size();
					giftSections = new ArrayList<Section<GiftbagInfo>>();
					giftSections.add(new Section<GiftbagInfo>(0, "VIP礼包", vipGiftList));
					// Every successful list stores its request timestamp as the gift tip and
					// zeroes the stored gift number before calling refreshPop on the proxy.
					SdkPreferences.getInstance(getApplicationContext()).setTipGift(giftVipListRequest.getTimestamp());
					SdkPreferences.getInstance(getApplicationContext()).setGiftNum(0);
					getMainActivityProxy().refreshPop();
					// A full page of 20 VIP gifts skips the regular list.
					if (giftSize >= 20) {
						return true;
					}
				}
			}
			// The regular list fills what the VIP list left: 5 VIP gifts request 15.
			GiftListRequest giftListRequest = new GiftListRequest(getMainActivityProxy(), "UC_GIFT_LIST", getActivity().getPackageName(), 0, 20 - giftSize, 8);
			status = giftListRequest.execute();
			if (status == 200) {
				List<GiftbagInfo> lists = (List<GiftbagInfo>) giftListRequest.getResult();
				if (lists != null && lists.size() > 0) {
					listType = 1;
					SdkPreferences.getInstance(getApplicationContext()).setTipGift(giftListRequest.getTimestamp());
					SdkPreferences.getInstance(getApplicationContext()).setGiftNum(0);
					getMainActivityProxy().refreshPop();
					// Created here when there was no VIP section, otherwise appended after it.
					if (giftSections == null) {
						giftSections = new ArrayList<Section<GiftbagInfo>>();
					}
					giftSections.add(new Section<GiftbagInfo>(1, "游戏礼包", lists));
					return true;
				}
			}

			// The other-gifts list is used only when both earlier lists gave nothing; listType 2
			// makes createView add the no-gift header.
			if (giftSections == null || giftSections.size() < 1) {
				GiftListRequest otherGiftListRequest = new GiftListRequest(getMainActivityProxy(), "UC_OTHER_GIFT_LIST", getActivity().getPackageName(), 0, 20, 8);
				status = otherGiftListRequest.execute();
				if (status == 200) {
					List<GiftbagInfo> lists = (List<GiftbagInfo>) otherGiftListRequest.getResult();
					if (lists != null && lists.size() > 0) {
						listType = 2;
						SdkPreferences.getInstance(getApplicationContext()).setTipGift(otherGiftListRequest.getTimestamp());
						SdkPreferences.getInstance(getApplicationContext()).setGiftNum(0);
						getMainActivityProxy().refreshPop();
						giftSections = new ArrayList<Section<GiftbagInfo>>();
						giftSections.add(new Section<GiftbagInfo>(2, "热门礼包", lists));
						return true;
					}
				}
			}
			// A VIP section alone still counts as success when the regular list fails.
			if (giftSections != null && giftSections.size() > 0) {
				return true;
			}
		} else if (tag == 2) {
			// Loads the page held in currentPage, with 1 as the second argument; unlike tag 1 this
			// path sets no preferences and leaves listType alone.
			GiftbagListRequest giftbagListRequest = new GiftbagListRequest(getMainActivityProxy(), currentPage, 1);
			int status = giftbagListRequest.execute();
			if (status == 200) {
				// The my-gifts list comes from getData, not getTimestamp as in the other requests.
				myGifts = (List<GiftbagInfo>) giftbagListRequest.getData();
				if (myGifts != null && myGifts.size() > 0) {
					return true;
				}
			}
		}
		// Reached for any tag other than 1 or 2 and whenever no source returned gifts, so the
		// loader sees a failed load.
		return false;
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
	}

	@Override
	public View createContentView() {
		// The inflated layout supplies the tab labels, the four underline views and the container
		// for the pager, all looked up by tag.
		rootView = (LinearLayout) inflate(R.layout.viewpager_indecator_layout);
		rootView.setBackgroundDrawable(getDrawable(R.drawable.bg1));
		listContainer = (LinearLayout) rootView.findViewWithTag("azplg_viewpager_indecator_layout_ll_main");
		allBgUp = rootView.findViewWithTag("azplg_viewpager_indecator_layout_all_bg_up");
		allBgDown = rootView.findViewWithTag("azplg_viewpager_indecator_layout_all_bg_down");
		myBgUp = rootView.findViewWithTag("azplg_viewpager_indecator_layout_my_bg_up");
		myBgDown = rootView.findViewWithTag("azplg_viewpager_indecator_layout_my_bg_down");
		allTab = (TextView) rootView.findViewWithTag("azplg_viewpager_indecator_layout_tv_left_tab");
		myTab = (TextView) rootView.findViewWithTag("azplg_viewpager_indecator_layout_tv_right_tab");
		allTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		// Runs after every view selectTab checks has been found; called any earlier, its null
		// guard would skip the styling and leave currentTab unchanged.
		selectTab(0);
		// Both loaders start loading here, before the pager exists, so each tab begins fetching as
		// soon as the content view is built.
		buildAllGiftPage();
		buildMyGiftPage();

		// Page 0 is all gifts and page 1 is my gifts; selectTab, onClick and onPageSelected all
		// use these indexes.
		pageViews = new ArrayList<View>();
		pageViews.add(allGiftTab);
		pageViews.add(myGiftTab);

		// Non-repeatable pager holding exactly the two loader views, with this page receiving its
		// page-change callbacks.
		viewPager = new InterceptLayout(getActivity());
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setRepeatable(false);
		listContainer.addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return rootView;
	}

	private void buildMyGiftPage() {
		myGiftTab = new PageLoader(getMainActivityProxy()) {
			@Override
			public boolean loadData(View view) {
				return loadGifts(2);
			}

			@Override
			public View createView() {
				// Reports this event each time the my-gifts view is created, which includes every
				// reload triggered from onPageSelected.
				StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode124_100);
				giftListView = new ListView(getActivity());
				giftListView.setCacheColorHint(0);
				giftListView.setDivider(null);
				giftListView.setDividerHeight(0);
				giftListView.setFadingEdgeLength(0);
				giftListView.setVerticalScrollBarEnabled(false);
				// Called after giftListView is created, since the adapter is bound to it.
				GiftPage.this.getVerticalMargin();
				return giftListView;
			}
		};

		myGiftTab.load();
	}

	public static boolean loadGiftGroups(GiftPage page, int tag) { return page.loadGifts(tag); }
	public static ListView getListView(GiftPage page) { return page.giftListView; }
	public static void setListView(GiftPage page, ListView listView) { page.giftListView = listView; }
	public static void bindMyGiftList(GiftPage page) { page.getVerticalMargin(); }
	public static GiftSectionAdapter getAdapter(GiftPage page) { return page.listAdapter; }

	/**
	 * Builds a new adapter from the current myGifts on each call, so a reload replaces the old
	 * adapter instead of updating it; myGifts can still be null or empty if the last load failed.
	 */
	protected void getVerticalMargin() {
		myGiftAdapter = new GiftAdapter(getMainActivityProxy(), myGifts, currentPage, giftListView);
		giftListView.setAdapter(myGiftAdapter);
		giftListView.setOnItemClickListener(myGiftAdapter);
	}

	private void buildAllGiftPage() {
		allGiftTab = new PageLoader(getMainActivityProxy()) {
			@Override
			public boolean loadData(View view) {
				return loadGifts(1);
			}

			@Override
			public View createView() {
				// Reports this event each time the all-gifts view is created, including after the
				// reload in onPageResult.
				StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode123_100);
				View allGiftView = GiftPage.this.inflate(R.layout.allgiftbag_layout);
				// Inflated every time but only attached, as a list header, when listType is 2; it
				// tells the user the current game has no gifts and shows the hidden title text.
				View noDataView = GiftPage.this.inflate(R.layout.no_data_view_layout);
				errorIconView =(ImageView) noDataView.findViewWithTag("azplg_no_data_view_layout_iv_error");
				errorIconView.setImageDrawable(GiftPage.this.getDrawable(R.drawable.img_expression_sad));
				errorTextView =(TextView) noDataView.findViewWithTag("azplg_no_data_view_layout_tv_error");
				listTitleView =(TextView) noDataView.findViewWithTag("azplg_no_data_view_layout_tv_list_title");
				errorTextView.setText("当前游戏无礼包");
				listTitleView.setVisibility(View.GONE);
				listTitleView.setText("热门礼包");
				LinearLayout listLayout = (LinearLayout) allGiftView.findViewWithTag("ll_gift");
				giftListWidget = new RefreshListView(GiftPage.this);
				giftListWidget.setRefreshEnabled(false);
				giftListWidget.setCacheColorHint(0);
				giftListWidget.setSelector(GiftPage.this.getDrawable(R.drawable.bg_account_list));
				giftListWidget.setDivider(GiftPage.this.getDrawable(R.drawable.divider_shape));
				giftListWidget.setDividerHeight(1);
				giftListWidget.setFadingEdgeLength(0);
				giftListWidget.setVerticalScrollBarEnabled(false);
				listLayout.addView(giftListWidget, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Registered whenever this view is created; onPageDestory removes the page again.
				GiftManager.getInstance().addListener(GiftPage.this);
				// listType 0 (nothing loaded) leaves the list without an adapter.
				switch (listType) {
				case 1:
					// The adapter gets the same list key used for the regular gift request, with
					// the VIP and regular sections it holds.
					listAdapter = new GiftSectionAdapter(getMainActivityProxy(), giftSections, giftListWidget, "UC_GIFT_LIST", true);
					listAdapter.createFooter();
					giftListWidget.setAdapter(listAdapter);
					giftListWidget.setOnItemClickListener(listAdapter);
					break;
				case 2:
					// Added before setAdapter, since older ListView versions reject a header added
					// after the adapter is set; passing false makes the header unclickable.
					giftListWidget.addHeaderView(noDataView, null, false);
					// Same adapter setup as case 1 but keyed to the other-gifts list, matching the
					// request that filled giftSections.
					listAdapter = new GiftSectionAdapter(getMainActivityProxy(), giftSections, giftListWidget, "UC_OTHER_GIFT_LIST", true);
					listAdapter.createFooter();
					giftListWidget.setAdapter(listAdapter);
					giftListWidget.setOnItemClickListener(listAdapter);

					break;
				default:
					break;
				}
				return allGiftView;
			}
		};

		allGiftTab.load();
	}

	@Override
	public String getPageTitle() {
		return "礼包";
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		super.onPageResult(requestCode, resultCode, data);
		// Only request code 100 triggers the reload; other results are passed to the superclass
		// and otherwise ignored.
		if (requestCode == 100) {
			if (allGiftTab != null) {
				// Cleared so loadGifts starts new sections instead of appending to the old ones.
				giftSections = null;
				// reset comes before load so the loader runs loadData and createView again rather
				// than keeping its earlier view.
				allGiftTab.reset();
				allGiftTab.load();
			}
		}
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Both adapters may still be null if their tab never loaded, hence the checks; refreshing
		// on resume lets rows show changes made on other pages.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		if (myGiftAdapter != null) {
			myGiftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == allTab) {
			// Selecting tab 0 has no reload, so moving to it again costs nothing and needs no
			// currentTab check.
			viewPager.setCurrentItem(0, true);
		}
		if (view == myTab) {
			// Only moves when page 1 is not already showing, since selecting it reloads the list.
			if (currentTab != 1) {
				viewPager.setCurrentItem(1, true);
			}
		}
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		// Pairs with the addListener in the all-gifts createView so GiftManager stops calling back
		// into a destroyed page.
		GiftManager.getInstance().removeListener(this);
		if (listAdapter != null) {
			listAdapter.createLoadingView();
		}
		if (pagerAdapter != null) {
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		// My gifts are fetched again every time page 1 is selected.
		if (position == 1) {
			if (myGiftTab != null) {
				myGiftTab.reset();
				myGiftTab.load();
			}
		}
	}

	private void selectTab(int index) {
		// Until createContentView has found the tab views this does nothing, and currentTab keeps
		// its old value.
		if (myTab != null && allBgUp != null && allTab != null && myBgUp != null) {
			if (index == 0) {
				// The selected tab gets the blue text colour and the other the grey one; the up
				// view shows under the selected tab and the down view under the other.
				myTab.setTextColor(0xff494949);
				allTab.setTextColor(0xff1ebaff);
				currentTab = 0;
				allBgUp.setVisibility(View.VISIBLE);
				allBgDown.setVisibility(View.INVISIBLE);
				myBgUp.setVisibility(View.INVISIBLE);
				myBgDown.setVisibility(View.VISIBLE);
			} else if (index == 1) {
				allTab.setTextColor(0xff494949);
				myTab.setTextColor(0xff1ebaff);
				currentTab = 1;
				allBgUp.setVisibility(View.INVISIBLE);
				allBgDown.setVisibility(View.VISIBLE);
				myBgUp.setVisibility(View.VISIBLE);
				myBgDown.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, boolean positionOffsetPixel) {

	}

	@Override
	public void onGiftChanged(GiftbagInfo giftInfo) {
		// No refresh when the all-gifts adapter has not been built yet; a later createView builds
		// it from current data anyway.
		if (listAdapter != null) {
			// Refreshed through post rather than directly from the callback.
			post(new Runnable() {

				@Override
				public void run() {
					listAdapter.notifyDataSetChanged();
				}

			});
		}
	}

}
