/*
 * Runs AnzhiUcenterInner.k on the outer object of the CheckUpdateThread that pushed this task
 * after an update was reported.
 */
package com.priravan.sdk.middle.manage;

class CheckUpdateResumeTask implements Runnable {
    final CheckUpdateThread thread;

    CheckUpdateResumeTask(CheckUpdateThread thread) {
        this.thread = thread;
    }

    public void run() {
        AnzhiUcenterInner.k(thread.outer);
    }
}
