/*
 * Shows a web page where the signed-in user binds, changes or unbinds a phone number or email, and
 * writes the outcome back into SdkPreferences. onPageCreate reads the bind type and source type
 * from the intent, reports an open event, and picks a title from whether a phone or email is
 * already stored. loadPostUrl loads the address built by getUrl, whose data parameter is the
 * encrypted, URL-encoded JSON of account, session id and time. The page script then calls back
 * through BindJsInterface to report results, signal an expired session or fetch encrypted device
 * data. Those callbacks read mBindType and mSourceType, which are set during creation.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.ContextUtils;
import unnamed.DesCipher;
import unnamed.Logger;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.StringUtils;
import unnamed.SystemInfo;

public class BindWebPage extends BaseWebViewPage {
    /**
     * Intent extra that holds the bind type; getUrl reuses the same name as the query parameter
     * that tells the web page which flow to open.
     */
    public static String NEXT_KEY = "next";
    /**
     * Intent extra with the source type, defaulting to 0; it is passed to each statistics event
     * this page reports.
     */
    public static String DATA_SOURCE_KEY = "extra_data_source";

    /**
     * "tel" selects phone handling everywhere; the title choice treats any other non-empty value
     * as email, while the open event and JS callbacks test for exactly "email".
     */
    private String mBindType = "";
    private String mTitle = "";
    /**
     * Request code this page was started with; bindSuccess sets RESULT_OK only when it equals 2.
     */
    private int mRequestCode = 0;
    private int mSourceType;

    @Override
    public void onPageCreate(Intent intent) {

        mRequestCode = getRequestCode();

        mBindType = intent.getStringExtra(NEXT_KEY);
        mSourceType = intent.getIntExtra(DATA_SOURCE_KEY, 0);
        // Any value other than exactly "email", including null, reports the phone-open event, and
        // this runs before the empty check, so an event is sent even without a bind type.
        if ("email".equals(mBindType)) {
            StatCodes.reportEventWithCode(getMainActivityProxy(),
                    StatCodes.eventCode119_100, mSourceType);
        } else {
            StatCodes.reportEventWithCode(getMainActivityProxy(),
                    StatCodes.eventCode118_100, mSourceType);
        }

        // With no bind type the method returns before super.onPageCreate, so the base page's
        // creation is skipped and mTitle stays empty.
        if (TextUtils.isEmpty(mBindType)) {
            return;
        }
        // Phone flow: the title means "bind phone" when no number is stored and "change phone
        // number" otherwise; the email branch mirrors this with the stored email.
        if (mBindType.equals("tel")) {
            if (StringUtils
                    .isEmpty(SdkPreferences.getInstance(getApplicationContext())
                            .getUserInfo().getTel())) {
                mTitle = "绑定手机";
            } else {
                mTitle = "修改手机号";
            }
        } else {
            if (StringUtils
                    .isEmpty(SdkPreferences.getInstance(getApplicationContext())
                            .getUserInfo().getUserEmail())) {
                mTitle = "绑定邮箱";
            } else {
                mTitle = "修改邮箱";
            }
        }
        // Runs after mTitle is set; getPageTitle returns whatever mTitle holds when it is read.
        super.onPageCreate(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void loadPostUrl() {
        // The request data travels in the query string of a plain loadUrl call, so nothing is sent
        // as a request body.
        String url = getUrl();
        webView.loadUrl(url);
    }

    private String formatTimestamp() {
        // Local-time stamp used as the "time" header field in getDeviceInfo.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmsss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    private JSONObject getExtInfo() {
        return null;
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public String getPageTitle() {
        return mTitle;
    }

    @Override
    public String getCipherKey() {
        // Key that getUrl uses to encrypt the data parameter.
        return ContextUtils.getEncryptKey();
    }

    @Override
    public Object getJsInterface() {
        return new BindJsInterface();
    }

    @Override
    public String getJsInterfaceName() {
        // Name under which the getJsInterface object is exposed, so the page script must call its
        // methods through this name.
        return "AnzhiActivitys";
    }

    @Override
    public void onTitleReceived(String title) {
        // A null or empty title keeps the current one.
        if (TextUtils.isEmpty(title) || title.equals("")) {
            return;
        }
        mTitle = title;

        // An "unbind email" title becomes "bind phone" when no phone is stored, and an "unbind
        // phone" title becomes "bind email" when no email is stored; any other title is shown as
        // received.
        if (title.equals("解绑邮箱")
                && TextUtils.isEmpty(SdkPreferences
                .getInstance(getApplicationContext()).getUserInfo().getTel())) {
            mTitle = "绑定手机";
        }

        if (title.equals("解绑手机号")
                && TextUtils.isEmpty(SdkPreferences
                .getInstance(getApplicationContext()).getUserInfo().getUserEmail())) {
            mTitle = "绑定邮箱";
        }
        titleView.setText(mTitle);
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public String getUrl() {

        String username = SdkPreferences.getInstance(getApplicationContext())
                .getUserInfo().getAccountName();
        // A non-zero channel id cuts the account at its last "@", e.g. "player@ch" becomes
        // "player"; with channel 0 the full name is sent.
        if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getChannelId() != 0) {
            int index = username.lastIndexOf("@");
            if (index != -1) {
                username = username.substring(0, index);
            }
        }

        String sid = SdkPreferences.getInstance(getApplicationContext())
                .getUserInfo().getSid();

        JSONObject data = new JSONObject();
        try {
            data.put("account", username);
            data.put("sid", sid);
            data.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.log(e);
        }
        // If encryption or encoding throws, encyptText stays null and StringBuilder appends the
        // text "null" as the data value.
        String encyptText = null;
        try {
            encyptText = URLEncoder.encode(DesCipher
                    .encryptText(data.toString(), getCipherKey()), "UTF-8");
        } catch (Exception e) {
            Logger.log(e);
        }

        StringBuilder url = new StringBuilder();
        url.append(ContextUtils.getBaseUrl(getApplicationContext()));
        url.append("mweb/account/1/security/bind/default?hideHeader=true");
        url.append("&serviceId=").append("022");
        url.append("&serviceVersion=").append(
                SystemInfo.getAppChannelId(getApplicationContext()));
        url.append("&serviceType=").append("0");
        url.append("&data=");

        url.append(encyptText);

        if (!StringUtils.isEmpty(mBindType)) {
            // The fixed path already contains '?', so this branch appends '&', giving e.g.
            // "...&data=<encoded>&next=tel".
            url.append(url.toString().indexOf('?') == -1 ? '?' : '&');
            url.append(NEXT_KEY);
            url.append('=');
            url.append(mBindType);
        }
        return url.toString();
    }

    /**
     * Methods called from page script; WebView runs them on its JavaScript bridge thread rather
     * than the UI thread.
     */
    class BindJsInterface {
        // 登录失效
        @JavascriptInterface
        public void resLogin(String msg) {
            onSessionExpired(msg);
        }

        // 绑定成功
        @JavascriptInterface
        public void bindSuccess(String username) {
            Logger.log("bindSuccess " + username);
            // The callback argument is saved as the new phone or email according to mBindType; any
            // other type saves nothing but still finishes the page.
            if (mBindType.equals("tel")) {
                StatCodes.reportEventWithCode(getMainActivityProxy(),
                        StatCodes.eventCode108_109, mSourceType);
                SdkPreferences.getInstance(getApplicationContext())
                        .setUserTel(username);
            }
            if (mBindType.equals("email")) {
                StatCodes.reportEventWithCode(getMainActivityProxy(),
                        StatCodes.eventCode108_110, mSourceType);
                SdkPreferences.getInstance(getApplicationContext())
                        .setUserEmail(username);
            }
            // Only a caller that started this page with request code 2 receives RESULT_OK; others
            // get whatever result the base page holds.
            if (mRequestCode == 2) {
                setResultCode(Activity.RESULT_OK);
            }
            finishPage();
        }

        // 解绑成功
        @JavascriptInterface
        public void unbindSuccess(String username) {
            Logger.log("unbindSuccess " + username);
            finishPage();
            // Unbinding the phone also clears the pay-password flag; unbinding the email only
            // clears the stored email.
            if (mBindType.equals("tel")) {
                SdkPreferences.getInstance(getApplicationContext())
                .setUserTel("");
                SdkPreferences.getInstance(getApplicationContext())
                .setHasPayPass(false);
            }
            if (mBindType.equals("email")) {
                SdkPreferences.getInstance(getApplicationContext())
                .setUserEmail("");
            }
            finishPage();
        }

        // 解绑手机成功，绑定邮箱
        @JavascriptInterface
        public void unbindTelBindEmailSuccess(String username) {
            Logger.log("unbindTelBindEmailSuccess " + username);
            if (!StringUtils.isEmpty(username)) {
                Pattern pattern = Pattern.compile("[0-9]*");
                if (!pattern.matcher(username).matches()) {
                    SdkPreferences.getInstance(getApplicationContext())
                            .setUserEmail(username);
                }
            }
        }

        // 解绑邮箱成功，绑定手机
        @JavascriptInterface
        public void unbindEmailBindTelSuccess(String username) {
            Logger.log("unbindEmailBindTelSuccess " + username);
            if (!StringUtils.isEmpty(username)) {
                Pattern pattern = Pattern.compile("[0-9]*");
                if (pattern.matcher(username).matches()) {
                    SdkPreferences.getInstance(getApplicationContext())
                            .setUserTel(username);
                }
            }
        }

        // 跳转到登录
        @JavascriptInterface
        public void goBackLogin(String msg1, String msg2) {
            onSessionExpired(msg2);
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            // The JSON has a header with app and channel info plus a body with device details; a
            // failing put is logged and whatever was built so far is still encrypted and returned.
            JSONObject json = new JSONObject();
            try {
                String time = formatTimestamp();
                JSONObject header = new JSONObject();
                header.put("appkey", SdkPreferences.getInstance(
                        getApplicationContext()).getAppKey());
                header.put("version",
                        SystemInfo.getAppChannel(getApplicationContext()));
                header.put("atype", "1");
                header.put("versioncode",
                        SystemInfo.getVersionCode(getApplicationContext()));
                header.put("sign", "");
                header.put("time", time);
                header.put("c", SystemInfo.getCpsCode(getApplicationContext()));
                json.put("header", header);

                JSONObject body = new JSONObject();
                body.put("msg", "");
                JSONObject device = new JSONObject();
                device.put("deviceid",
                        SystemInfo.getDeviceId(getApplicationContext()));
                device.put("OS", "android");
                device.put("os_ver", android.os.Build.VERSION.RELEASE);
                device.put("net_type",
                        SystemInfo.getNetworkType(getApplicationContext()));
                device.put("appversion",
                        SystemInfo.getVersionCode(getApplicationContext()));
                device.put("channel", "Anzhi");
                device.put("device_type", android.os.Build.MODEL);
                device.put("net_server",
                        SystemInfo.getOperatorType(getApplicationContext()));
                device.put("screen",
                        SystemInfo.getScreenResolution(getApplicationContext()));
                device.put("imsi", SystemInfo.getImsi(getApplicationContext()));
                device.put("mac",
                        SystemInfo.getMacAddress2(getApplicationContext()));
                device.put("sdk", Build.VERSION.SDK);
                body.put("device", device);

                // getExtInfo returns null, and org.json's put with a null value removes the key,
                // so the body carries no ext entry.
                body.put("ext", getExtInfo());
                json.put("body", body);
            } catch (Exception e) {
                Logger.log(e);
            }

            // The device data is encrypted with a fixed key, not the getCipherKey key used for the
            // URL.
            return DesCipher.encryptText(json.toString(),
                    "DES_KEY_PLACEHOLDER");
        }
    }
}
