/*
 * Shows either a remote page or an HTML string in the base web view, as chosen by intent extras.
 * onPageCreate stores the content, title, load type and orientation before calling super, so
 * loadGetUrl, getUrl, getPageTitle and getScreenOrientation see them. No JavaScript interface is
 * exposed.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.webkit.WebView;

import unnamed.Logger;

public class LoadUrlWebPage extends BaseWebViewPage {

	public static String orientationExtra = "orientation";
	public static String noticeExtra = "notice";
	public static String titleExtra = "anzhi_title";
	public static String loadTypeExtra = "LOAD_TYPE";
	
	private int orientation;
	private String title;
	private String content;
	private int loadType;
	@Override
	public void parseIntent(Intent intent) {
		
	}
	
	@Override
	protected void loadGetUrl() {
		Logger.debug("loadWebView data: " + content +", loadType " + loadType);
		WebView webView = getWebView();
		try {
			// Load type 0, which is also the default, treats content as a URL; any other value
			// renders it as UTF-8 HTML without a base URL.
			if (loadType == 0) {
				webView.loadUrl(content);
			} else {
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			}
		} catch (Exception e) {
			// Failures while loading are logged rather than thrown.
			Logger.error(e);
		}
	}
	
	@Override
	public void onPageCreate(Intent intent) {
		content = intent.getStringExtra(noticeExtra);
		title = intent.getStringExtra(titleExtra);
		loadType = intent.getIntExtra(loadTypeExtra, 0);
		// With no orientation extra the value is 2, which makes the page follow the main activity.
		orientation = intent.getIntExtra(orientationExtra, 2);
		
		super.onPageCreate(intent);
	}

	@Override
	public String getUrl() {
		return content;
	}

	@Override
	protected int getScreenOrientation() {
		// Only 2 mirrors the main activity; other values defer to the superclass.
		if (orientation == 2) {
			if(getMainActivityProxy().getOrientation() == Configuration.ORIENTATION_PORTRAIT)
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
		
			return super.getScreenOrientation();
			
		}
	}

	@Override
	public Object getJsInterface() {
		return null;
	}
	
	@Override
	public String getJsInterfaceName() {
		return null;
	}


	@Override
	public String getPageTitle() {
		return title;
	}

	
}
