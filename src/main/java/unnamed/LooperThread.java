/*
 * Runs a message loop and publishes its Handler in owner.handler. That field is set only once the
 * thread has started and run, so it stays null until then.
 */
package unnamed;

import android.os.Looper;

final class LooperThread extends Thread {
    final AppDownloadManager owner;

    private LooperThread(AppDownloadManager dm) {
        this.owner = dm;
    }

    LooperThread(AppDownloadManager dm, byte unused) {
        this(dm);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        Looper.prepare();
        // This runs after Looper.prepare, so the default Handler constructor binds to this
        // thread's looper. loop() then blocks until the looper quits.
        this.owner.handler = new LooperHandler(this);
        Looper.loop();
    }

}
