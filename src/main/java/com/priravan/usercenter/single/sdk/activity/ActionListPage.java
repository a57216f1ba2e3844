/*
 * Page that shows a list of actions for the request type passed in the intent, using a PageLoader
 * that first fetches the items and then builds the list view from them.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import unnamed.ActionInfo;
import unnamed.ActionListAdapter;
import unnamed.ActionListRequest;
import unnamed.PageLoader;

public class ActionListPage extends ActionBarPage {
	private int requestType = 1;
	private ListView listView;
	private List<ActionInfo> items;
	private ActionListAdapter listAdapter;
	private PageLoader contentPage;

	@Override
	public void onPageCreate(Intent bundle) {
		// Read before super.onPageCreate because the base call uses getTitleText and
		// getContentView, which both depend on requestType; a missing extra gives 1.
		this.requestType = bundle.getIntExtra("REQUESTTYPE", 1);
		super.onPageCreate(bundle);
	}

	/**
	 * Sends one request with the fixed arguments 0 and 20; on any status other than 200 the items
	 * stay unset and false is returned to the loader.
	 */
	private boolean loadItems() {
		ActionListRequest request = new ActionListRequest(this.getMainActivityProxy(),
				0, 20, this.requestType);
		if (request.getStatusCode() == 200) {
			this.items = (List<ActionInfo>) request.getList();
			return true;
		}

		return false;
	}

	@Override
	public View getContentView() {
		// The loader calls loadData and then createView, so the adapter is built from the items
		// just fetched.
		this.contentPage = new PageLoader(this.getMainActivityProxy()) {
			@Override
			public boolean loadData(View reloadButton) {
				return ActionListPage.this.loadItems();
			}

			@Override
			public View createView() {
				return ActionListPage.this.createListView();
			}
		};
		this.contentPage.load();
		return this.contentPage;
	}

	public View createListView() {
		this.listView = new ListView(this.getActivity());
		this.listView.setCacheColorHint(0);
		this.listView.setDivider(null);
		this.listView.setDividerHeight(0);
		this.listView.setFadingEdgeLength(0);
		this.listView.setVerticalScrollBarEnabled(false);
		this.listAdapter = new ActionListAdapter(this.getMainActivityProxy(),
				this.items, this.listView, this.requestType);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setOnItemClickListener(this.listAdapter);
		return this.listView;
	}

	@Override
	public String getTitleText() {
		// Type 2 gets the VIP title; every other type gets the plain one.
		return this.requestType == 2 ? "示例VIP活动" : "示例活动";
	}

	public void onPageNewIntent(Intent intent) {
		
	}

	public void onPageDestory() {
		super.onPageDestory();
		// The adapter exists only once the list view was built, so a failed load leaves nothing to
		// release.
		if (this.listAdapter != null) {
			this.listAdapter.release();
		}
	}
}
