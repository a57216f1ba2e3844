/*
 * Calls b on the outer object, then calls the proxy's no-argument pluginInit followed by e, but
 * only when c's isContainer check for the plug-in package is false and d returns true.
 */
package com.priravan.sdk.middle.manage;

class PluginCheckTask implements Runnable {
    final AnzhiUcenterInner outer;

    PluginCheckTask(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        AnzhiUcenterInner.b(this.outer);
        if(!AnzhiUcenterInner.c(this.outer).isContainer("com.priravan.usercenter.plugin") && AnzhiUcenterInner.d(this.outer)) {
            this.outer.invoke("pluginInit", (Class[])null, (Object[])null);
            AnzhiUcenterInner.e(this.outer);
        }

    }
}
