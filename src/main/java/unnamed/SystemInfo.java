/*
 * Gathers device, network, storage and package facts for the rest of the program, and offers
 * bitmap loading and date and size formatting, all as static methods on a class with no instance
 * state of its own. Most lookups query an Android system service, PackageManager or a system file
 * and catch failures, returning 0, an empty string or null instead of throwing. Several methods
 * build on each other: getUniqueDeviceId falls back through getDeviceId, getMacAddress2 and
 * getImsi; getOperatorType reads getImsi; the bitmap loaders size themselves with getScreenWidth,
 * getScreenHeight or dipToPx. getCpsCode reads a packaged asset and falls back to
 * getCpsCodeFromApk, which rebuilds Resources for the installed package file through
 * loadResourcesFromApk.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * customized class of system utility methods.
 */
public class SystemInfo {

	/**
	 * Looks up the file-system path stored in the media DATA column for a content Uri; returns
	 * null when the activity is gone, the query yields no rows, or any step throws.
	 */
	@SuppressWarnings("deprecation")
	public static String getFilePathFromUri(Activity context, Uri uri) {
		// A finishing activity is skipped, because managedQuery ties the cursor to that activity's
		// lifecycle.
		if (context != null && !context.isFinishing()) {
			try {
				// managedQuery hands the cursor to the activity to manage, so it is not closed in
				// this method.
				Cursor cursor = context.managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read; a cursor with zero rows falls through to the null
				// result.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					return cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		return null;
	}

	/**
	 * 加载图片并且，缩放到和手机屏幕一样的尺寸。
	 * 
	 * @param context
	 *            the current context.
	 * 
	 * @param path
	 *            the file path.
	 * 
	 * @return the loaded bitmap object.
	 */
	public static Bitmap loadScaledBitmap(Context context, String path) {
		// The first decode pass sets only outWidth and outHeight and allocates no pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		int phoneScreenWidth = getScreenWidth(context);
		int phoneScreenHeight = getScreenHeight(context);
		// Integer division per axis, and the larger ratio wins: a 3000x2000 image on a 1080x1920
		// screen gives scaleW 2 and scaleH 1, so inSampleSize is 2; an image smaller than the
		// screen on both axes keeps 1.
		int scaleW = outWidth / phoneScreenWidth;
		int scaleH = outHeight / phoneScreenHeight;
		int scale = 1;
		if (scaleW >= scaleH && scaleW >= 1) {
			scale = scaleW;
		} else if (scaleW < scaleH && scaleH >= 1) {
			scale = scaleH;
		} else {
			scale = 1;
		}

		// The decoder rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half
		// size.
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is encoded only to measure the JPEG byte size against the 512KB cap.
		bitmap.compress(CompressFormat.JPEG, 100, baos);
		int size = baos.toByteArray().length;

		// the max size is 512KB.
		if (size > 512.0F * 1024) {
			// The first quality guess scales 100 by cap over size, less one: a 1MB result gives
			// 524288 / 1048576 * 100 - 1 = 49, and each further pass drops quality by 5.
			int quality = (int) (512.0F * 1024 / size * 100) - 1;
			while (size > 512.0F * 1024) {
				if (quality >= 0) {
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					size = baos.toByteArray().length;
					quality -= 5;
				} else {
					// When quality goes below 0 while the encoding is still over the cap, the
					// uncompressed decoded bitmap is returned instead.
					return bitmap;
				}
			}
			// Decoding the last JPEG bytes makes the returned bitmap carry the reduced quality
			// rather than the original pixels.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			return BitmapFactory.decodeStream(bais, null, null);
		}

		return bitmap;
	}

	/**
	 * Tells whether the specified SDK version is supported.
	 * 
	 * @param minSdkVersion
	 *            the declared min supported SDK version code.
	 * 
	 * @param maxSdkVersion
	 *            the release name that the device's release must not be
	 *            below when its SDK version equals minSdkVersion.
	 * 
	 * @return <code>true</code> if the specified SDK version is supported;
	 *         <code>false</code> otherwise.
	 */
	public static boolean isSdkVersionSupported(int minSdkVersion, String maxSdkVersion) {
		// An SDK level above minSdkVersion always passes; the release-name test applies only at
		// exactly that level.
		if (Build.VERSION.SDK_INT < minSdkVersion) {
			return false;
		} else if ((Build.VERSION.SDK_INT == minSdkVersion) && !StringUtils.isEmpty(maxSdkVersion) && (maxSdkVersion.compareTo(Build.VERSION.RELEASE) > 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Decodes the image subsampled towards an 81-dip width and then squeezes its JPEG encoding
	 * under 16KB, the same way loadScaledBitmap does under 512KB.
	 */
	public static Bitmap loadThumbnail(Context context, String path) {
		BitmapFactory.Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int outWidth = opts.outWidth;
		int scale = 1;
		// The width ratio uses integer division before the float multiply: at density 2.0 the
		// target is 162px, so a 1000px-wide image gives 1000 / 162 = 6.
		if (outWidth > dipToPx(context, 81)) {
			scale = (int) (outWidth / dipToPx(context, 81) * 1.0f);
		}
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		Bitmap bt = null;
		try {
			bt = BitmapFactory.decodeFile(path, opts);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bt.compress(CompressFormat.JPEG, 100, baos);
			int size = baos.toByteArray().length;
			// the max size is 16KB.
			if (size > 16.0F * 1024) {
				int quality = (int) (16.0F * 1024 / size * 100) - 1;
				while (size > 16.0F * 1024) {
					if (quality >= 0) {
						baos.reset();
						bt.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						size = baos.toByteArray().length;
						quality -= 5;
					} else {
						return bt;
					}
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				return BitmapFactory.decodeStream(bais, null, null);

			}

		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is caught here too, so the caller gets whatever bt holds at that
			// point, possibly null.
			Logger.debug(e);
		} catch (Exception e) {
			Logger.debug(e);
		}

		return bt;
	}

	/**
	 * Tells whether any activity is available for the specified intent.
	 * 
	 * @param context
	 *            the current context.
	 * @param intent
	 *            the specified intent.
	 * @return <code>true</code> if the specified intent is resolved; otherwise
	 *         return <code>false</code>.
	 */
	public static boolean hasActivityFor(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
		// the ones startActivity could launch for this intent.
		return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
	}

	/**
	 * Formats the specified file size as string representation.
	 * 
	 * @param size
	 *            the file size.
	 * 
	 * @return the formatted file size.
	 */
	public static String formatFileSize(long size) {
		// useFormat is false, so the megabyte branches print the raw float value and the
		// withPrefix patterns are never used.
		return formatFileSizeDetailed(size, false, true);
	}

	private static StatFs statFs = null;

	/**
	 * Formats the specified file size as string representation.
	 * 
	 * @param size
	 *            the file size.
	 * @param useFormat
	 *            whether megabyte sizes are passed through a decimal format.
	 * @param withPrefix
	 *            whether that decimal format keeps decimal places.
	 * 
	 * @return the formatted file size.
	 */
	public static String formatFileSizeDetailed(long size, boolean useFormat, boolean withPrefix) {
		// df3 keeps two decimals and df one decimal when withPrefix is true; with false both round
		// to a whole number.
		DecimalFormat df3 = new DecimalFormat(withPrefix ? "#.00" : "#");
		DecimalFormat df = new DecimalFormat(withPrefix ? "#.0" : "#");
		// Each band truncates in long arithmetic before the float division: 0 gives "0M", 500
		// "500B", 5000 "4.88KB", 50000 "48.8KB", 500000 "488KB", 5000000 "4.76M", 50000000
		// "47.6M", 500000000 "476M", and 2000000000 "1.86G".
		return size == 0 ? String.valueOf(size + "M") : size < 1024 ? String.valueOf(size + "B") : size < 1024 * 10 ? String.valueOf(size * 100 / 1024 / 100.0f) + "KB" : size < 1024 * 100 ? String.valueOf(size * 10 / 1024 / 10.0f) + "KB" : size < 1024 * 1024 ? String.valueOf(size / 1024) + "KB" : size < 1024 * 1024 * 10 ? useFormat ? df3.format(size * 100 / 1024 / 1024 / 100.0f) + "M" : String.valueOf(size * 100 / 1024 / 1024 / 100.0f) + "M" : size < 1024 * 1024 * 100 ? useFormat ? df.format(size * 10 / 1024 / 1024 / 10.0f) + "M" : String.valueOf(size * 10 / 1024 / 1024 / 10.0f) + "M" : size < 1024 * 1024 * 1024 ? String.valueOf(size / 1024 / 1024) + "M" : String.valueOf(size * 100 / 1024 / 1024 / 1024 / 100.0f) + "G";
	}

	/**
	 * Passes both values to the cipher when neither is empty; otherwise
	 * returns an empty string.
	 * 
	 * @param data
	 * @param key
	 * */
	public static String encryptIfNotEmpty(String data, String key) {
		if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)) {
			return DesCipher.encryptText(data, key);
		}
		return "";
	}

	/**
	 * Returns the version code of the specified context's package.
	 * 
	 * @param context
	 *            the current context.
	 * 
	 * @return the version code.
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			// GET_CONFIGURATIONS only adds configuration data to the PackageInfo; the version
			// fields are filled either way.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			Logger.debug(e);
		}
		return versionCode;
	}

	/**
	 * Returns the version name of the specified context's package.
	 * 
	 * @param context
	 *            the current context.
	 * 
	 * @return the version name.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			Logger.debug(e);
		}
		return versionName;
	}

	/**
	 * get specified channel version code.
	 * */
	public static int getAppChannelId(Context context) {
		return PluginInfo.versionCode;
	}

	/**
	 * get specified channel version name
	 * */
	public static String getAppChannel(Context context) {
		return PluginInfo.versionName;
	}

	/**
	 * get deviceId
	 * */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		try {
			deviceId = tm.getDeviceId();
			// Fall back to a stored id, or one derived from the MAC address.
			if (TextUtils.isEmpty(deviceId)) {
				// A previously stored value in the "login_info" preferences takes over when the
				// telephony id is empty.
				SharedPreferences sp = context.getSharedPreferences("login_info", 0);
				deviceId = sp.getString("deviceId", "");
				if (TextUtils.isEmpty(deviceId)) {
					// A null MAC result makes replace throw; the catch below then returns the
					// empty id without storing anything.
					String mac = getMacAddress2(context);
					String deviceId1_prefix = "anz";
					deviceId = deviceId1_prefix + mac.replace(":", "");
					// The derived id is saved at once with commit, so later calls return the same
					// value even after the MAC source changes.
					sp.edit().putString("deviceId", deviceId).commit();
				}
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
		return deviceId;
	}

	/**
	 * get imsi. 中国移动移动:2>460 00>、02、04、07； 中国联通:2>460 01>、06、09 ； 中国电信:2>460 03>、05、11
	 * */
	public static String getImsi(Context context) {
		String imsi = "";
		TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getSubscriberId may return null, which is turned into an empty string below so
			// callers can test with isEmpty.
			imsi = localTelephonyManager.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				imsi = "";
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
		return imsi;
	}

	public static String getUniqueDeviceId(Context context) {
		// Each source is tried only when the one before returned null or empty; when every source
		// is empty the result is a fixed string of fifteen zeros.
		String deviceId = getDeviceId(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress2(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = getImsi(context);
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "000000000000000";
				}
			}
		}
		return deviceId;
	}

	/**
	 * Reads the hardware address of the interface named by the "wifi.interface" property on
	 * devices DeviceChecks accepts, otherwise or when that yields nothing, the address reported by
	 * WifiInfo.
	 */
	public static String getMacAddress2(Context context) {
		String strMacAddr = "";
		try {
			if (DeviceChecks.isSupportedDevice()) {
				// The do-while(false) block lets each failed step break straight to the fallback
				// without nested ifs.
				do {
					String interfaceName = getSystemProperty("wifi.interface");
					if (StringUtils.isEmpty(interfaceName)) {
						break;
					}
					NetworkInterface intf = NetworkInterface.getByName(interfaceName);
					if (intf == null) {
						break;
					}
					byte[] byteMacAddr = intf.getHardwareAddress();
					if (byteMacAddr == null || byteMacAddr.length <= 0) {
						break;
					}
					StringBuilder sb = new StringBuilder();
					for (byte b : byteMacAddr) {
						// Each byte is printed as two uppercase hex digits plus a colon, so bytes
						// 0x0A, 0x1B build "0A:1B:" and the trailing colon is then removed.
						sb.append(String.format("%02X:", b));
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					strMacAddr = sb.toString();
				} while (false);
				if (!StringUtils.isEmpty(strMacAddr)) {
					return strMacAddr;
				}
			}
			// Any exception on either path is logged and returns whatever strMacAddr held, which
			// may still be empty.
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			strMacAddr = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Logger.debug(e);
		}
		return strMacAddr;
	}

	/**
	 * the network access type:WIFI;2GOR3G;
	 * */
	public static int getNetworkType(Context c) {
		// Returns 1 for an available mobile network, 2 for wifi, and 0 for no active network or
		// any other type.
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 1;
			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * the operator：CMCC(移动)、CUCC（联通）、CTCC（电信）
	 * */
	public static int getOperatorType(Context context) {
		// Matches the IMSI's leading five digits against three fixed prefix groups, returning 1, 2
		// or 3; an empty IMSI or an unlisted prefix gives 0.
		String imsi = getImsi(context);
		if (imsi != null && imsi.length() != 0) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
				return 1;
			}
			if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
				return 2;
			}
			if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * return screen width
	 */
	public static int getScreenWidth(Context context) {
		// Returns 0 for a null context or a missing window service.
		if (context == null) {
			return 0;
		}
		int mScreenWidth = 0;
		Object wm = context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			WindowManager localWM = (WindowManager) wm;
			if (localWM != null) {
				// Display.getWidth gives the width in pixels for the current orientation, so it
				// changes when the device rotates.
				mScreenWidth = localWM.getDefaultDisplay().getWidth();
			}
		}
		return mScreenWidth;
	}

	/**
	 * return screen height
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		}
		int mScreenHeight = 0;
		Object wm = context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			WindowManager localWM = (WindowManager) wm;

			if (localWM != null) {
				mScreenHeight = localWM.getDefaultDisplay().getHeight();
			}
		}
		return mScreenHeight;
	}

	/***
	 * it can return phone resolution.
	 * */
	public static String getScreenResolution(Context context) {
		int w = getScreenWidth(context);
		int h = getScreenHeight(context);
		// Putting the smaller side first makes the text independent of orientation: 1920 by 1080
		// in landscape still gives "1080*1920".
		return Math.min(w, h) + "*" + Math.max(w, h);
	}

	/**
	 * Tells whether the SD card is mounted.
	 * 
	 * @return <code>true</code> if the SD card is mounted; false otherwise.
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		// A read-only mount reports a different state, so only a read-write mount returns true.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns an empty string unless wifi is in the checked state and a connection info object
	 * exists.
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String iP = "";
		// Check if wifi connection
		if (wifiManager.getWifiState() == 3) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				int wifiIp = wifiInfo.getIpAddress();
				// WifiInfo keeps the address with the first octet in the low byte, which intToIp
				// prints first.
				iP = intToIp(wifiIp);
			}
		}
		return iP;
	}

	private static String intToIp(int IpAddress) {
		return (IpAddress & 0xFF) + "." + ((IpAddress >> 8) & 0xFF) + "." + ((IpAddress >> 16) & 0xFF) + "." + (IpAddress >> 24 & 0xFF);
	}

	public static int dipToPx(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds a positive result to the nearest pixel: 81 dip at
		// density 1.5 is 121.5, which becomes 122.
		return (int) (dip * scale + 0.5f);
	}

	public static int pxToDip(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in the other direction: 100px at density 1.5 is 66.67, which becomes
		// 67.
		return (int) (px / scale + 0.5f);
	}

	public static boolean isNetworkUnavailable(Context context) {
		NetworkInfo networkinfo = null;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取当前活动的网络信息
				networkinfo = connectivity.getActiveNetworkInfo();
			}
		} catch (Exception e) {
			// cannot handle the exception
		}

		// Also true when the connectivity lookup threw, since networkinfo then stays null.
		if (networkinfo == null || !networkinfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null context or a failed lookup, and whatever the TelephonyManager
	 * reports otherwise.
	 */
	public static String getSimSerialNumber2(Context context) {
		String ssn = null;
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				ssn = tm.getSimSerialNumber();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		return ssn;
	}

	public static int parseIntOrZero(String str) {
		int result = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				// Text that is not a valid int, such as "12a" or a number beyond the int range,
				// leaves the result at 0.
				result = Integer.valueOf(str);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getRomVersion() {
		String romVersion = "";
		try {
			// getSystemProperty returns null when reflection fails, hence the null checks below.
			String modVersion = getSystemProperty("ro.modversion");
			String oppoVerStr = getSystemProperty("ro.build.display.id");
			if (modVersion != null && !modVersion.equals("")) {
				romVersion = modVersion;
			}
			// A non-empty build display id replaces the mod version, so it wins whenever both are
			// set.
			if (oppoVerStr != null && !oppoVerStr.equals("")) {
				romVersion = oppoVerStr;
			}
		} catch (Exception e) {
			Logger.logError("SysUtils", e);
		}
		return romVersion;
	}

	/**
	 * Counts entries named cpu followed by digits, such as cpu0 and cpu7, and skips siblings like
	 * cpufreq; if the listing throws, the default of 1 is kept.
	 */
	public static int getCpuCount() {
		int cpuCount = 1;
		try {
			cpuCount = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			}).length;
		} catch (Exception e) {

		}
		return cpuCount;
	}

	public static String getCpuMaxFreq() {
		// Returns the first line of the file as text, or null when it cannot be read.
		String cpuFreq = readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		return cpuFreq;
	}

	/**
	 * Reads only the first line of a file, keeping the third whitespace-separated token for
	 * /proc/version; any failure is logged and yields null.
	 */
	private static String readSystemFile(String filePath) {
		FileReader fr = null;
		BufferedReader br = null;
		String line = null;
		try {
			fr = new FileReader(filePath);
			br = new BufferedReader(fr, 1024);
			line = br.readLine();
			if (filePath.equals("/proc/version")) {
				// Split "Linux version 2.6.25-00623-g4119b25", and return
				// "2.6.25-00623-g4119b25"
				String[] pieces = line.split("\\s+");
				if (pieces.length >= 3) {
					line = pieces[2];
				}
			}
		} catch (FileNotFoundException e) {
			Logger.logError("SysUtils", e);
		} catch (Throwable throwable) {
			Logger.logError("SysUtils", throwable);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				Logger.logError("SysUtils", e);
			}
		}
		return line;
	}

	public static long getTotalMemory() {
		long totalMemory = 0;
		FileReader fr = null;
		BufferedReader br = null;
		String row = null;
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr, 1024);
			row = br.readLine();
			// The first line of /proc/meminfo is normally like "MemTotal: 2048000 kB", so the
			// second token is the size in kilobytes.
			String[] pieces = row.split("\\s+");
			totalMemory = Integer.valueOf(pieces[1]);
			// Dividing by 1024 and rounding turns kilobytes into megabytes: 2048000 kB gives 2000.
			totalMemory = Math.round(totalMemory / 1024.0f);
		} catch (Throwable throwable) {
			Logger.logError("SysUtils", throwable);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				Logger.logError("SysUtils", e);
			}
		}
		return totalMemory;
	}

	/**
	 * get jar's sdk's versionCode。
	 * */

	public static int getJarVersionCode(Context context) {
		// Maps five known version strings to numbers, such as "4.0.3" to 4003; a null context or
		// empty metadata gives 0.
		int jarversionCode = 0;
		if (context != null) {
			String sDKVersions = getSdkVersionMeta(context);
			if (!TextUtils.isEmpty(sDKVersions)) {
				if (sDKVersions.equals("4.0.2")) {
					jarversionCode = 4002;
				} else if (sDKVersions.equals("4.0.1")) {
					jarversionCode = 4001;
				} else if (sDKVersions.equals("4.0")) {
					jarversionCode = 4000;
				} else if (sDKVersions.equals("4.0.3")) {
					jarversionCode = 4003;
				} else if (sDKVersions.equals("4.0.4")) {
					jarversionCode = 4004;
				} else {
					// A non-empty version string outside the five listed ones throws instead of
					// returning a number.
					throw new NullPointerException("Error:not jarversionCode is null");
				}
			}
		}
		return jarversionCode;
	}

	/**
	 * get plugin's sdk version.
	 * */
	public static String getSdkVersionMeta(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// The component only has to resolve; the metadata bundle read is the application-level
			// one attached to its applicationInfo.
			Bundle bundle = packageManager.getActivityInfo(new ComponentName(context.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity"), PackageManager.GET_META_DATA).applicationInfo.metaData;
			Object sDKVersions = bundle.get("ANZHIUSERCENTE_VERSIONS");
			// The value is turned into text with string concatenation, so a numeric metadata entry
			// still comes back as a string; a missing component, bundle or key gives "".
			if (sDKVersions != null) {
				return (sDKVersions + "");
			}
		} catch (Exception e) {
			Log.e("SysUtils", "", e);
		}
		return "";
	}

	/**
	 * * Returns the number of days since the epoch (Jan. 1, 1970 GMT).
	 * 
	 * @return the day of the epoch
	 */
	public static int getDaysSinceEpoch() {
		Long currentTime = System.currentTimeMillis();
		// Integer division truncates toward the start of the current UTC day, independent of the
		// device time zone.
		Long l = currentTime / 1000 / 60 / 60 / 24;
		String str = String.valueOf(l);
		int currentTimeDay = Integer.parseInt(str);
		return currentTimeDay;
	}

	/**
	 * get current Application package name
	 * 
	 * @param context
	 * @return packageName
	 * */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 利用Java反射机制获取系统属性
	 * */

	public static final String getSystemProperty(String key) {
		String value = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// Reaches the hidden SystemProperties.get(String) by reflection; any failure is logged
			// and leaves the result null.
			value = get.invoke(null, key).toString();

		} catch (ClassNotFoundException e) {
			Logger.logError("SysUtils", e);
		} catch (SecurityException e) {
			Logger.logError("SysUtils", e);
		} catch (Exception e) {
			Logger.logError("SysUtils", e);
		}
		return value;
	}

	/**
	 * Lines of the asset file are joined with no separator; an empty result or a failure to open
	 * it falls back to reading the same asset out of the installed package file.
	 */
	public static String getCpsCode(Context context) {
		// 读取assets中的key文件
		String cps_code = "";
		try {
			// 获取assets资源管理器
			AssetManager assetMgr = context.getAssets();
			// 通过管理器打开文件并读取
			InputStreamReader isro = new InputStreamReader(assetMgr.open("anzhikey"));
			BufferedReader bf = new BufferedReader(isro);

			String line = "";
			try {
				while ((line = bf.readLine()) != null) {
					// Line breaks are dropped, so a file holding "ab" and "cd" on two lines yields
					// "abcd".
					cps_code += line;
				}
			} finally {
				bf.close();
			}
			if (TextUtils.isEmpty(cps_code)) {
				cps_code = getCpsCodeFromApk(context);
			}
			Logger.debug("cps_code(0)=" + cps_code);
			return cps_code;
		} catch (Exception e) {
			Logger.info("cps_code=null");
		}
		return getCpsCodeFromApk(context);
	}

	/**
	 * Builds a separate Resources over a package file: a new AssetManager is created and pointed
	 * at the path through its hidden addAssetPath method, then wrapped with the current display
	 * metrics and configuration so its assets can be opened.
	 */
	private static Resources loadResourcesFromApk(String path, Context context) throws Exception {
		Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
		Constructor<?> assetMagCstr = assetMagCls.getConstructor(new Class[] {});
		Object assetMag = assetMagCstr.newInstance(new Object[] {});
		Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] { String.class });
		assetMag_addAssetPathMtd.invoke(assetMag, new Object[] { path });
		Resources res = context.getResources();

		Class<?> resCls = Resources.class;
		Constructor<?> resCstr = resCls.getConstructor(new Class[] {

		assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass() });
		res = (Resources) resCstr.newInstance(new Object[] { assetMag, res.getDisplayMetrics(), res.getConfiguration() });
		return res;
	}

	public static String getCpsCodeFromApk(Context context) {
		String cps_code = "";
		try {
			// The first line printed by "pm path" is normally "package:" followed by the file
			// path; cutting from the first slash keeps only the path.
			Process exec = Runtime.getRuntime().exec("pm path " + context.getPackageName());
			BufferedReader br = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			String path;
			try {
				path = br.readLine();
			} finally {
				// The process is destroyed and all three of its streams closed whether or not the
				// read succeeded.
				exec.destroy();
				br.close();
				exec.getErrorStream().close();
				exec.getOutputStream().close();
			}
			Logger.debug("APK path=" + path);
			// Unlike getCpsCode, only the first line of the asset is read here; any failure prints
			// the stack trace and returns "".
			Resources resources = loadResourcesFromApk(path.substring(path.indexOf("/")), context);
			InputStream is = resources.getAssets().open("anzhikey");
			InputStreamReader isro = new InputStreamReader(is);
			BufferedReader bf = new BufferedReader(isro);
			try {
				cps_code = bf.readLine();
			} finally {
				bf.close();
			}
			if (TextUtils.isEmpty(cps_code)) {
				cps_code = "";
			}
			Logger.debug("cps_code(1)=" + cps_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cps_code;
	}

	public static String formatDateTime(long time) {
		String str = null;
		try {
			// A time of 0 returns null rather than a formatted date; a formatting failure returns
			// "".
			if (time == 0) {
				return str;
			}
			// SimpleDateFormat uses the device's default time zone and locale, so the same time
			// prints differently on differently set devices.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			str = f.format(time);
		} catch (Exception e) {
			Logger.debug(e);
			str = "";
		}
		return str;
	}

	public static String formatDateMinute(long time) {
		String str = null;
		try {
			if (time == 0) {
				return str;
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			str = f.format(time);
		} catch (Exception e) {
			Logger.debug(e);
			str = "";
		}
		return str;
	}

	public static String formatDate(long time) {
		String str = null;
		try {
			if (time == 0) {
				return str;
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			str = f.format(time);
		} catch (Exception e) {
			Logger.debug(e);
			str = "";
		}
		return str;
	}

	/**
	 * Splits a millisecond span into hours, minutes and seconds, folding whole days into the hour
	 * count.
	 */
	public static int[] toHourMinSec(long l) {
		int day = (int) l / (24 * 60 * 60 * 1000);
		int hour = (int) (l / (60 * 60 * 1000) - day * 24);
		int min = (int) ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		int s = (int) (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		// For 90061000 ms (one day, one hour, one minute, one second) the result is {25, 1, 1}.
		int[] time = { hour + day * 24, min, s };
		return time;
	}

	/**
	 * Asks StorageManager's hidden getVolumePaths by reflection; with more than one volume every
	 * path is returned, otherwise a single primary external storage path.
	 */
	public static String[] getStoragePaths(Activity activity) {
		String[] paths = new String[1];
		try {
			StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
			Method method = StorageManager.class.getMethod("getVolumePaths");
			method.setAccessible(true);
			Object invoke = method.invoke(sm);
			String[] lists = (String[]) invoke;
			if (lists.length > 1) { // 判断是否有扩展卡。
				paths = new String[lists.length];
				for (int i = 0; i < ((String[]) invoke).length; i++) {
					paths[i] = ((String[]) invoke)[i];
				}
			} else {
				paths[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} catch (Exception e) {
			// Any reflection failure also falls back to the primary external storage directory, so
			// the array always has at least one entry.
			paths[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return paths;
	}

	/**
	 * Below API 14, with no storage service, or when no writable volume is non-removable, the
	 * result is "".
	 */
	public static String getExternalSdCardPath(Context context) {
		if (Build.VERSION.SDK_INT >= 14) {
			Object storageManager = context.getSystemService("storage");
			if (storageManager != null) {
				Object[] volumes = ReflectionInvoker.invokeMethod(Object[].class, storageManager.getClass(), "getVolumeList", null, storageManager, null);
				if (volumes != null) {
					for (int i = 0; i < volumes.length; i++) {
						String path = ReflectionInvoker.invokeMethod(String.class, volumes[i].getClass(), "getPath", null, volumes[i], null);
						// Read-only volumes are skipped before removability is checked, so they
						// can never be returned.
						if (!FileUtil.isWritable(path)) {
							Logger.warn("path read only:" + path);
							continue;
						}
						Logger.debug("path:" + path);
						boolean removable = ReflectionInvoker.invokeMethod(boolean.class, volumes[i].getClass(), "isRemovable", null, volumes[i], null);
						// the first writable non-removable volume is returned
						if (!removable) {
							return path;
						}
					}
				}
			}
		}

		return "";
	}

	/**
	 * Returns a fixed version code.
	 */
	public static Object getFixedVersion() {
		// The value is boxed as an Integer; getVersion relies on that type when it casts.
		return 4000;
	}

	/**
	 * Returns {removable path, non-removable path}, either of which may be null; trainingSlash
	 * appends "/" to each path found.
	 */
	public static String[] getStoragePathsFromManager(Object storageManager, boolean trainingSlash) {
		String sDCard = null;
		String internalCard = null;
		if (Build.VERSION.SDK_INT >= 14) {
			if (storageManager != null) {
				Object[] volumes = ReflectionInvoker.invokeMethod(Object[].class, storageManager.getClass(), "getVolumeList", null, storageManager, null);
				if (volumes != null) {
					for (int i = 0; i < volumes.length; i++) {
						String path = ReflectionInvoker.invokeMethod(String.class, volumes[i].getClass(), "getPath", null, volumes[i], null);
						if (!FileUtil.isWritable(path)) {
							Logger.warn("path read only:" + path);
							continue;
						}
						Logger.debug("path:" + path);
						boolean removable = ReflectionInvoker.invokeMethod(boolean.class, volumes[i].getClass(), "isRemovable", null, volumes[i], null);
						// A later writable volume of the same kind overwrites an earlier one, so
						// the last match in volume order is kept.
						if (removable) {
							sDCard = trainingSlash ? (path + "/") : path;
						} else {
							internalCard = trainingSlash ? (path + "/") : path;
						}
					}
				} else {
					sDCard = null;
				}
			} else {
				sDCard = null;
			}
		} else {
			// Before API 14 only the primary external storage is checked, and it is dropped when
			// not writable or when under 1024 bytes are available; internalCard stays null on this
			// path.
			if (ApkSignatureUtil.isExternalMounted()) {
				sDCard = trainingSlash ? (Environment.getExternalStorageDirectory().getAbsolutePath() + "/") : Environment.getExternalStorageDirectory().getAbsolutePath();
				if (!StringUtils.isEmpty(sDCard)) {
					if (!FileUtil.isWritable(sDCard)) {
						// 只读模式
						sDCard = null;
					} else if (ApkSignatureUtil.getAvailableBytes(sDCard) < 1024) {
						// 空间不足
						sDCard = null;
					}
				}
			} else {
				sDCard = null;
			}
		}

		Logger.debug("sdcardPath:" + sDCard);
		Logger.debug("internalPath:" + internalCard);
		return new String[] { sDCard, internalCard };
	}

	/**
	 * Sorts the stored account into a code from 0 to 7 by retry count, user type, bind count and
	 * level.
	 */
	public static int getUserType(Activity context) {
		int userType = 0;
		UserAccount userAccount = SdkPreferences.getInstance(context.getApplicationContext()).getUserInfo();
		// Within each branch the checks run in order and later matches overwrite earlier ones:
		// with retry count 1, a user type other than 1, bind count 1 and level 1, the result is 3,
		// not 1.
		if (userAccount.getRetryCount() == 1) {
			if (userAccount.getUserType() == 1) {
				if (userAccount.getBindCount() == 1) {
					userType = 1;
				} else {
					if (userAccount.getLevel() == 1) {
						userType = 2;
					}
				}
			} else {
				if (userAccount.getBindCount() == 1) {
					userType = 1;
				}
				if (userAccount.getLevel() == 1) {
					userType = 3;
				}
				if (userAccount.getBindCount() == 0 && userAccount.getLevel() == 0) {
					userType = 4;
				}
			}
		} else {
			// Here the bind test follows the level test, so bind count 1 with level 1 gives 5; any
			// user type other than 1 gives 7 regardless of bind count or level.
			if (userAccount.getUserType() == 1) {
				if (userAccount.getLevel() == 1) {
					userType = 2;
				}
				if (userAccount.getBindCount() == 1) {
					userType = 5;
				}
				if (userAccount.getBindCount() == 0 && userAccount.getLevel() == 0) {
					userType = 6;
				}
			} else {
				userType = 7;
			}
		}
		Logger.info("用户类型" + userType);
		return userType;
	}

	/** The jar (SDK) version code, the number getFixedVersion gives. */
	public static int getVersion() {
		// Unboxes the Integer that getFixedVersion returns, giving 4000.
		return ((Integer) getFixedVersion()).intValue();
	}

	/** A hexadecimal text as an int; empty or invalid text gives 0. */
	public static int hexToInt(String hex) {
		if (TextUtils.isEmpty(hex)) {
			return 0;
		}
		try {
			// Surrounding whitespace is trimmed first, so " ff " gives 255; values above 7fffffff,
			// such as "80000000", overflow the int range and also return 0.
			return Integer.parseInt(hex.trim(), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The generation of the active mobile network: 2, 3 or 4 for 2G, 3G and 4G; 0 when the
	 * active network is not mobile, or none is.
	 */
	public static int getNetworkGeneration(Context context) {
		// Returns 0 when the service is missing, no network is active or available, or the active
		// network is wifi or another non-mobile type.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable() || ni.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		// Every subtype not listed above, including unknown ones, is reported as 3.
		default:
			return 3;
		}
	}
}
