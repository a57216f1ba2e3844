/*
 * Answers version and install questions about packages through a PackageManager taken from the
 * Context given to the first getInstance call. Later calls reuse that instance and ignore their
 * Context. isInstalled, isVersion and isVersionMatch all build on getVersionCode, which reports -1
 * for unknown packages.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoHelper {
	private static PackageInfoHelper instance;

	private Context context;
	private PackageManager packageManager;

	private PackageInfoHelper(Context context) {
		super();
		this.context = context;
		this.packageManager = this.context.getPackageManager();
	}

	public static synchronized PackageInfoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PackageInfoHelper(context);
		}
		return instance;
	}

	public String getVersionName(String packageName) {
		try {
			PackageInfo packageInfo = packageManager
				.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public int getVersionCode(String packageName) {
		try {
			PackageInfo packageInfo = packageManager
				.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// -1 marks a missing package. Callers treat anything not above 0 as not installed, so a
		// real versionCode of 0 also reads as absent.
		return -1;
	}
	
	public boolean isInstalled(String packageName) {
		return getVersionCode(packageName) > 0;
	}

	public boolean isVersion(String packageName, int versionCode) {
		return isVersionMatch(packageName, versionCode, false);
	}

	// match为true时：已安装版本为期望版本或更高版本.
	// match为false时：已安装版本正好为期望版本时.
	public boolean isVersionMatch(String packageName, int versionCode,
			boolean match) {
		int installedCode = getVersionCode(packageName);
		if (installedCode <= 0) {
			return false;
		}
		// Installed 12 against 10 gives true when match is set and false otherwise.
		if (match) {
			return installedCode >= versionCode;
		} else {
			return installedCode == versionCode;
		}
	}

}
