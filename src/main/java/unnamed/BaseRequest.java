/*
 * Builds a JSON request envelope, sends it to a server endpoint and parses the reply, as a base
 * class that subclasses complete with an API name, their own parameters and a response parser.
 * execute gathers the service id, header, device info and a body from buildRequestBody, which
 * calls the subclass hook and adds login and session fields. It hands the envelope to post, which
 * sends it through the HttpRequester, records code, msg and timestamp, decrypts the data field
 * with DesCipher and passes it to parseResponse. Results stay in instance fields, so the getters
 * are meaningful only after execute or one of its aliases has returned. A device sign is cached in
 * a static field shared by all instances under a static lock.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/***
 * 各接口请求的基类，实现基本数据的打包与解析
 * @param <T>   请求返回的数据类型
 */
public abstract class BaseRequest<T> {

    /**
     * Supplies the application context in the constructor and the current page that post uses for
     * session-expiry and network toasts; the constructor dereferences it, so it cannot be null
     * there.
     */
    protected MainActivityProxy proxy;
    /**
     * Each instance creates its own HttpRequester, which both sends the request in post and
     * answers cancel and isCancelled, so cancelling affects only this request.
     */
    private HttpRequester cancelToken;
    public Context context;
    /**
     * sLock guards sDeviceSign, the process-wide result of getDeviceSign, which is shared by every
     * request.
     */
    private static Object sLock = new Object();
    private static String sDeviceSign = null;

    public BaseRequest(MainActivityProxy proxy) {
        this.proxy = proxy;
        this.context = proxy.getApplicationContext();
        cancelToken = new HttpRequester(context);
    }

    //抽象的putRequestParams由子类实现个性化打包
    // The subclasses name this hook putRequestParams, buildParams or fillParams: each overrides
    // one of them, and the others hand on to it.
    public void putRequestParams(JSONObject params) throws Exception {
        buildParams(params);
    }

    public void buildParams(JSONObject params) throws Exception {
        fillParams(params);
    }

    /** A request without parameters of its own overrides none of the three. */
    public void fillParams(JSONObject params) throws Exception {
    }
    //抽象的parseResponse由子类实现个性化的解析
    public abstract T parseResponse(int code, JSONObject data) throws Exception;

    //返回的数据字段
    protected JSONObject response;
    /**
     * Keeps its last value: post sets it from the reply's msg field, or to a network error text
     * when the reply is empty.
     */
    private String message = "";
    /**
     * Starts at 0; if execute throws before post returns, execute returns this unchanged value, so
     * a fresh request reports 0.
     */
    public int code = 0;
    private long timestamp;
    /**
     * Stays null unless the reply carried a non-empty data field that decrypted and parsed, and
     * parseResponse returned a value.
     */
    protected T data;

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    public T getData()
    {
        return data;
    }

    // ---- the same members under the names the callers use ----

    public T getResult() {
        return data;
    }

    public T getBody() {
        return data;
    }

    /** Sends the request: every caller calls it on a new request, in place of execute. */
    public int getStatusCode() {
        return execute();
    }

    public int getResultCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getResultMessage() {
        return message;
    }

    public long getServerTime() {
        return timestamp;
    }

    public int request() {
        return execute();
    }

    public int send() {
        return execute();
    }

    /**
     * Default service id, sent as serviceId in every envelope; the method is public and not final,
     * so a subclass can replace it.
     */
    public String getServiceId(){
        return "022";
    }

    protected boolean shouldShowNetworkToast(){
        return true;
    }

    /**
     * Returns -2 when the request was cancelled, -1 when the reply was empty, and otherwise the
     * server's code; any exception is logged and the previous code is returned.
     */
    public int execute() {
        //传给服务器的数据
        JSONObject requestData = new JSONObject();
        try
        {
            requestData.put("serviceId", getServiceId());
            requestData.put("serviceType", 1);
            // buildHeader returns null on failure, and org.json's put with a null value removes
            // the key, so the envelope then has no header.
            requestData.put("header", buildHeader(proxy));
            requestData.put("device", buildDeviceInfo(proxy));

            //使用appsecret加密后的data值(encryptData)
            requestData.put("data",
                    SystemInfo.encryptIfNotEmpty(buildRequestBody().toString(),
                            SdkPreferences.getInstance(context).getAppSecret()));
            // The assignment is skipped if post throws, which is why the code field can keep an
            // older value.
            code = post(requestData);
        } catch (Exception e) {
            Logger.error(e);
        }
        return code;
    }

    //由子类实现提供接口名
    public abstract String getApiName();

    /***
     * 获取请求的baseUrl
     */
    public String getBaseUrl() {
        // getApiName is appended to this with no separator added, so any slash between them must
        // come from the server URL.
        return ContextUtils.getServerUrl(context);
    }

