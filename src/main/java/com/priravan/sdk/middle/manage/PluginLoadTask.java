/*
 * Loads and starts the user-center plug-in when d on the outer object returns true, after calling
 * b. It reads the plug-in archive's package info with meta-data; if that throws, the plug-in file
 * is deleted and the task stops. When present, a support_ver other than 1 also deletes the file
 * and throws. Otherwise the proxy gets the app key and secret from f and then pluginInit, after
 * which i, e, j and a(outer, context) run. Finally the game callback receives 3 with null, and the
 * supplied runnable runs last.
 */
package com.priravan.sdk.middle.manage;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

class PluginLoadTask implements Runnable {
    private final Activity activity;
    private final GameCallBack callBack;
    private final Runnable runnable;
    final AnzhiUcenterInner outer;

    PluginLoadTask(AnzhiUcenterInner outer, Activity activity, GameCallBack callBack, Runnable runnable) {
        this.outer = outer;
        this.activity = activity;
        this.callBack = callBack;
        this.runnable = runnable;
    }

    public void run() {
        AnzhiUcenterInner.b(this.outer);
        if(AnzhiUcenterInner.d(this.outer)) {
            PackageInfo packageArchiveInfo = null;

            try {
                PackageManager packageManager = AnzhiUcenterInner.h(this.outer).getPackageManager();
                String pluginPath = AnzhiUcenterInner.c(this.outer).getPluginPath("com.priravan.usercenter.plugin");
                // Flag 128 is PackageManager.GET_META_DATA, needed so applicationInfo.metaData is
                // filled for the version check below.
                packageArchiveInfo = packageManager.getPackageArchiveInfo(pluginPath, 128);
            } catch (Exception e) {
                Log.e("Anzhi_sdk_lib", "", e);
                AnzhiUcenterInner.c(this.outer).delPluginFile("com.priravan.usercenter.plugin");
                return;
            }

            // The plugin's meta-data must declare the compatibility version this jar supports.
            if(Build.VERSION.SDK_INT > 8 && packageArchiveInfo != null && packageArchiveInfo.applicationInfo != null) {
                Log.i(AnzhiUcenterInner.TAG, "current plugin ver: " + packageArchiveInfo.versionCode);
                Bundle metaData = packageArchiveInfo.applicationInfo.metaData;
                if(metaData != null) {
                    // Bundle.getInt returns 0 for a missing key, so a plug-in that declares
                    // meta-data but no support_ver fails the check.
                    int supportVer = metaData.getInt("support_ver");
                    Log.i(AnzhiUcenterInner.TAG, "current plugin support_ver: " + supportVer);
                    if(supportVer != 1) {
                        Log.w(AnzhiUcenterInner.TAG, "当前游戏所用JAR包兼容版本号与插件不统一!! delOk= " + AnzhiUcenterInner.c(this.outer).delPluginFile("com.priravan.usercenter.plugin"));
                        // Nothing in run catches this, so it propagates to whatever thread runs
                        // the task.
                        throw new RuntimeException("Err7:current sdk ver is error!!");
                    }
                }
            }

            // Key and secret reach the proxy before pluginInit is called.
            this.outer.invoke("setAppKey", new Class[]{String.class}, new Object[]{AnzhiUcenterInner.f(
                    this.outer).getAppKey()});
            this.outer.invoke("setAppSecret", new Class[]{String.class}, new Object[]{AnzhiUcenterInner.f(
            this.outer).getSecret()});
            this.outer.invoke("pluginInit", (Class[])null, (Object[])null);
            AnzhiUcenterInner.i(this.outer);
            AnzhiUcenterInner.e(this.outer);
            AnzhiUcenterInner.j(this.outer);
            AnzhiUcenterInner.a(this.outer, this.activity.getApplicationContext());
            // Signals the game with code 3 and no data before the supplied runnable runs.
            this.callBack.callBack(3, null);
            this.runnable.run();

        }
    }
}
