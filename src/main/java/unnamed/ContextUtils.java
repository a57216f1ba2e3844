package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The plug-in's server addresses. An address the server handed over in its configuration
 * (ConfigRequest, stored in SdkPreferences) wins; otherwise the real host is used, or, while
 * the test-server switch DEV is on (as RequestAddressUtil.DEV in the middle layer), DEV_HOST:
 * set DEV_HOST to a server on this machine, e.g. "http://127.0.0.1:8080", to run the plug-in
 * against a stand-in. The paths stay the same on every host.
 */
public final class ContextUtils {
    /** Test-server switch: every address is built on DEV_HOST while it is on. */
    public static boolean DEV = false;
    /** Root of the test server, without a trailing slash. */
    public static String DEV_HOST = "http://dev2.user.priravan.com";

    private static final String USER_HOST = "http://user.priravan.com";
    private static final String USER_HOST_HTTPS = "https://user.priravan.com";
    private static final String PAY_HOST = "http://rhpay.priravan.com";
    private static final String UAL_HOST = "http://ual.user.appcenter.example";
    private static final String PUSH_HOST = "https://p.pushhost.example";
    private static final String PUSH_CDN_HOST = "https://p.cdn.pushhost.example";
    private static final String API_PATH = "/web/sdk/4/";
    private static final String TMS_PATH = "/web/tms/4/?";
    private static final String UAL_PATH = "/web/sdk/v4/";
    private static final String BBS_URLS = "[\"bbs.priravan.com\"]";
    private static final String ENCRYPT_KEY = "priravan_bind_web_key_01";

    private ContextUtils() {
    }

    public static boolean isDev() {
        return DEV;
    }

    private static String host(String realHost) {
        return DEV ? DEV_HOST : realHost;
    }

    private static String orDefault(String stored, String fallback) {
        return TextUtils.isEmpty(stored) ? fallback : stored;
    }

    /** Base of the user-centre API; the request appends its API name. */
    public static String getServerUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getUserCenterUrl(), host(USER_HOST) + API_PATH);
    }

    /** Same as getServerUrl (ApiRequest2's name for it). */
    public static String getApiBaseUrl(Context context) {
        return getServerUrl(context);
    }

    /** The API base over https, for the calls that carry a password. */
    public static String getHttpsSdkUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getUserCenterLoginUrl(), host(USER_HOST_HTTPS) + API_PATH);
    }

    public static String getLoginUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getUserCenterLoginUrl(), host(USER_HOST) + API_PATH);
    }

    public static String getPayBaseUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getPayUrl(), host(PAY_HOST) + API_PATH);
    }

    public static String getMsgUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getMessageUrl(), host(USER_HOST) + API_PATH);
    }

    /** Base of the action-log (ual) API. */
    public static String getBizLogUrl(Context context) {
        return orDefault(SdkPreferences.getInstance(context).getUalUrl(), host(UAL_HOST)) + UAL_PATH;
    }

    /** Root of the web pages (ending in '/'); the page appends its path. */
    public static String getBaseUrl(Context context) {
        return host(USER_HOST) + "/";
    }

    public static String getUcBaseUrl(Context context) {
        return getBaseUrl(context);
    }

    /** Base of the TMS pages, ending in '?' so that the page appends its parameters. */
    public static String getTmsBaseUrl(Context context) {
        return host(USER_HOST) + TMS_PATH;
    }

    /** Root of the push service (PushManager appends /push or /skey). */
    public static String getPushHost() {
        return host(PUSH_HOST);
    }

    /** Root of the push configuration (PushManager appends /pcdn/config.json). */
    public static String getPushCdnHost() {
        return host(PUSH_CDN_HOST);
    }

    /** Root of the JSON API of ApiHttpClient on the test server. */
    public static String getDevApiHost() {
        return DEV_HOST;
    }

    /** JSON array of the BBS hosts, used until the server sends its own list. */
    public static String getDefaultBbsUrls() {
        return BBS_URLS;
    }

    /** DES key of the data handed to the account-binding web page. */
    public static String getEncryptKey() {
        return ENCRYPT_KEY;
    }
}
