/*
 * Hosts an activity web page on top of the base WebView page. On creation it reads the URL,
 * activity id, session token, source type and title from the launching intent and registers itself
 * with the download manager and preferences. It then lets the base class load the address that
 * getUrl builds with device and app parameters. Download and package events reach the page as
 * javascript: calls only for ids or packages the current bridge object observes. A preference
 * change reloads the page, and onPageDestory removes the observers registered in onPageCreate, so
 * the two must stay paired.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ApkSignatureUtil;
import unnamed.TaskRunner;
import unnamed.DownloadManager2;
import unnamed.Logger;
import unnamed.PostActivityRequest;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.StringUtils;
import unnamed.SystemInfo;

public class ActionWebViewPage extends BaseWebViewPage implements
        DownloadManager2.DownloadListener2, DownloadManager2.PackageListener,
        SdkPreferences.ChangeListener {
    /**
     * Target page address from the EXTRA_URL extra; getUrl appends query parameters to it, while
     * onRetry passes it to the request unchanged.
     */
    private String actionUrl;
    private String pageTitle;
    /**
     * Session token from EXTRA_AC; when empty, getUrl fills it from SdkPreferences and keeps that
     * value for later calls.
     */
    private String sessionId;
    /**
     * Zero means no id was supplied, in which case onPageCreate tries the aid query parameter of
     * the URL.
     */
    private long actId;
    /**
     * Read from EXTRA_GET_AC_BEFORE_LOAD; decides in onRetry whether PostActivityRequest is
     * executed directly or inside a TaskRunner background runnable.
     */
    private boolean loadBeforePageLoad = false;
    /**
     * Source code from SOURCE_TYPE, -1 when absent, attached to every statistics event this page
     * reports.
     */
    private int sourceType = -1;

    /**
     * Set only by getJsInterface; until then all download and package callbacks do nothing because
     * they check it for null.
     */
    private AnzhiJavaScriptInterface jsInterface;
    // package name -> download id
    private Map<String, Long> downloadIds = new HashMap<String, Long>();

    @Override
    public String getPageTitle() {
        return "安智活动";
    }

    @Override
    public String getUrl() {
        if (StringUtils.isEmpty(sessionId)) {
            sessionId = SdkPreferences.getInstance(getApplicationContext())
                    .getAc();
        }
        StringBuilder strUrl = new StringBuilder();
        strUrl.append(actionUrl);
        strUrl.append(actionUrl.indexOf("?") == -1 ? "?" : "&");
        strUrl.append("platform=").append("13");
        strUrl.append("&sid=").append(sessionId);
        // aid is added only when the text aid= appears nowhere in the original URL, so an id
        // already in the URL wins over actId.
        if (actionUrl.indexOf("aid=") == -1) {
            strUrl.append("&aid=").append(actId);
        }
        strUrl.append("&firmware=").append(Build.VERSION.SDK_INT);
        strUrl.append("&uc_sdk=").append(
                SystemInfo.getAppChannelId(getActivity()));
        strUrl.append("&game_pkg=").append(getActivity().getPackageName());
        strUrl.append("&imei=").append(ApkSignatureUtil.getImei(getActivity()));
        strUrl.append("&imsi=").append(ApkSignatureUtil.getImsi(getActivity()));
        strUrl.append("&device_id=").append(getDeviceId());
        strUrl.append("&mac=").append(ApkSignatureUtil.getMac(getActivity()));
        strUrl.append("&abi=").append(ApkSignatureUtil.getAbi());
        // The first and second values of the returned array are joined by '*', so {720,1280}
        // yields resolution=720*1280.
        int[] resolution = ApkSignatureUtil.getResolution(getActivity());
        strUrl.append("&resolution=").append(
                resolution[0] + "*" + resolution[1]);
        String actionUrlWithParams = strUrl.toString();
        // collect the digits following the first "aid="
        String[] urls = actionUrlWithParams.split("aid=");
        String actIds_str = "";
        // Keeps the digits right after the first aid= up to the first non-digit:
        // ...aid=42&firmware=... gives "42", and a non-digit directly after aid= gives an empty
        // string.
        for (int i = 0; i < urls[1].length(); i++) {
            if (urls[1].charAt(i) >= '0' && urls[1].charAt(i) <= '9') {
                actIds_str = actIds_str + urls[1].charAt(i);
            } else {
                break;
            }
        }
        // The open event is reported on every call to getUrl, so each rebuild of the URL is
        // counted again.
        StatCodes.reportEventWithCodeText(getMainActivityProxy(),
                StatCodes.eventCode110_100, sourceType, actIds_str);
        return actionUrlWithParams;
    }

    /**
     * Takes the first non-empty of IMEI, IMSI and MAC from ApkSignatureUtil, and falls back to a
     * fixed string of fifteen zeros when all three are empty.
     */
    private String getDeviceId() {
        String deviceId = ApkSignatureUtil.getImei(getActivity());
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = ApkSignatureUtil.getImsi(getActivity());
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = ApkSignatureUtil.getMac(getActivity());
                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = "000000000000000";
                }
            }
        }
        return deviceId;
    }

    @Override
    public String getJsInterfaceName() {
        return "AnzhiActivitys";
    }

    @Override
    protected boolean useCustomUserAgent() {
        return true;
    }

    @Override
    public void onPageCreate(Intent intent) {
        actionUrl = getIntent().getStringExtra("EXTRA_URL");
        // Without a URL the page closes at once, and none of the other fields or observers are set
        // up.
        if (actionUrl == null) {
            Logger.error("Action Url is null!!!");
            finishPage();
            return;
        }
        actId = getIntent().getLongExtra("EXTRA_AID", 0);
        if (actId == 0) {
            String pStr = Uri.parse(actionUrl).getQueryParameter("aid");
            // The aid parameter is parsed only if it is all digits; the pattern alone would also
            // accept empty text, but the isEmpty check excludes that, so parseLong always gets at
            // least one digit.
            if (!StringUtils.isEmpty(pStr)
                    && Pattern.compile("[0-9]*").matcher(pStr).matches()) {
                actId = Long.parseLong(pStr);
            }
        }
        Logger.error("Action mActId = " + actId);
        sessionId = getIntent().getStringExtra("EXTRA_AC");
        sourceType = intent
                .getIntExtra("SOURCE_TYPE", -1);
        loadBeforePageLoad = intent.getBooleanExtra("EXTRA_GET_AC_BEFORE_LOAD",
                false);
        pageTitle = intent.getStringExtra("EXTRA_TITLE");
        // Registration comes before the base class takes over creation; the matching removal is in
        // onPageDestory.
        registerObservers();

        super.onPageCreate(intent);
    }

    /**
     * Left empty; onPageCreate reads every extra itself.
     */
    @Override
    public void parseIntent(Intent intent) {

    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    protected void configureSettings(final WebSettings settings) {
        // JavaScript must be on for the bridge from getJsInterface and for the javascript: calls
        // made by the download and package callbacks.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(getCacheMode());
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setGeolocationEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // On API 11 and above the on-screen zoom buttons are hidden while built-in pinch zoom
        // stays enabled.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        // Database and app cache storage are turned on only from API 19, each in a private app
        // directory named database or cache.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(getApplicationContext()
                    .getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getApplicationContext()
                    .getDir("cache", Context.MODE_PRIVATE).getPath());
        }
        webView.requestFocusFromTouch();
    }

    @Override
    public void onRetry() {
        // Both branches send the same arguments, actId, actionUrl and 0; only the thread they run
        // on differs.
        if (loadBeforePageLoad) {
            new PostActivityRequest(getMainActivityProxy(), actId, actionUrl, 0)
                    .execute();
        } else {
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    new PostActivityRequest(getMainActivityProxy(), actId,
                            actionUrl, 0).execute();
                }
            });
        }
    }

    private void registerObservers() {
        DownloadManager2.getInstance(getActivity()).addListener(this);
        DownloadManager2.getInstance(getActivity()).addPackageListener(this);
        SdkPreferences.getInstance(getActivity()).addListener(this);
    }

    private void unregisterObservers() {
        DownloadManager2.getInstance(getActivity()).removeListener(this);
        DownloadManager2.getInstance(getActivity()).removePackageListener(this);
        SdkPreferences.getInstance(getActivity()).removeListener(this);
    }

    @Override
    public boolean shouldUpdateTitle() {
        return true;
    }

    @Override
    public boolean useExtraHeaders() {
        return true;
    }

    @Override
    protected boolean isBackIntercepted() {
        // Logs the back event and always returns false, so back handling is never taken over here.
        StatCodes.reportEventWithCode(getMainActivityProxy(),
                StatCodes.eventCode110_102, sourceType);
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // Visibility 0 is View.VISIBLE. While the WebView has history, back walks it; the close
        // event is reported only when the WebView cannot go back, and the key then goes to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.getVisibility() == 0
                && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
                StatCodes.reportEventWithCode(getMainActivityProxy(),
                        StatCodes.eventCode110_101, sourceType);
            }
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public Object getJsInterface() {
        // Each call builds a new bridge and replaces the earlier one, so the callbacks consult
        // only the latest bridge's registered observers.
        jsInterface = new AnzhiJavaScriptInterface(getMainActivityProxy());
        return jsInterface;
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        unregisterObservers();
    }

    @Override
    public void onAdded(final AnzhiDownloadInfo info) {
        // The package-to-id entry is recorded for every added download, even with no page
        // observer, so onPackageChanged can later report that download; a newer download of the
        // same package overwrites the id.
        downloadIds.put(info.getPackageName(), info.getId());
        if (jsInterface != null
                && jsInterface.hasRegisterDownloadObsever(info.getId())) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("javascript:onDownloadCreated");
                    getWebView().loadUrl(
                            "javascript:onDownloadCreated(" + info.getId() + ")");
                }
            });
        }
    }

    @Override
    public void onStateChanged(final AnzhiDownloadInfo info, final int state) {
        if (jsInterface != null
                && jsInterface.hasRegisterDownloadObsever(info.getId())) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("javascript:onDownloadStateChanged");
                    getWebView().loadUrl(
                            "javascript:onDownloadStateChanged(" + info.getId()
                                    + "," + state + ")");
                }
            });
        }
    }

    @Override
    public void onProgress(final AnzhiDownloadInfo info, final long currentSize,
                           final long totalSize) {
        // Progress is forwarded only when the bridge observes this id and also asks for progress,
        // as onDownloadProgressed(id,current,total).
        if (jsInterface != null
                && jsInterface.hasRegisterDownloadObsever(info.getId())
                && jsInterface.isShowProgess()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("javascript:onDownloadProgressed");
                    getWebView().loadUrl(
                            "javascript:onDownloadProgressed(" + info.getId() + ","
                                    + currentSize + "," + totalSize + ")");
                }
            });
        }
    }

    @Override
    public void onRemoved(final AnzhiDownloadInfo info) {
        if (jsInterface != null
                && jsInterface.hasRegisterDownloadObsever(info.getId())) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("javascript:onDownloadDeleted");
                    getWebView().loadUrl(
                            "javascript:onDownloadDeleted(" + info.getId() + ")");
                }
            });
        }
    }

    @Override
    public void onPackageChanged(final PackageInfo packageInfo,
                                 final boolean isAdd) {
        // Gated on an install observer for the package name rather than a download id, and handled
        // the same whether isAdd is true or false.
        if (jsInterface != null
                && jsInterface.hasRegisterInstallObserver(packageInfo.packageName)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // If this page saw a download for the package, state 6 is reported for it
                    // first: id 57 for com.x gives onDownloadStateChanged(57,6) and then
                    // onInstalled('com.x').
                    if (downloadIds.get(packageInfo.packageName) != null) {
                        getWebView().loadUrl(
                                "javascript:onDownloadStateChanged("
                                        + downloadIds
                                        .get(packageInfo.packageName)
                                        + ",6)");
                    }
                    Logger.debug("javascript:onPackageAdd");
                    getWebView().loadUrl(
                            "javascript:onInstalled('" + packageInfo.packageName
                                    + "')");
                }
            });
        }
    }

    @Override
    public void onPackageStatus(String pkg, boolean status) {

    }

    @Override
    public void onValueChanged(String key, Object oldValue, Object newValue) {
        // Every preference change, whatever its key or value, reloads the page through loadGetUrl
        // inside a posted runnable.
        Logger.info("onDataChange key " + key + ", newValue=" + newValue);
        post(new Runnable() {

            @Override
            public void run() {
                loadGetUrl();
            }
        });

    }
}
