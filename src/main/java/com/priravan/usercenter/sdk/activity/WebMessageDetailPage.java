/*
 * Shows a message detail page whose URL comes from the content_url extra and whose JavaScript
 * bridge is registered under a fixed name; the activity_id extra is kept for getActivityId.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;

import unnamed.WebMessageJsBridge;

public class WebMessageDetailPage extends BaseWebViewPage {

	/**
	 * web加载url
	 */
	private String contentUrl;
	/**
	 * 如果是活动本地id
	 */
	private long activityId;

	public static long getActivityId(WebMessageDetailPage pg) {
		return pg.activityId;
	}

	@Override
	public void onPageCreate(Intent intent) {
		contentUrl = intent.getStringExtra("content_url");
		// Without the activity_id extra this is 0.
		activityId = intent.getLongExtra("activity_id", 0);

		// The extras are read before the base page is created, so getUrl returns the intent value.
		super.onPageCreate(intent);
	}

	@Override
	public final String getPageTitle() {
		return "消息详情";
	}

	@Override
	public final String getUrl() {
		return contentUrl;
	}

	@Override
	public final Object getJsInterface() {
		return new WebMessageJsBridge(this);
	}

	@Override
	public final void parseIntent(Intent intent) {
		// The extras are read in onPageCreate, before the web view is built.
	}

	@Override
	public final String getJsInterfaceName() {
		return "ToActionDetail";
	}
}
