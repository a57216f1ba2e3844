/*
 * Works on a background thread and only when the default uncaught-exception handler is an
 * AnzhiSDKExceptionHandler whose getExceptionLog is non-empty. It passes that log and the
 * application context to a new e and takes the code from its c(). Logs of at most 4096 characters
 * always go this way; longer ones go only when the Wi-Fi test passes. A code of 200 deletes the
 * file at the path the handler's a() returns.
 */
package com.priravan.sdk.middle.manage;

import android.net.NetworkInfo;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;

import unnamed.b;
import unnamed.e;

class ExceptionReportThread extends Thread {
    final AnzhiUcenterInner outer;

    ExceptionReportThread(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if(handler instanceof AnzhiSDKExceptionHandler) {
            String exceptionLog = ((AnzhiSDKExceptionHandler)handler).getExceptionLog();
            if(!StringUtils.isEmpty(exceptionLog)) {
                int code;
                // For example, a 4096-character log takes the direct branch, while a
                // 4097-character one needs Wi-Fi.
                if(exceptionLog.length() <= 4096) {
                    e exceptionRpt = new e(AnzhiUcenterInner.h(this.outer), exceptionLog);
                    code = exceptionRpt.c();
                } else {
                    // Large logs are only uploaded over a connected Wi-Fi network.
                    boolean onWifi = false;
                    NetworkInfo networkInfo = b.a(AnzhiUcenterInner.h(this.outer)).a();
                    // Type 1 is ConnectivityManager.TYPE_WIFI, so a mobile-data connection fails
                    // this test.
                    if(networkInfo != null && networkInfo.getType() == 1) {
                        if(networkInfo.isConnected() && b.a != null && b.a.isWifiEnabled()) {
                            onWifi = true;
                        }
                    }

                    // Starting at 0 means a skipped report can never match 200, so the log file is
                    // kept.
                    code = 0;
                    if(onWifi) {
                        e report = new e(AnzhiUcenterInner.h(this.outer), exceptionLog);
                        code = report.c();
                    }
                }

                if(code == 200) {
                    String exPath = ((AnzhiSDKExceptionHandler)handler).a();
                    (new File(exPath)).delete();
                }
            }

        }
    }
}
