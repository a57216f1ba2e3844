package com.zwxpay.android.h5_library.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in (stubs/) for the outside zwxpay H5 pay library's pay view: showWeiXinView() hands the
 * WeChat H5 pay address to whatever on the device views it. No payment happens here; the pay page
 * asks CheckOderManager for the order state when it comes back.
 */
public class WebViewManager {

	private final Activity activity;

	public WebViewManager(Activity activity, boolean showLoading) {
		this.activity = activity;
	}

	public void showWeiXinView(String payUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
