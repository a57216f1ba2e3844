/*
 * Shows up to 20 VIP gift packs inside a PageLoader. The loader's loadData calls loadGiftGroups,
 * which builds giftGroups as sections. Its createView inflates the layout, adds a RefreshListView
 * and binds a GiftbagListAdapter to it through initAdapter. The page registers with GiftManager
 * when the view is built and removes itself on destroy. Gift changes and resumes only redraw the
 * adapter, while a result for request code 100 clears giftGroups and runs the loader again.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.RefreshListView;
import unnamed.GiftManager;
import unnamed.GiftbagListAdapter;
import unnamed.PageLoader;
import unnamed.Section;
import unnamed.VipGiftListRequest;

public class VIPGiftPage extends ActionBarPage implements GiftManager.GiftChangeListener {

	private PageLoader contentLoader;
	private RefreshListView giftListView;
	private GiftbagListAdapter giftAdapter;
	private List<Section<GiftbagInfo>> giftGroups;
	private RelativeLayout container;

	/**
	 * Builds giftGroups with at most two sections and returns whether any exist. The first request
	 * (type 1) asks for 20 gifts, and if it yields 20 or more, that section alone fills the page.
	 * Otherwise a second request (type 2) asks for the rest. With 7 gifts from the first request
	 * it asks for 13; if the first fails or is empty, size stays 0 and it asks for 20.
	 */
	private boolean loadGiftGroups() {
		VipGiftListRequest recommend = new VipGiftListRequest(
				getMainActivityProxy(), getActivity().getPackageName(), 0, 20, 1);
		List<GiftbagInfo> gifts;
		int size = 0;

		if (recommend.execute() == 200
				&& (gifts = (List<GiftbagInfo>) recommend.getResult()) != null && gifts.size() > 0) {
			size = gifts.size();
			giftGroups = new ArrayList<Section<GiftbagInfo>>();
			giftGroups.add(new Section<GiftbagInfo>(0, "可领礼包", gifts));

			if (size >= 20) {
				return true;
			}
		}

		// fill the remaining slots of the page with further gifts
		VipGiftListRequest more = new VipGiftListRequest(getMainActivityProxy(),
				getActivity().getPackageName(), 0, 20 - size, 2);
		if (more.execute() == 200) {
			gifts = (List<GiftbagInfo>) more.getResult();
			if (gifts != null && gifts.size() > 0) {
				// Needed when the first request failed or returned nothing, so this section
				// becomes the only one.
				if (giftGroups == null)
					giftGroups = new ArrayList<Section<GiftbagInfo>>();
				giftGroups.add(new Section<GiftbagInfo>(1, "更多礼包", gifts));
				return true;
			}
		}
		// Reached when the second request fails or is empty; the result is true only if the first
		// request produced a section.
		return giftGroups != null && giftGroups.size() > 0;
	}

	@Override
	public View createContentView() {
		container = new RelativeLayout(getActivity());

		contentLoader = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View contentView) {
				return loadGiftGroups();
			}

			@Override
			public View createView() {
				// Paired with the removal in onPageDestory.
				GiftManager.getInstance().addListener(VIPGiftPage.this);

				View content = VIPGiftPage.this.inflate(R.layout.allgiftbag_layout);
				LinearLayout ll_gift = (LinearLayout) content
						.findViewWithTag("ll_gift");

				giftListView = new RefreshListView(VIPGiftPage.this);
				// Pull-to-refresh is off; this page reloads through onPageResult instead.
				giftListView.setRefreshEnabled(false);
				giftListView.setCacheColorHint(0);
				giftListView
						.setSelector(VIPGiftPage.this.getDrawable(R.drawable.bg_account_list));
				giftListView.setDivider(VIPGiftPage.this.getDrawable(R.drawable.divider_shape));
				giftListView.setDividerHeight(1);
				giftListView.setFadingEdgeLength(0);
				giftListView.setVerticalScrollBarEnabled(false);
				ll_gift.addView(giftListView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);

				initAdapter();

				return content;
			}
		};

		contentLoader.load();

		container.addView(contentLoader, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return container;
	}

	public static boolean loadGifts(VIPGiftPage page) { return page.loadGiftGroups(); }
	public static RefreshListView getListView(VIPGiftPage page) { return page.giftListView; }
	public static void setListView(VIPGiftPage page, RefreshListView listView) { page.giftListView = listView; }
	public static void bindAdapter(VIPGiftPage page) { page.initAdapter(); }
	public static GiftbagListAdapter getAdapter(VIPGiftPage page) { return page.giftAdapter; }

	/**
	 * Unregisters the previous adapter's package listener before replacing it, so a dropped
	 * adapter does not stay registered. The new adapter reads giftGroups as it stands at this
	 * moment and also serves as the list's item-click handler.
	 */
	protected void initAdapter() {
		if (giftAdapter != null)
			giftAdapter.unregisterPackageListener();
		giftAdapter = new GiftbagListAdapter(getMainActivityProxy(),
				giftGroups, giftListView, true);
		giftAdapter.registerPackageListener();
		giftListView.setAdapter(giftAdapter);
		giftListView.setOnItemClickListener(giftAdapter);
	}

	@Override
	public String getPageTitle() {
		return "VIP礼包";
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		super.onPageResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Cleared before reloading so loadGiftGroups starts from a fresh list. Otherwise, when
			// only its second request succeeds, it would append a section to the old list.
			giftGroups = null;
			contentLoader.reset();
			contentLoader.load();
		}
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		if (giftAdapter != null)
			giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageDestory(){
		super.onPageDestory();
		GiftManager.getInstance().removeListener(this);
		if (giftAdapter != null)
			giftAdapter.unregisterPackageListener();
	}
	
	@Override
	public void onGiftChanged(GiftbagInfo giftbagInfo) {
		if (giftAdapter != null) {
			// The refresh is handed to post rather than run inside the listener callback.
			post(new Runnable() {

				@Override
				public void run() {
					giftAdapter.notifyDataSetChanged();

				}
			});
		}

	}
}
