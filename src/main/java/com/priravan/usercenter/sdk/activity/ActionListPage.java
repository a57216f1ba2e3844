/*
 * Lists activities of one kind inside the action bar shell, with the kind chosen by the
 * REQUESTTYPE extra (default 1). createContentView returns a PageLoader whose loadData fetches the
 * list and whose createView builds a ListView around the fetched items. The same type is passed to
 * the request and the adapter and picks the page title.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import unnamed.ActionGridAdapter;
import unnamed.ActivityListRequest;
import unnamed.CertificateInfo;
import unnamed.PageLoader;

public class ActionListPage extends ActionBarPage {

	private ActionGridAdapter listAdapter;

	private ListView listView;

	private PageLoader contentLoader;

	private List<CertificateInfo> items;

	private int requestType = 1;

	@Override
	public void onPageCreate(Intent intent) {
		// Read before super.onPageCreate, because that call runs createContentView and
		// getPageTitle, and both depend on requestType.
		requestType = intent.getIntExtra("REQUESTTYPE", 1);
		super.onPageCreate(intent);
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	private boolean loadItems() {
		ActivityListRequest packageRequest = new ActivityListRequest(getMainActivityProxy(), 0, 20, requestType);
		// Only status 200 stores the result; any other status leaves items as it was and reports
		// failure to the loader.
		if (packageRequest.execute() == 200) {
			items = (List<CertificateInfo>) packageRequest.getResult();
			return true;
		}
		return false;
	}

	@Override
	public View createContentView() {
		contentLoader = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View contentView) {
				return loadItems();
			}

			@Override
			public View createView() {
				View view = ActionListPage.this.createListView();

				return view;
			}
		};
		contentLoader.load();
		return contentLoader;
	}

	public View createListView() {
		listView = new ListView(getActivity());
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		// The adapter serves both as the data source and as the item click listener.
		listAdapter = new ActionGridAdapter(getMainActivityProxy(), items, listView, requestType);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listAdapter);

		return listView;
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		if (listAdapter != null) {
			listAdapter.createFooter();
		}
	}

	@Override
	public String getPageTitle() {
		String title = "星河活动";
		// Types 2, 3 and 4 have their own titles; 1 and any other value use the default.
		if (requestType == 2) {
			title = "星河VIP活动";
		} else if (requestType == 3) {
			title = "会员活动";
		} else if (requestType == 4) {
			title = "银牌会员活动";
		}
		return title;
	}

}
