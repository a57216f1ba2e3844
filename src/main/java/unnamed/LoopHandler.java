/*
 * Handler created by MessageLoopThread on its own looper; handleMessage ignores every message it
 * receives.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class LoopHandler extends Handler {
    final MessageLoopThread outer;

    /**
     * The no-arg Handler superconstructor binds this handler to the calling thread's looper.
     */
    LoopHandler(MessageLoopThread messageLoopThread) {
        this.outer = messageLoopThread;
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
