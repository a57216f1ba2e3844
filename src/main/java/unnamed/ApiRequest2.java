/*
 * Base for JSON API calls: execute builds an envelope with fixed service fields, a header, a
 * device block and an encrypted data block, sends it, and records the outcome in fields read
 * through the getters. Subclasses supply the endpoint through getApiName, their parameters through
 * fillParams, and turn the decrypted reply data into a result through parseResponse. sendRequest
 * posts to getBaseUrl plus the API name, maps empty or canceled replies to negative codes, and
 * routes code 51025 to session-expired handling. getDeviceKey keeps one process-wide device key
 * guarded by a static lock.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public abstract class ApiRequest2
{

    /**
     * message and code are set before any send, so a request that fails early reports an empty
     * message and code 0. proxy must be non-null here because getApplicationContext is called on
     * it.
     */
    public ApiRequest2(MainActivityProxy mainactivityproxy)
    {
        message = "";
        code = 0;
        proxy = mainactivityproxy;
        context = proxy.getApplicationContext();
        httpClient = new HttpRequester(context);
    }

    public final String getMessage()
    {
        return message;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final int getCode()
    {
        return code;
    }

    public final Object getResult()
    {
        return result;
    }

    /**
     * Returns the code left by sendRequest: the server's code, -1 for an empty reply, or -2 after
     * cancel. If building or sending throws, the exception is logged and the previous code is
     * returned, which is 0 on a fresh request.
     */
    public final int execute()
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("serviceId", "022");
            jsonobject.put("serviceType", 1);
            jsonobject.put("header", buildHeader(proxy));
            jsonobject.put("device", buildDevice(proxy));
            // Only the data block is encrypted with the app secret; header and device stay plain
            // JSON inside the envelope.
            jsonobject.put("data", SystemInfo.encryptIfNotEmpty(buildRequestBody().toString(), PrefsStore.getInstance(context).getAppSecret()));
            code = sendRequest(jsonobject);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
        return code;
    }

    /**
     * Static, so other code can build the same header without a request object. On any exception
     * it logs and returns null, and putting null then leaves the header key out of the envelope.
     */
    public static JSONObject buildHeader(MainActivityProxy mainactivityproxy)
    {
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("appkey", PrefsStore.getInstance(mainactivityproxy.getApplicationContext()).getAppKey());
            jsonobject.put("ver", SystemInfo.getAppChannel(mainactivityproxy.getApplicationContext()));
            jsonobject.put("pvercode", SystemInfo.getFixedVersion());
            jsonobject.put("packagename", mainactivityproxy.getApplicationContext().getPackageName());
            jsonobject.put("appver", SystemInfo.getVersionName(mainactivityproxy.getApplicationContext()));
            jsonobject.put("appvercode", SystemInfo.getVersionCode(mainactivityproxy.getApplicationContext()));
            jsonobject.put("vercode", SystemInfo.getAppChannelId(mainactivityproxy.getApplicationContext()));
            // Current wall-clock milliseconds, so each envelope carries the time it was built.
            jsonobject.put("time", System.currentTimeMillis());
        }
        catch (Exception exception)
        {
            Logger.logExceptionWithMessage("", exception);
            return null;
        }
        return jsonobject;
    }

    /**
     * Unlike buildHeader, a failure here is logged and the partly filled object is returned, so
     * fields put before the exception are still sent.
     */
    public static JSONObject buildDevice(MainActivityProxy mainactivityproxy)
    {
        JSONObject jsonobject = new JSONObject();
        try
        {
            String s = SystemInfo.getDeviceId(mainactivityproxy.getApplicationContext());
            String s1 = SystemInfo.getImsi(mainactivityproxy.getApplicationContext());
            String s2 = SystemInfo.getMacAddress2(mainactivityproxy.getApplicationContext());
            String s3 = SystemInfo.getScreenResolution(mainactivityproxy.getApplicationContext());
            jsonobject.put("deviceid", s);
            jsonobject.put("os", "android");
            jsonobject.put("androidversion", android.os.Build.VERSION.SDK_INT);
            jsonobject.put("osVer", android.os.Build.VERSION.RELEASE);
            jsonobject.put("netType", SystemInfo.getNetworkType(mainactivityproxy.getApplicationContext()));
            jsonobject.put("netServer", SystemInfo.getOperatorType(mainactivityproxy.getApplicationContext()));
            jsonobject.put("imsi", s1);
            jsonobject.put("screen", s3);
            jsonobject.put("mac", s2);
            jsonobject.put("abi", ApkSignatureUtil.getAbi());
            jsonobject.put("deviceType", android.os.Build.MODEL);
            // getDeviceKey takes the shared static lock and may call resolveSn, so this step can
            // wait on another thread doing the same.
            jsonobject.put("devicesn", getDeviceKey(mainactivityproxy.getApplicationContext()));
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
        return jsonobject;
    }

    /**
     * Holds the stored session and user fields plus the subclass parameters nested under params.
     * If fillParams throws, the exception is logged here and the body is returned without params.
     */
    private JSONObject buildRequestBody()
    {
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("cSid", PrefsStore.getInstance(context).getUserInfo().sessionToken);
            jsonobject.put("cAppchannel", SystemInfo.getCpsCode(context));
            jsonobject.put("cSourceType", getSourceType());
            jsonobject.put("cUid", PrefsStore.getInstance(context).getUserInfo().uid);
            jsonobject.put("cPid", PrefsStore.getInstance(context).getUserInfo().pid);
            jsonobject.put("cLoginName", PrefsStore.getInstance(context).getUserInfo().loginName);
            JSONObject jsonobject1 = new JSONObject();
            fillParams(jsonobject1);
            jsonobject.put("params", jsonobject1);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
        return jsonobject;
    }

    /**
     * Sent as cSourceType; subclasses may override the default of 0.
     */
    public int getSourceType()
    {
        return 0;
    }

    public String getBaseUrl()
    {
        return ContextUtils.getApiBaseUrl(context);
    }

    protected int sendRequest(JSONObject jsonobject)
        throws Exception
    {
        // The URL is plain concatenation, so getBaseUrl must already end with the separator the
        // API name needs.
        String s = (new StringBuilder(String.valueOf(getBaseUrl()))).append(getApiName()).toString();
        String s1 = jsonobject.toString();
        String s2 = PrefsStore.getInstance(context).getAppKey();
        String secret = PrefsStore.getInstance(context).getAppSecret();
        s = httpClient.post(s1, s2, secret, s);
        // Checked before the reply is read, so a canceled request returns -2 without touching
        // message, response or result.
        if(httpClient.isCanceled()){
        	Logger.logWarning("protocol canceled ignore!!");
        	return -2;
        }
        // An empty reply sets a network-error message and returns -1. The toast appears only when
        // the network is reported unavailable, showToastOnError allows it, and the current page is
        // an ActionBarPage that is not paused.
        if (TextUtils.isEmpty(s))
        {
        	message = "网络连接异常，请稍后重试";
        	if(SystemInfo.isNetworkUnavailable(context)){
        		if(showToastOnError()){
        			if(proxy != null && proxy.getCurrentPage() != null && !proxy.getCurrentPage().isPauseState() && proxy.getCurrentPage() instanceof ActionBarPage){
        				proxy.getCurrentPage().showToastSafe(message);
        			}
        		}
        	}
        	return -1;
        }
        // A non-empty reply must be valid JSON. If parsing throws, the exception reaches execute,
        // which logs it and keeps the old code.
        response = new JSONObject(s);
        code = response.optInt("code");
        message = response.optString("msg");
        // Code 51025 returns before data is decoded, so result keeps its earlier value. Only
        // requests whose requiresLogin is true notify the page through onSessionExpired.
        if(code == 51025){
        	if(requiresLogin() && proxy != null && proxy.getCurrentPage() != null && !proxy.getCurrentPage().isPauseState() && proxy.getCurrentPage() instanceof ActionBarPage){
        		((ActionBarPage)proxy.getCurrentPage()).onSessionExpired(message);
        	}
        	return code;
        }
        // The data field is decrypted with the app secret and passed to parseResponse with the
        // code, whatever that code is, so each subclass decides per code what to build. A decrypt
        // or parse failure is only logged, and result keeps its earlier value.
        s = response.optString("data");
        timestamp = response.optLong("timestamp");
        if (!TextUtils.isEmpty(s))
            try
            {
                s = DesCipher.decryptString(s, PrefsStore.getInstance(context).getAppSecret());
                if (!TextUtils.isEmpty(s))
                    result = parseResponse(code, new JSONObject(s));
            }
            catch (Exception exception)
            {
                Logger.logException(exception);
            }
        return code;
    }

    /**
     * Relative endpoint appended directly to getBaseUrl.
     */
    public abstract String getApiName();

    public abstract void fillParams(JSONObject jsonobject)
        throws Exception;

    /**
     * Receives the response code and the decrypted data object; the return value becomes
     * getResult.
     */
    public abstract Object parseResponse(int i, JSONObject jsonobject)
        throws Exception;

    /**
     * Controls only whether code 51025 is forwarded to the current page as an expired session.
     */
    protected boolean requiresLogin()
    {
        return false;
    }
    
    /**
     * Consulted only in the empty-reply branch of sendRequest.
     */
    protected boolean showToastOnError(){
    	return true;
    }

    /**
     * After this, sendRequest sees isCanceled and returns -2.
     */
    public final void cancel()
    {
        if (httpClient != null)
        {
            httpClient.cancel();
        }
    }

    public final boolean isCanceled()
    {
    	if(httpClient != null){
    		return httpClient.isCanceled();
    	}
        return false;
    }

    /**
     * Returns the cached key when one exists. Otherwise it gathers device, SIM, screen and build
     * values and asks PushManager.resolveSn for a key, caching it only when it is non-null and
     * does not start with "temp". forceRefresh is passed to resolveSn and stays true until a
     * lasting key is obtained. Any exception yields an uncached empty string.
     */
    public static String getDeviceKey(Context context1)
    {
        String s;
        String s1 = null;
        synchronized (lock)
        {
			try {
				if (cachedKey != null) {
					String s2 = cachedKey;
					s1 = s2;
				} else {
					String s3 = PrefsStore.getInstance(context1).getUserInfo().sessionToken;
					String s4 = PrefsStore.getInstance(context1).getUserInfo().uid;
					String s5 = SystemInfo.getDeviceId(context1);
					String s6 = SystemInfo.getImsi(context1);
					String s7 = SystemInfo.getMacAddress2(context1);
					String s8 = android.os.Build.MODEL;
					int i = android.os.Build.VERSION.SDK_INT;
					int j = ApkSignatureUtil.getAbi();
					String s9 = SystemInfo.getRomVersion();
					int ai[] = ApkSignatureUtil.getScreenSize(context1);
					// Joins the two screen-size values with an asterisk, e.g. 1080 and 1920 give
					// 1080*1920.
					String s10 = (new StringBuilder(String.valueOf(ai[0]))).append("*")
							.append(ai[1]).toString();
					String s11 = ApkSignatureUtil.getSimSerial(context1);
					String s12 = (new PushManager(s5, s6, s7, i, s8, j, s9, s10,
							s11, context1.getPackageName(), 13)).resolveSn(context1,
							forceRefresh);
					s1 = s12;
					// a temporary key is returned but not cached, so the next call asks again
					if (s12 == null || s12.startsWith("temp")) {
						forceRefresh = true;
					} else {
						forceRefresh = false;
						cachedKey = s12;
					}
				}
			} catch (Exception exception) {
				Logger.logException(exception);
				s1 = "";
			}
	        s = s1;
			return s;
        }
    }

    private HttpRequester httpClient;
    public Context context;
    protected MainActivityProxy proxy;
    private String message;
    /**
     * Set from the reply's timestamp field only when the reply gets past the 51025 check.
     */
    long timestamp;
    public int code;
    protected JSONObject response;
    protected Object result;
    /**
     * lock, cachedKey and forceRefresh are shared by every request in the process and are touched
     * only inside getDeviceKey's synchronized block.
     */
    private static Object lock = new Object();
    private static String cachedKey = null;
    private static boolean forceRefresh = true;

}
