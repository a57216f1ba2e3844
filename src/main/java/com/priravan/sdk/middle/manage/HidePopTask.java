/*
 * Asks the plug-in proxy to run hidePop(Activity, Object) with the game activity and this task
 * itself, but only while the game activity is set and not finishing.
 */
package com.priravan.sdk.middle.manage;

import android.app.Activity;

class HidePopTask implements Runnable {
    final AnzhiUcenterInner outer;

    HidePopTask(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        if(AnzhiUcenterInner.a(this.outer) != null && !AnzhiUcenterInner.a(this.outer).isFinishing()) {
            this.outer.invoke("hidePop", new Class[]{Activity.class, Object.class}, new Object[]{AnzhiUcenterInner.a(
                    this.outer), this});
        }

    }
}
