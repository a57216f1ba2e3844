package com.priravan.sdk.middle.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device, app and channel facts that the requests to the priravan servers carry (the plug-in's
 * counterpart is unnamed.SystemInfo). The third-party (pay SDK) ids are the application's manifest
 * meta-data: the pay SDK's app key is APP_KEY, as AnzhiSDK.initSDK reads it; the others are
 * optional, and a missing one is left out of the request.
 */
public class SysUtils {

	private static final String META_THR_APPKEY = "APP_KEY";
	private static final String META_THR_GAME_ID = "THR_GAME_ID";
	private static final String META_THR_PLATFORM_ID = "THR_PLATFORM_ID";
	private static final String META_THR_APPSECRET = "THR_APPSECRET";
	private static final String META_THR_PAGE_ID = "THR_PAGE_ID";
	private static final String META_AZ_APP_CHANNEL = "AZ_APP_CHANNEL";

	public static String getThrGameId(Context context) {
		return getMetaData(context, META_THR_GAME_ID);
	}

	public static String getThrAppkey(Context context) {
		return getMetaData(context, META_THR_APPKEY);
	}

	public static String getThrPlatformId(Context context) {
		return getMetaData(context, META_THR_PLATFORM_ID);
	}

	public static String getThrAppsecret(Context context) {
		return getMetaData(context, META_THR_APPSECRET);
	}

	public static String getThrPageID(Context context) {
		return getMetaData(context, META_THR_PAGE_ID);
	}

	public static String getAzAppChannel(Context context) {
		return getMetaData(context, META_AZ_APP_CHANNEL);
	}

	/** Version name of this SDK layer. */
	public static String getVersionName() {
		return RequestAddressUtil.VERSIONCODE_NAME;
	}

	/** Version code of this SDK layer. */
	public static int getVersion() {
		return RequestAddressUtil.VERSION_CODE;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? "" : pi.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// No READ_PHONE_STATE, or no phone: no device id.
			LogUtils.e(e);
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}

	/** Operator name of the mobile network, "" when there is none. */
	public static String getNetOP(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getNetworkOperatorName();
			return op == null ? "" : op;
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}

	/** Type name of the active network ("WIFI", "MOBILE"...), "" when there is none. */
	public static String getNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	public static boolean isNetworkDisabled(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null || !info.isConnected();
	}

	/** Screen size in pixels, the shorter side first, e.g. "1080*1920". */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) + "*" + Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static String getMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}

	public static String getABI() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	}

	/** Maker and model of the device. */
	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			return null;
		}
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta == null || meta.get(name) == null) {
				return null;
			}
			return String.valueOf(meta.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			return null;
		}
	}
}
