/*
 * Base for the JSON API calls. execute first builds a request with shared fields: API name,
 * encrypted device info, session id, stored AC token, app key, a timestamp in seconds and the
 * protocol version. The subclass adds its own fields through fillParams. sendRequest then posts
 * the request with ApiHttpClient and reads the reply. A 200 reply goes to the subclass's
 * parseResponse and is kept in result, while code, message and timestamp hold the state of the
 * last reply. Subclasses change this behaviour through getApiName, handlesForbidden,
 * shouldShowToast and getVersion, or by replacing sendRequest.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest2<T> {
	public Context context;
	private ApiHttpClient crypter;
	protected MainActivityProxy proxy;
	private String appKeyName = "APPKEY";
	private long timestamp;
	private final int maxRetries = 8;
	private String sidKey = "SID";
	public final String resolutionKey = "RESOLUTION";
	public final String deviceIdKey = "DEVICEID";
	public final String modelKey = "MODEL_NO";
	public final String abiKey = "ABI";
	public final String imsiKey = "IMSI";
	public final String imeiKey = "IMEI";
	public final String macKey = "MAC";
	public final String diKey = "DI";
	public final String acKey = "AC";
	public final String channelKey = "APP_CHANNEL";
	public final String deviceSnKey = "DEVICE_SN";
	/**
	 * Set from the reply's MSG field, or to a fixed network-error text when no reply body arrives.
	 */
	protected String message = "";
	/**
	 * Holds the last status: the reply's CODE, or the value sendRequest returned. execute returns
	 * it.
	 */
	public int code = 0;
	protected T result;

	/**
	 * The proxy must not be null, because the application context is read from it. The Context
	 * constructor leaves proxy null, and that turns off the session-expiry and toast steps in
	 * sendRequest.
	 */
	public BaseRequest2(MainActivityProxy proxy) {
		this.proxy = proxy;
		context = proxy.getApplicationContext();
		crypter = new ApiHttpClient(context);
	}

	public BaseRequest2(Context context) {
		this.context = context;
		crypter = new ApiHttpClient(this.context);
	}

	public int getCode() {
		return code;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public T getResult() {
		return result;
	}

	/** execute() under the names some callers use. */
	public int request() {
		return execute();
	}

	public int send() {
		return execute();
	}

	/**
	 * Any exception while building or sending is logged and swallowed. execute then returns
	 * whatever code already held, which is 0 on a new instance.
	 */
	public int execute() {

		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("KEY", getApiName());
			requestJson.put("ED", getEncodedDeviceInfo());
			requestJson.put(sidKey, SdkPreferences.getInstance(context)
					.getUserInfo().getSid());
			String ac = SdkPreferences.getInstance(context).getAc();
			// AC is sent only when a non-empty value is stored. sendRequest stores a new value
			// whenever a reply carries AC.
			if (!StringUtils.isEmpty(ac))
				requestJson.put("AC", ac);
			requestJson.put(appKeyName, SdkPreferences.getInstance(context)
					.getAppKey());
			// This timestamp is in seconds. The device info's TIME is in milliseconds.
			requestJson.put("TIME_STAMP", System.currentTimeMillis() / 1000);
			requestJson.put("VR", getVersion());

			// fillParams runs after the shared fields, so a subclass that puts one of those keys
			// replaces its value.
			fillParams(requestJson);

			code = sendRequest(requestJson);
		} catch (Exception e) {
			Logger.log(e);
		}
		return code;
	}

	protected int getVersion() {
		return 6;
	}

	/**
	 * There are three outcomes. A canceled client returns 0. An empty body sets the network-error
	 * message and returns -1. Otherwise the reply's CODE is returned, including 403.
	 */
	protected int sendRequest(JSONObject requestJson) {
		int result;
		String data = crypter.post(requestJson.toString());
		if (crypter.isCanceled()) {
			result = 0;
		} else if (!TextUtils.isEmpty(data)) {

			try {
				JSONObject json = new JSONObject(data);
				// Kept for subclasses. The gift list parsers save it as the gift tip time.
				timestamp = json.optLong("TIMESTAMP");
				code = json.optInt("CODE");
				this.message = json.optString("MSG");
				// A 403 returns before AC is stored or the body is parsed. The current page hears
				// of the expired session only if the subclass returns true from handlesForbidden
				// and that page is an ActionBarPage that is not paused.
				if (isForbidden(code)) {
					if (handlesForbidden() && null != proxy
							&& null != proxy.getCurrentPage()
							&& proxy.getCurrentPage() instanceof ActionBarPage
							&& !proxy.getCurrentPage().isPauseState()) {
						((ActionBarPage) proxy.getCurrentPage())
								.onSessionExpired(message);
					}
					return code;
				}

				if (json.has("AC")) {
					String ac = json.optString("AC");
					SdkPreferences.getInstance(context).setAc(ac);
				}

				// Only 200 is parsed, so codes such as 304 or 204 leave result as it was.
				// parseResponse receives the whole reply serialized again, not just DATA.
				if (200 == code) {
					this.result = parseResponse(json.toString());

				}
			} catch (Exception e) {
				// If parseResponse throws, result is not changed and the reply's CODE is still
				// returned.
				Logger.log(e);
			}
			result = code;
		} else {
			this.message = "网络连接异常，请稍后重试";
			// A toast is shown only when the device has no network, the subclass allows toasts,
			// and the current page is an ActionBarPage that is not paused.
			if (SystemInfo.isNetworkUnavailable(context)
					&& shouldShowToast()
					&& null != proxy
					&& null != proxy.getCurrentPage()
					&& !proxy.getCurrentPage().isPauseState()
					&& proxy.getCurrentPage() instanceof ActionBarPage)
				proxy.getCurrentPage().showToastSafe(this.message);
			result = -1;
		}
		return result;
	}

	protected boolean handlesForbidden() {
		return false;
	}

	public abstract void fillParams(JSONObject requestJson);

	protected abstract String getApiName();

	public String getEncodedDeviceInfo() {

		// The device info JSON goes through RsaUtils' default-key encryption to become the ED
		// field. buildDeviceInfo returns null if building it failed.
		return RsaUtils.encryptWithDefaultKey(buildDeviceInfo());
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	protected String buildDeviceInfo() {
		String resultStr = null;
		JSONObject deviceInfoJson = new JSONObject();
		try {
			deviceInfoJson.put(resolutionKey, SystemInfo
					.getScreenResolution(context));
			deviceInfoJson.put(imeiKey, SystemInfo.getDeviceId(context));
			deviceInfoJson.put(deviceIdKey, SystemInfo
					.getUniqueDeviceId(context));
			deviceInfoJson
					.put(modelKey, TextUtils.isEmpty(android.os.Build.MODEL) ? ""
							: android.os.Build.MODEL);
			deviceInfoJson.put(abiKey, ApkSignatureUtil.getAbi());
			deviceInfoJson.put("APP_PACKAGE", context.getPackageName());
			deviceInfoJson.put(imsiKey, SystemInfo.getImsi(context));
			deviceInfoJson.put(macKey, SystemInfo.getMacAddress2(context));
			deviceInfoJson.put(diKey, getScreenInfo());
			deviceInfoJson.put("VERSION", SystemInfo.getAppChannel(context));
			deviceInfoJson.put("VERSIONCODE", SystemInfo
					.getAppChannelId(context));
			deviceInfoJson.put("JAR_VERSION_CODE", SystemInfo
					.getJarVersionCode(context));
			deviceInfoJson.put("JAR_VERSION_NAME", SystemInfo
					.getSdkVersionMeta(context));
			deviceInfoJson.put("FIRMWARE", android.os.Build.VERSION.SDK_INT);
			deviceInfoJson.put("TIME", System.currentTimeMillis());
			deviceInfoJson.put(channelKey, SystemInfo.getCpsCode(context));
			deviceInfoJson.put(deviceSnKey, BaseRequest.getDeviceSign(context));
			deviceInfoJson.put("IS_DEV", ContextUtils.isDev());
			Logger.log("ED:" + deviceInfoJson.toString());
			resultStr = deviceInfoJson.toString();
		} catch (Exception e) {
			Logger.log(e);
		}
		return resultStr;
	}

	@SuppressLint("NewApi")
	public JSONArray getScreenInfo() {
		JSONArray di = new JSONArray();
		try {
			String cpuName = SystemInfo
					.getSystemProperty("ro.board.platform");
			int cpuNum = SystemInfo.getCpuCount();
			String cpuSpeed = SystemInfo.getCpuMaxFreq();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Masking screenLayout with SIZE_MASK gives the size class. Both large and extra large
			// count as a tablet.
			boolean xLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			boolean isTabPad = xLarge || large;
			di.put(cpuName == null ? "" : cpuName);
			di.put(cpuNum);
			di.put(cpuSpeed == null ? "" : cpuSpeed);
			di.put(SystemInfo.getTotalMemory());
			di.put(String.valueOf(dm.density));
			di.put(isTabPad);
		} catch (Exception e) {
			Logger.log(e);
		}
		return di;
	}

	public abstract T parseResponse(String data);

	/**
	 * 200, 201, 203, 204, 304, 401 and 406 count as non-failures, and every other code is a
	 * failure. For example, isFailureCode(-1) and isFailureCode(403) are both true.
	 */
	public static boolean isFailureCode(int res) {
		return res != 200 && res != 304 && res != 204 && res != 203
				&& res != 401
				&& res != 406 && res != 201;
	}

	public static boolean isForbidden(int res) {
		return res == 403;
	}

	protected boolean shouldShowToast() {
		return true;
	}
}
