/*
 * Shows a long toast on the application context saying the game user center has finished updating
 * and the game should be restarted.
 */
package com.priravan.sdk.middle.manage;

import android.widget.Toast;

class UpdateDoneToast implements Runnable {
    final AnzhiUcenterInner outer;

    UpdateDoneToast(AnzhiUcenterInner outer) {
        this.outer = outer;
    }

    public void run() {
        Toast.makeText(AnzhiUcenterInner.h(this.outer), "游戏用户中心更新完毕，请重新启动该游戏", Toast.LENGTH_LONG).show();
    }
}
