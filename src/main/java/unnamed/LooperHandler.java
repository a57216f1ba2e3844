/*
 * Handler on the LooperThread's looper. handleMessage does nothing, so only posted Runnables do
 * any work.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class LooperHandler extends Handler {
    final LooperThread thread;

    LooperHandler(LooperThread thread) {
        this.thread = thread;
    }

    public final void handleMessage(Message msg) {
        // messages are ignored
    }
}
