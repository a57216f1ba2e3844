/*
 * Application subclass whose onCreate only runs the base Application setup.
 */
package com.priravan.sdk.middle.manage;

import android.app.Application;

public class AnzhiGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
