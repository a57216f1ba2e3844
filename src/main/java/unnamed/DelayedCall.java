/*
 * Runnable that, when run, passes its stored key and code to the host's deliverResult, with -1 as
 * the middle argument.
 */
package unnamed;

import android.os.Handler;

final class DelayedCall implements Runnable {
    final ResultLoader host;
    final String key;
    final int code;

    DelayedCall(ResultLoader host, String key, int code) {
        this.host = host;
        this.key = key;
        this.code = code;
    }

    @Override
    public final void run() {
        Handler mHandler = this.host.owner.mHandler;
        this.host.deliverResult(this.key, -1, code);
    }
}
