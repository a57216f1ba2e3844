/*
 * Shows a web page explaining how to use a coupon; its address comes from the content_url extra.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;

public class WebCertificateDetailPage extends BaseWebViewPage {
	private String contentUrl;
	private int payType;

	@Override
	public void onPageCreate(Intent intent) {
		contentUrl = intent.getStringExtra("content_url");
		payType = intent.getIntExtra("pay_type", 0);
		super.onPageCreate(intent);
	}
	
	@Override
	public void parseIntent(Intent intent) {
	}

	@Override
	public String getPageTitle() {
		return "礼券使用说明";
	}

	@Override
	public String getUrl() {
		return contentUrl;
	}

	@Override
	public Object getJsInterface() {
		return null;
	}

	@Override
	public String getJsInterfaceName() {
		return null;
	}
	/**
	 * With pay_type 1, a close request finishes this page and reports it as handled. Other values,
	 * including the default 0 when the extra is missing, defer to the base page.
	 */
	@Override
	public boolean isCloseIntercepted() {
		if (payType == 1){
			finishPage();
			return true;
		}
		return super.isCloseIntercepted();
	}

}
