/*
 * Shows a password reset web page and fills in SMS verification codes for it. onPageCreate keeps
 * the launch intent and registers an SmsObserver on the SMS provider. getUrl builds the reset URL
 * from the intent's user name plus the stored login names, and loadPostUrl loads it. When the SMS
 * store changes, the observer reads the newest matching unread inbox message, extracts a six-digit
 * code and passes it to the page's JavaScript. The page calls back through JsBridge, and
 * onPageDestory unregisters the observer.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger;
import unnamed.ResultJson;
import unnamed.SystemInfo;
import unnamed.ContextUtils;
import unnamed.UserAccount;
import unnamed.UserDao;

public class ForgetPwdwebPage extends BaseWebViewPage {
    /**
     * Static access to the inherited webView for other classes.
     */
    public static WebView getWebView(ForgetPwdwebPage page) { return page.webView; }

    private SmsObserver smsObserver;
    private Intent userIntent;
    protected final String serviceId = "022";
    protected final String serviceType = "0";
    private final String passwordPath = "mweb/account/1/password/";
    private String pendingUrl;

    public ForgetPwdwebPage() {
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(this.pendingUrl)) {
            ;
        }

        // Builds a comma-separated list of account names without duplicates: the intent's USERNAME
        // first, then each stored login name.
        StringBuilder sb = new StringBuilder();
        String username;
        if (this.userIntent != null) {
            username = this.userIntent.getStringExtra("USERNAME");
            if (!TextUtils.isEmpty(username)) {
                sb.append(username + ",");
            }
        }

        List users = UserDao.getInstance(this.getActivity()).listAllUsers();
        if (users != null && users.size() > 0) {
            Iterator iterator = users.iterator();

            while (iterator.hasNext()) {
                UserAccount userItem = (UserAccount) iterator.next();
                // Wrapping both sides in commas matches whole names only. With sb "alice,", a
                // stored "alice" finds ",alice," and is skipped, while "ali" does not match and is
                // appended.
                if (!TextUtils.isEmpty(userItem.getLoginName()) && !("," + sb.toString()).contains("," + userItem.getLoginName() + ",")) {
                    sb.append(userItem.getLoginName() + ",");
                }
            }

            // Drops the trailing comma left by the last append.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        // Uri.encode leaves commas unescaped so the account names stay separated; the literals
        // "022" and "0" equal serviceId and serviceType.
        String url = ContextUtils.getBaseUrl(this.getApplicationContext()) + this.getPasswordPath() + "resetpwd?serviceId=" + "022"
                + "&serviceVersion=" + SystemInfo.getVersionName(this.getApplicationContext())
                + "&serviceType=" + "0"
                + "&hideHeader=true"
                + "&account=" + Uri.encode(sb.toString(), ",")
                + "&appkey=" + this.getAppKey()
                + "&appchannel=" + SystemInfo.getCpsCode(this.getApplicationContext());
        return url;
    }

    @Override
    public String getPageTitle() {
        return "\u627e\u56de\u5bc6\u7801";
    }

    public String getPasswordPath() {
        return this.passwordPath;
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public boolean isCloseIntercepted() {
        // Closing reports code 7 to the SDK callback, with a result JSON carrying -1, and then
        // returns false.
        this.notifySdkCallback(7, ResultJson.buildResultJson(null, -1, "\u53d6\u6d88\u767b\u5f55", null));
        return false;
    }

    @Override
    public void onPageCreate(Intent intent) {
        // The intent is kept for getUrl. The observer watches the SMS content URI and its
        // descendants until onPageDestory unregisters it.
        this.userIntent = intent;
        this.smsObserver = new SmsObserver(getActivity(), new Handler());
        this.getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);
        super.onPageCreate(intent);
    }

    @Override
    protected int getScreenOrientation() {
        // Returns 1 when the proxy reports orientation 1, otherwise 4.
        return this.getMainActivityProxy().getOrientation() != 1 ? 4 : 1;
    }

    @Override
    public void onPageDestory() {
        if (this.smsObserver != null) {
            this.getActivity().getContentResolver().unregisterContentObserver(this.smsObserver);
        }
        super.onPageDestory();
    }

    /**
     * Reacts to SMS store changes by scanning the inbox for a code; it keeps the activity for the
     * permission check and the query.
     */
    public class SmsObserver extends ContentObserver {
        private Activity activity = null;

        public SmsObserver(Activity activity, Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.debug("------SDK_INT----" + Build.VERSION.SDK_INT);
            // From API 23 the READ_SMS permission is checked by reflection on the activity. A
            // denied permission or any reflection error stops the method before anything is read.
            if (Build.VERSION.SDK_INT >= 23) {
                Method method = null;
                try {
                    method = activity.getClass().getMethod("checkSelfPermission", new Class[]{String.class});
                    //获取方法返回值
                    int result = (int) method.invoke(activity, "android.permission.READ_SMS");
                    Logger.debug("------checkSelfPermission----" + result);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                } catch (Exception e) {
                    Logger.error(e);
                    return;
                }
            }

            //读取收件箱中指定号码的短信
            //一定记得开启系统读取短信的权限
            Cursor cur = activity.managedQuery(
                    //获取收信箱
                    Uri.parse("content://sms/inbox"),
                    //获取号码，短信内容，读取状态
                    new String[]{"_id", "address", "body", "read"},
                    //获取未读取短信，开头是106短信
                    "address like '106%' and read=?",
                    //未读
                    new String[]{"0"},
                    //按时间读取
                    "date " + "desc");
            //判断是否存在短信信息
            if (cur != null) {
                //获取第一条短信也就是最新的短信
                cur.moveToFirst();
                // Only the first row is examined: the newest unread inbox message whose address
                // starts with 106. A body without the required keyword is ignored.
                if (cur.moveToFirst()) {
                    //获取短信中的内容
                    String body = cur.getString(cur.getColumnIndex("body"));
                    //不含指定关键字的短信不处理
                    if (!body.contains("\u5b89\u667a")) {
                        return;
                    }
                    //判断部分包含验证码，验证码确认
                    String[][] regex = {{"\u9a8c\u8bc1\u7801\u662f\uff1a", "\\d{6}"},
                            {"\u9a8c\u8bc1\u7801\u4e3a:", "\\d{6}"}};
                    // Each pattern pairs a label with six digits. The whole match is found first
                    // and the digits are then taken from it, so a body containing <label>123456
                    // yields 123456. The first pattern that produces a code wins.
                    for (int j = 0; j < regex.length; j++) {
                        Pattern pattern = Pattern
                                .compile(regex[j][0] + regex[j][1]);
                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            CharSequence cs = matcher.group();
                            Pattern pattern1 = Pattern.compile(regex[j][1]);
                            Matcher amatcher = pattern1.matcher(cs);
                            if (amatcher.find()) {
                                String smsCode = amatcher.group();

                                // The code is handed to the page's AZ.autoValidCode JavaScript
                                // function.
                                webView.loadUrl("javascript:AZ.autoValidCode('" + smsCode + "')");
                                break;
                            }
                        }
                    }

                }
            }
            // The cursor from managedQuery is closed here only below API 14.
            if (Build.VERSION.SDK_INT < 14) {
                cur.close();
            }
        }
    }

    @Override
    public String getJsInterfaceName() {
        return "AnzhiActivitys";
    }

    @Override
    public Object getJsInterface() {
        // Each call builds a new JsBridge.
        return this.createJsBridge();
    }

    public ForgetPwdwebPage.JsBridge createJsBridge() {
        return new ForgetPwdwebPage.JsBridge();
    }

    @SuppressLint("NewApi")
    @Override
    protected void loadPostUrl() {
        // Loads the URL from getUrl with a plain loadUrl call.
        String url = this.getUrl();
        this.webView.loadUrl(url);
    }

    /**
     * Methods the page's JavaScript calls. The two-argument resetPasswordSuccess opens the login
     * page and shows the message as a toast; the no-argument one only finishes this page.
     */
    class JsBridge {

        JsBridge() {
        }

        @JavascriptInterface
        public void resetPasswordSuccess(String name, String message) {
            ForgetPwdwebPage.this.startPage(LoginPage.class, true);
            ForgetPwdwebPage.this.showToastSafe(message, 0);
        }

        @JavascriptInterface
        public void removeLoginName(String username) {
        }

        @JavascriptInterface
        public void resetPasswordSuccess() {
            ForgetPwdwebPage.this.finishPage();
        }
    }

    @Override
    protected int getSoftInputMode() {
        return 32;
    }

}
