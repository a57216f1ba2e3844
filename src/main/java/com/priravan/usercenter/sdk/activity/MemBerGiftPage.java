/*
 * Lists member gift packs inside a PageLoader. loadData fetches the list with GiftListRequest2,
 * createView builds a RefreshListView, and getVerticalMargin wraps giftList in a GiftListAdapter.
 * giftFrom decides which list is requested and which title is shown; 128 selects the silver-member
 * list. The page registers with GiftManager when its view is built and refreshes the adapter on
 * gift changes and on resume. It removes the listener on destroy and reloads everything when a
 * child page returns request code 100.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;

import unnamed.PageLoader;
import unnamed.RefreshListView;
import unnamed.GiftListAdapter;
import unnamed.GiftManager;
import unnamed.GiftListRequest2;

public class MemBerGiftPage extends ActionBarPage implements GiftManager.GiftChangeListener{
	
	private RelativeLayout rootLayout5;
	private PageLoader contentLoader;
	private List<GiftbagInfo> giftList;
	private RefreshListView giftListView;
	private GiftListAdapter giftAdapter;
	/**
	 * Defaults to 64 when there is no GIFT_FROM extra; 128 switches the title to the silver-member
	 * one.
	 */
	private int giftFrom = 64;
	
	@Override
	public void onPageCreate(Intent intent) {
		if (null != intent)
			giftFrom = intent.getIntExtra("GIFT_FROM", 64);
		super.onPageCreate(intent);
	}

	/**
	 * 加载礼包列表，有数据时返回true
	 */
	private boolean loadGifts(int giftfrom) {
		// Returns true only for status 200 with a non-empty list; giftList is overwritten only on
		// status 200.
		boolean result = false;
		GiftListRequest2 giftListRequest2 = new GiftListRequest2(getMainActivityProxy(), getActivity().getPackageName(), 0, 20, giftfrom);
		int status = giftListRequest2.execute();
		if (status == 200) {
			giftList = (List<GiftbagInfo>) giftListRequest2.getResult();
			if (null != giftList && giftList.size() > 0) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public View createContentView() {
		rootLayout5 = new RelativeLayout(getActivity());
		
				contentLoader= new PageLoader(getMainActivityProxy()) {
			
			@Override
			public boolean loadData(View rootView) {
				return loadGifts(giftFrom);
			}
			
			@Override
			public View createView() {
				// The listener is added each time this view is built and removed in onPageDestory.
				GiftManager.getInstance().addListener(MemBerGiftPage.this);
				View view = MemBerGiftPage.this.inflate(R.layout.allgiftbag_layout);
				
				LinearLayout llGift = (LinearLayout) view.findViewById(R.id.ll_gift);
				
				giftListView = new RefreshListView(MemBerGiftPage.this);
				View headerView = new View(MemBerGiftPage.this.getActivity());
				// The empty header is added before getVerticalMargin calls setAdapter, because
				// older ListView versions reject addHeaderView once an adapter is set.
				giftListView.addHeaderView(headerView);
				giftListView.setRefreshEnabled(false);
				giftListView.setCacheColorHint(0x00000000);
				giftListView.setSelector(MemBerGiftPage.this.getDrawable(R.drawable.bg_account_list));
				giftListView.setDivider(MemBerGiftPage.this.getDrawable(R.drawable.divider_shape));
				giftListView.setDividerHeight(1);
				giftListView.setFadingEdgeLength(0);
				giftListView.setVerticalScrollBarEnabled(false);
				// The two -1 values are MATCH_PARENT for width and height.
				llGift.addView(giftListView,-1,-1);
				
				// Builds the adapter over the giftList that loadGifts filled.
				MemBerGiftPage.this.getVerticalMargin();
				return view;
			}
		};
		contentLoader.load();
		rootLayout5.addView(contentLoader, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return rootLayout5;
	}

	protected void getVerticalMargin() {
		// An existing adapter gets createLoadingView before it is replaced, the same call that is
		// made on destroy.
		if (giftAdapter!= null) {
			giftAdapter.createLoadingView();
		}
		giftAdapter= new GiftListAdapter(getMainActivityProxy(), giftList, giftListView, giftFrom);
		giftAdapter.createFooter();
		giftListView.setAdapter(giftAdapter);
		giftListView.setOnItemClickListener(giftAdapter);
	}

	@Override
	public String getPageTitle() {
		return (giftFrom == 128 ? "银牌会员礼包" : "会员礼包");
	}

	@Override
	public void onPageNewIntent(Intent intent) {
		if (null != intent)
		giftFrom = intent.getIntExtra("GIFT_FROM", 64);	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		super.onPageResult(requestCode, resultCode, data);
		// Request code 100 clears the list and runs the loader again from the start.
		if (requestCode == 100) {
			giftList = null;
			contentLoader.reset();
			contentLoader.load();
		}
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		if (null != giftAdapter) {
			giftAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPageDestory() {
		super.onPageDestory();
		GiftManager.getInstance().removeListener(this);
		if (null != giftAdapter) {
			giftAdapter.createLoadingView();
		}
	}

	@Override
	public void onGiftChanged(GiftbagInfo giftbagInfo) {
		if(null!=giftAdapter){
			// The refresh goes through post rather than calling the adapter inside the callback.
			post(new Runnable() {
				
				@Override
				public void run() {
					giftAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
}
