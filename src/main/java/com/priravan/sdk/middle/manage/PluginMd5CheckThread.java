/*
 * Checks the plug-in archive against the server on a background thread, reading its version code
 * with flags 0 and, when the archive parses, the MD5 of the same file. Only with an MD5 does it
 * build a d from the context, 4000, the version code, the MD5 and the current time in
 * milliseconds. When d's c() gives 200 and its b() gives false, a(outer, true) runs, and a new h
 * is built with -2 and its c() called. An exception is then passed to a new
 * AnzhiSDKExceptionHandler and the plug-in file deleted. Any exception thrown along the way is
 * logged and ends the thread.
 */
package com.priravan.sdk.middle.manage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.priravan.plugin.loader.PluginManager;
import com.priravan.sdk.middle.util.MD5;

import java.io.File;

import unnamed.d;
import unnamed.h;

class PluginMd5CheckThread extends Thread {
    final AnzhiUcenterInner outer;

    PluginMd5CheckThread(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        try {
            String localMd5 = null;
            PackageManager pm = AnzhiUcenterInner.h(this.outer).getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(AnzhiUcenterInner.c(this.outer).getPluginPath("com.priravan.usercenter.plugin"), 0);
            int localVerCode = 0;
            // A missing or unparsable archive gives null here, which leaves localMd5 null and
            // skips the server check entirely.
            if(packageInfo != null) {
                localVerCode = packageInfo.versionCode;
                localMd5 = MD5.encodeToString(new File(AnzhiUcenterInner.c(this.outer).getPluginPath("com.priravan.usercenter.plugin")));
                Log.i("Anzhi_sdk_lib", "local plugin version code=" + localVerCode + ", md5=" + localMd5);
            }

            // The server reports whether the local plugin's md5 is valid; an invalid plugin is reported and deleted.
            if(localMd5 != null) {
                d check = new d(AnzhiUcenterInner.h(this.outer), 4000, localVerCode, localMd5, String.valueOf(System.currentTimeMillis()));
                int code = check.c();
                Boolean md5Ok = (Boolean)check.b();
                // Only an explicit false deletes the plug-in; a null result, true, or any code
                // other than 200 keeps it.
                if(code == 200 && md5Ok != null && !md5Ok.booleanValue()) {
                    AnzhiUcenterInner.a(this.outer, true);
                    Log.e("Anzhi_sdk_lib", "Plugin md5 is invalid!!, MD5=" + localMd5);
                    (new h(AnzhiUcenterInner.h(this.outer), 4000, localVerCode, localMd5, 0, null, -2)).c();
                    (new AnzhiSDKExceptionHandler(AnzhiUcenterInner.h(this.outer))).handleException(new Exception("Plugin md5 is invalid!!! md5=" + localMd5 + "\n"), false);
                    PluginManager.getInstance(AnzhiUcenterInner.h(this.outer)).delPluginFile("com.priravan.usercenter.plugin");
                }
            }
        } catch (Exception e) {
            Log.e("Anzhi_sdk_lib", "", e);
        }

    }
}
