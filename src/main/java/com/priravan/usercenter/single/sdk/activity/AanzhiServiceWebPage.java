/*
 * Opens the customer-service web page in the shared web-view page. It supplies only a URL built
 * from the configured base URL and fixed query values, and it passes no extra parameters or
 * objects.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;

import unnamed.DeviceInfo;
import unnamed.UrlConfig;

/**
 * @Description 客服服务页面
 */
public class AanzhiServiceWebPage extends BaseWebViewPage {

    /**
     * 服务页路径
     */
    private final String servicePath = "mweb/customer/index";


    @Override
    public String getExtraParams() {
        return null;
    }

    @Override
    public Object getExtraObject() {
        return null;
    }


    @Override
    public void handleIntent(Intent intent) {

    }

    public String getServicePath() {
        return "mweb/customer/index";
    }

    @Override
    public String getUrl() {
        // No slash is inserted between the base URL and the path. Version name, app key and
        // channel id are read fresh on each call.
        return UrlConfig.getBaseUrl(getApplicationContext())
                + getServicePath() + "?" + "serviceId=043&serviceVersion="
                + DeviceInfo.getVersionName(getApplicationContext()) + "&serviceType=0"
                + "&" + "hideHeader=true" + "&" + "appkey="+getAppKey()+"&appchannel="+DeviceInfo.getChannelId(getApplicationContext());
    }
}
