/*
 * Shows the game forum as a web page whose address is the SDK base URL plus toBbsUrl with the app
 * key, always loaded without the WebView cache and with the custom user agent. The optional
 * loadurl extra from the launching intent is kept and later written into the extra JSON
 * parameters. Page JavaScript can call the BbsJsBridge object to show toasts, report an expired
 * session, and ask whether a package is installed or how its version code compares.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.json.JSONObject;

import unnamed.ContextUtils;
import unnamed.Logger;
import unnamed.PackageInfoHelper;

public class AnzhiBBSPage extends UcWebBasePage {
    private String loadUrl;

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void onPageCreate(Intent intent) {
        // May be null when the intent lacks the extra; in that case JSONObject.put in
        // addExtraParams removes the key instead of storing a value.
        loadUrl = intent.getStringExtra("loadurl");
        super.onPageCreate(intent);

    }

    @Override
    public int getCacheMode() {
        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached responses.
        return WebSettings.LOAD_NO_CACHE;
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void addExtraParams(JSONObject jsonObject) {
        try {
            jsonObject.put("loadurl", loadUrl);
        } catch (Exception e) {
            Logger.info(e);
        }
    }

    @Override
    public String getUrl() {
        return ContextUtils.getBaseUrl(getApplicationContext())
                + "toBbsUrl?appKey=" + getAppKey();
    }

    @Override
    public Object getJsInterface() {
        return new BbsJsBridge();
    }

    @Override
    protected boolean useCustomUserAgent() {
        return true;
    }

    @Override
    protected void getPrefixedKey(String failingUrl) {

    }

    @Override
    public String getPageTitle() {
        return "游戏论坛";
    }

    @Override
    public String getUrlPath() {
        return "toBbsUrl";
    }

    @Override
    protected int getSoftInputMode() {
        return 32;
    }

    class BbsJsBridge {

        @JavascriptInterface
        public void Toast(String content) {
            // Callable from page script as Toast(text).
            showToastSafe(content);
        }

        /**
         * 重新登录
         */
        @JavascriptInterface
        public void resLogin(String userId) {
            // The script passes the user id, which is forwarded unchanged to onSessionExpired.
            onSessionExpired(userId);
        }

        @JavascriptInterface
        public int isInstalledApp(String pkg) {
            // Returns 1 if a version name is found for the package, and 0 for an empty or null
            // name or a package with no version name.
            int ret = 0;
            String version = null;
            if (!TextUtils.isEmpty(pkg)) {
                version = PackageInfoHelper.getInstance(getActivity())
                        .getVersionName(pkg);
                if (null != version) {
                    ret = 1;
                }
            }
            return ret;
        }

        @JavascriptInterface
        public int isInstalledApp(String pkg, int versionCode) {
            // -3 means the package name was empty, -2 means no version code was found, and
            // otherwise the result is Integer.compareTo of installed against requested: for
            // example, installed 5 and requested 7 gives a negative value.
            int ret = -3;
            if (!TextUtils.isEmpty(pkg)) {
                Integer manifestVersionCode = PackageInfoHelper.getInstance(
                        getActivity()).getVersionCode(pkg);
                if (null != manifestVersionCode) {
                    ret = manifestVersionCode.compareTo(versionCode);
                } else {
                    ret = -2;
                }
            }
            return ret;
        }
    }
}
