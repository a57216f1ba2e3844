/*
 * Marks the plug-in package for reload through c when c is non-null, then calls d. It passes the
 * app key and secret from f and the game activity to the proxy, and finally runs the Runnable that
 * g returns.
 */
package com.priravan.sdk.middle.manage;

import android.app.Activity;

class ReloadPluginTask implements Runnable {
    final AnzhiUcenterInner outer;

    ReloadPluginTask(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        if(AnzhiUcenterInner.c(this.outer) != null) {
            AnzhiUcenterInner.c(this.outer).setReloadPlugin("com.priravan.usercenter.plugin");
        }

        AnzhiUcenterInner.d(this.outer);
        // These invoke calls return null and do nothing while no plug-in proxy exists, yet g's
        // runnable still runs.
        this.outer.invoke("setAppKey", new Class[]{String.class}, new Object[]{AnzhiUcenterInner.f(this.outer).getAppKey()});
        this.outer.invoke("setAppSecret", new Class[]{String.class}, new Object[]{AnzhiUcenterInner.f(
                this.outer).getSecret()});
        this.outer.invoke("setGameActivity", new Class[]{Activity.class}, new Object[]{AnzhiUcenterInner.a(
                this.outer)});
        AnzhiUcenterInner.g(this.outer).run();
    }
}
