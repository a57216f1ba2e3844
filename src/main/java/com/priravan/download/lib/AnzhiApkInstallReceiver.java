/*
 * Reacts to package added and removed broadcasts by passing the package name and its PackageInfo
 * to DownloadManager2's checkInstalledPackage. Two static fields remember the last added and last
 * removed package, so a repeated broadcast for the same package is ignored. Fresh installs are
 * checked when the added broadcast arrives, and replacing installs are checked when the removed
 * broadcast arrives.
 */
package com.priravan.download.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.DownloadManager2;

public class AnzhiApkInstallReceiver extends BroadcastReceiver {
	/**
	 * Static, so the marks persist across receiver instances within the same process.
	 */
	private static String lastAddedPackage = "";
	private static String lastRemovedPackage = "";

	@Override
	public void onReceive(Context context, final Intent intent) {
		String act = intent.getAction();
		Logger.log("Receive action: " + act);
		// 获取包名
		final String packageName = stripPackagePrefix(intent.getDataString());
		final boolean isUpgrade = intent.getBooleanExtra(
				"android.intent.extra.REPLACING", false);
		PackageInfo packageInfo = null;
		try {
			// For a removed package the lookup can fail; the exception is logged and null is
			// passed on.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName,
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Logger.log(e);
		}
		if (Intent.ACTION_PACKAGE_ADDED.equals(act)) {
			// 同一个包重复收到添加广播时忽略，替换安装除外
			if (!packageName.equals(lastAddedPackage) || isUpgrade) {
				lastAddedPackage = packageName;
				// Replacing installs are not checked here; they are checked in the removed branch.
				if (!isUpgrade) {
					DownloadManager2.getInstance(context).checkInstalledPackage(packageName, packageInfo);
				}
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(act)) {
			// 包被移除时清除添加标记
			if (packageName.equals(lastAddedPackage)) {
				lastAddedPackage = "";
			}
			// Removals alternate: a second removal of the same package clears the mark and is
			// skipped.
			if (packageName.equals(lastRemovedPackage)) {
				lastRemovedPackage = "";
			} else {
				lastRemovedPackage = packageName;

				if (isUpgrade) {
					// 说明是升级，重新检测一次
					DownloadManager2.getInstance(context).checkInstalledPackage(packageName, packageInfo);
				}
			}
		}
	}

	private String stripPackagePrefix(String packageName) {
		if (!StringUtils.isEmpty(packageName)) {
			String prefix = "package:";
			int prefixLength = prefix.length();
			int startIndex = packageName.indexOf(prefix);
			if (startIndex != -1) {
				int endIndex = startIndex + prefixLength;
				// If the prefix ends the string, the whole string is returned unchanged.
				if (endIndex >= prefixLength && endIndex < packageName.length()) {
					packageName = packageName
							.substring(endIndex);
				}
			} else {
				// Text without the prefix yields null; null or empty input is returned as it came.
				return null;
			}
		}
		return packageName;
	}

}
