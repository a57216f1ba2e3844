/*
 * Starts AgencyActivity from the game activity with EXTRA_SWITCH true and EXTRA_SWITCH_ACTIVITY
 * set to LOGIN_ACTIVITY, without the RELOAD_PLUGIN extra; does nothing while the game activity is
 * null.
 */
package com.priravan.sdk.middle.manage;

import android.content.Intent;

class SwitchToLoginTask implements Runnable {
    final AnzhiUcenterInner outer;

    SwitchToLoginTask(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        if(AnzhiUcenterInner.a(this.outer) != null) {
            Intent intent = new Intent(AnzhiUcenterInner.a(this.outer), AgencyActivity.class);
            intent.putExtra("EXTRA_SWITCH", true);
            intent.putExtra("EXTRA_SWITCH_ACTIVITY", "LOGIN_ACTIVITY");
            AnzhiUcenterInner.a(this.outer).startActivity(intent);
        }

    }
}