    //将request body发送出去并解析返回值
    protected int post(JSONObject data) throws Exception
    {
        //接口+方法url化
        String url = getBaseUrl() + getApiName();
        //执行http请求，得到返回结果
        String response = cancelToken.post(data.toString(), SdkPreferences.getInstance(context).getAppKey(),
                SdkPreferences.getInstance(context).getAppSecret(), url);
        int result;
        // Cancellation is checked only after post returns, so a cancelled request discards
        // whatever reply arrived and leaves code, message and data untouched.
        if (cancelToken.isCanceled())
        {
            Logger.info("protocol canceled ignore!!");
            //请求被取消
            result = -2;
        }
        else if (!TextUtils.isEmpty(response))
        {
            this.response = new JSONObject(response);
            //返回值中包含code和data
            int code = this.response.optInt("code");
            // The local copy and the field hold the same value; parseResponse later receives the
            // local one.
            this.code = code;
            this.message = this.response.optString("msg");
            // This code skips timestamp and data parsing; the hook runs only when
            // shouldShowErrorDialog is true and the current page exists, is not paused and is an
            // ActionBarPage. The result is still 51025.
            if (this.code == 51025) {
                if(shouldShowErrorDialog()&&proxy!=null&&proxy.getCurrentPage()!=null&&!proxy.getCurrentPage().isPauseState()){
                    if ((proxy.getCurrentPage()) instanceof ActionBarPage) {
                        ((ActionBarPage) proxy.getCurrentPage()).onSessionExpired(this.message);
                    }
                }
            } else {
                String data2 = this.response.optString("data");
                // A missing timestamp gives 0 from optLong, and that 0 is still stored in
                // preferences.
                this.timestamp = this.response.optLong("timestamp");
                //设置当前服务器时间
                SdkPreferences.getInstance(context).setCurrentSystemTime(this.timestamp);
                //解析具体的内容
                if (!TextUtils.isEmpty(data2)) {

                    // A decrypt or JSON failure is logged and swallowed: data keeps its earlier
                    // value and the result is still the server code.
                    try {
                        String decryptedString = DesCipher.decryptText(data2,
                                SdkPreferences.getInstance(context).getAppSecret());
                        Logger.debug("response 解密data："+decryptedString);
                        if (!TextUtils.isEmpty(decryptedString)) {
                            JSONObject responseData = new JSONObject(decryptedString);
                            this.data = parseResponse(code, responseData);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
            result = this.code;
        } else {
            // An empty or null reply counts as a network failure; the toast appears only if the
            // network is also unavailable and the page checks pass.
            message = "网络连接异常，请稍后重试";
            if (SystemInfo.isNetworkUnavailable(context)
                    &&shouldShowNetworkToast()&&proxy!=null&&proxy.getCurrentPage()!=null&&!proxy.getCurrentPage().isPauseState()) {
                // Without braces, the instanceof check guards only the toast call below it.
                if ((proxy.getCurrentPage()) instanceof ActionBarPage)
                proxy.getCurrentPage().showToastSafe(message);
            }
            result = -1;
        }
        return result;
    }

    /***
     * 打包请求头
     */
    public static JSONObject buildHeader(MainActivityProxy proxy) {
        // Any exception makes this return null rather than a partially filled header.
        JSONObject header = new JSONObject();
        try {
            header.put("sdktype", 1);
            header.put("appkey", SdkPreferences.getInstance(proxy.getApplicationContext()).getAppKey());

            header.put("ver", SystemInfo.getAppChannel(proxy.getApplicationContext()));
            header.put("pvercode", SystemInfo.getFixedVersion());
            header.put("packagename", proxy.getApplicationContext().getPackageName());
            header.put("appver", SystemInfo.getVersionName(proxy.getApplicationContext()));
            header.put("appvercode", SystemInfo.getVersionCode(proxy.getApplicationContext()));

            header.put("vercode", SystemInfo.getAppChannelId(proxy.getApplicationContext()));
            header.put("jarvercode", SystemInfo.getJarVersionCode(proxy.getApplicationContext()));
            header.put("jarvername", SystemInfo.getSdkVersionMeta(proxy.getApplicationContext()));
            header.put("time", System.currentTimeMillis());

        } catch (Exception e) {
            Logger.error("", e);
            header = null;
        }
        return header;
    }

    public static JSONObject buildDeviceInfo(MainActivityProxy activity) {
        // Unlike buildHeader, an exception here returns the partially filled object, so later keys
        // may be missing.
        JSONObject device_info = new JSONObject();
        try {
            String deviceID = SystemInfo.getDeviceId(activity.getApplicationContext());
            String imsi = SystemInfo.getImsi(activity.getApplicationContext());
            String mac = SystemInfo.getMacAddress2(activity.getApplicationContext());
            String solution = SystemInfo.getScreenResolution(activity.getApplicationContext());
            device_info.put("deviceid", deviceID);
            device_info.put("os", "android");
            device_info.put("androidversion", Build.VERSION.SDK_INT);
            device_info.put("osVer", Build.VERSION.RELEASE);
            device_info.put("netType", SystemInfo.getNetworkType(activity.getApplicationContext()));
            device_info.put("netServer", SystemInfo.getOperatorType(activity.getApplicationContext()));
            device_info.put("imsi", imsi);
            device_info.put("screen", solution);
            device_info.put("mac", mac);
            device_info.put("abi", ApkSignatureUtil.getAbi());
            device_info.put("deviceType", Build.MODEL);
            // Computed once a non-null sign is obtained and then read from the static cache.
            device_info.put("devicesn", getDeviceSign(activity.getApplicationContext()));
        } catch (Exception e) {
            Logger.error(e);
        }
        return device_info;
    }

    /***
     * 打包请求数据
     */
    private JSONObject buildRequestBody()
    {
        JSONObject data = new JSONObject();
        try
        {
            //需要登录信息的接口，加入登录信息
            if(needsLoginInfo())
            {
                data.put("cSid", SdkPreferences.getInstance(context).getUserInfo().getUid());
                data.put("cPid",
                        SdkPreferences.getInstance(context).getUserInfo().getDisplayName());
                data.put("cLoginName",
                        SdkPreferences.getInstance(context).getUserInfo().getAccount());
                data.put("cAccount", SdkPreferences.getInstance(context).getUserInfo().getSessionId());
            }
            data.put("cAppchannel", SystemInfo.getCpsCode(context));
            data.put("cSourceType", getSourceType());

            data.put("cUseSchema", PayChannels.isPayAppInstalled(context));

            JSONObject params = new JSONObject();
            // The subclass hook runs before the session fields are added, so sessionId and
            // sessionSign overwrite any keys of the same name the hook put.
            putRequestParams(params);

            UserAccount userAccount = SdkPreferences.getInstance(context).getUserInfo();

            String sessionId = userAccount.getSessionId();
            // Each value first comes from the AccountStore cache for the current session id; when
            // that is empty, sessionId falls back to the nick name and sessionSign to the email.
            if(needsSessionSign()){
                String userIdName = AccountStore.getInstance(context).getCachedSessionId(sessionId);
                if(TextUtils.isEmpty(userIdName)){
                    userIdName = userAccount.getNickName();
                }
                String sign = AccountStore.getInstance(context).getCachedSessionSign(sessionId);
                if(TextUtils.isEmpty(sign)){
                    sign = userAccount.getEmail();
                }
                params.put("sessionId",userIdName);
                params.put("sessionSign",sign);
            }

            data.put("params", params);

            Logger.debug("request 加密前data已生成");

        } catch (Exception e){
            Logger.error(e);
        }
        return data;
    }

    /**
     * Default true; a subclass returns false to leave sessionId and sessionSign out of params.
     */
    protected boolean needsSessionSign(){
        return true;
    }

    /**
     * Sent as cSourceType in every body; 0 unless a subclass overrides it.
     */
    public int getSourceType(){
        return 0;
    }

    public boolean needsLoginInfo(){
        return true;
    }

    /**
     * Marks the shared HttpRequester, after which post reports -2 when the send returns.
     */
    public void cancel(){
        if(cancelToken!=null){
            cancelToken.cancel();
        }
    }

    public boolean isCancelled(){
        return cancelToken!=null?cancelToken.isCanceled():false;
    }

    /**
     * Default false, so code 51025 triggers no page callback unless a subclass overrides this.
     */
    protected boolean shouldShowErrorDialog(){
        return false;
    }

    /**
     * Holds sLock throughout, so concurrent callers compute the sign once. Only a non-null sign is
     * cached, so a null result is computed again on the next call, and an exception returns an
     * empty string.
     */
    public static String getDeviceSign(Context context) {
        synchronized (sLock) {
            try {
                if (sDeviceSign != null) {
                    return sDeviceSign;
                }
                String mDevice = SdkPreferences.getInstance(context).getUserInfo().getUid();
                String mAppUserId = SdkPreferences.getInstance(context).getUserInfo().getDisplayName();
                String deviceId = SystemInfo.getDeviceId(context);
                String imsi = SystemInfo.getImsi(context);
                String apkFingerprint = ApkSignatureUtil.getCertSignature(context);
                String model = Build.MODEL;
                int sdkVersion = Build.VERSION.SDK_INT;
                int abi = ApkSignatureUtil.getAbi();
                String cpuInfo = ApkSignatureUtil.getCpuInfo();
                int[] widthAndHeight = ApkSignatureUtil.getScreenSize(context);
                // Joins elements 0 and 1 of the screen size with an asterisk, so {1080, 1920}
                // becomes "1080*1920".
                String width_height = widthAndHeight[0] + "*" + widthAndHeight[1];
                String simNumber = ApkSignatureUtil.getSimSerial(context);
                String packageName = context.getPackageName();
                PushManager builder = new PushManager(deviceId, imsi,
                        apkFingerprint, sdkVersion,
                        model, abi, cpuInfo, width_height, simNumber,
                        packageName, 13);
                String sign = builder.resolveSn(context, false);
                if (sign != null) {
                    sDeviceSign = sign;
                }
                return sign;
            } catch (Exception e) {
                Logger.error(e);
            }
            return "";
        }
    }

}
