/*
 * Base for web pages whose address is the TMS base URL, followed by the subclass's interface name
 * and the app key as query parameters. The JavaScript bridge is named "Android", and parseIntent
 * reads nothing from the intent.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;

import unnamed.ContextUtils;

public abstract class TmsWebBasePage extends BaseWebViewPage {

    @Override
    public void parseIntent(Intent savedInstanceState) {

    }

    @Override
    public void onPageCreate(Intent savedInstanceState) {
        super.onPageCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        // Example: with interface name X and app key K, the URL ends in
        // "interfaceName=X&appKey=K", appended directly to the base URL.
        String suffix = "&appKey=" + getAppKey();
        String url = ContextUtils.getTmsBaseUrl(getApplicationContext())
                +"interfaceName="+getInterfaceName()
                + suffix;
        return url;
    }

    @Override
    public String getJsInterfaceName() {
        return "Android";
    }

    public abstract String getInterfaceName();

}
