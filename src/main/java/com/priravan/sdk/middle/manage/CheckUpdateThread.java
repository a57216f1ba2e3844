/*
 * Asks the plug-in proxy checkUpdate(context, true) on a background thread and branches on the
 * answer. A null result, which invoke gives when there is no proxy or method or the call throws,
 * counts as no update. With no update, the int from k picks the branch: 3, or 2 when
 * b.a(context).b() is also true, sets setReqOtherActivity(true); any other value calls
 * showNoticeBeforeLogin. With an update, setReqOtherActivity(true) is set and a
 * CheckUpdateResumeTask is pushed through l.
 */
package com.priravan.sdk.middle.manage;

import android.content.Context;

import unnamed.b;

class CheckUpdateThread extends Thread {
    final AnzhiUcenterInner outer;
    private final Context context;

    CheckUpdateThread(AnzhiUcenterInner outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    public void run() {
        Boolean isUpdate = (Boolean) this.outer.invoke("checkUpdate", new Class[]{Context.class, Boolean.class}, new Object[]{this.context, Boolean.valueOf(true)});
        if (isUpdate == null || !isUpdate.booleanValue()) {
            int preLoginStatus = AnzhiUcenterInner.k(this.outer);
            if (preLoginStatus == 3 || (preLoginStatus == 2 && b.a(this.context).b())) {
                // Boolean.TYPE is the primitive boolean class, so this looks up
                // setReqOtherActivity(boolean), while checkUpdate is looked up with the boxed
                // Boolean class.
                this.outer.invoke("setReqOtherActivity", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(true)});
            } else {
                this.outer.invoke("showNoticeBeforeLogin", new Class[]{Context.class}, new Object[]{this.context});
            }
        } else {
            this.outer.invoke("setReqOtherActivity", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(true)});
            AnzhiUcenterInner.l(this.outer).push(new CheckUpdateResumeTask(this));
        }
    }
}
