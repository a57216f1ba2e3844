/*
 * Base for web pages whose URL is the TMS base URL, followed by the interfaceName the subclass
 * supplies and an appKey taken from the primary token.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;

import unnamed.UrlConfig;

public abstract class TmsWebBasePage extends BaseWebViewPage {

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	public abstract String getInterfaceName();

	@Override
	public String getPageUrl() {
		String appKey = "&appKey=" + getPrimaryToken();
		return UrlConfig.getTmsBaseUrl(getApplicationContext())
				+ "interfaceName=" + getInterfaceName() + appKey;
	}

	@Override
	public String getPlatformName() {
		return "Android";
	}

}
