package unnamed;

import android.os.Looper;

/**
 * the message thread.
 */
final class MessageThread extends Thread {

    final AppDownloadManager parent;

    private MessageThread(AppDownloadManager parent) {
        super();
        this.parent = parent;
    }

    /**
     * The marker is ignored. It only selects this constructor.
     */
    MessageThread(AppDownloadManager parent, byte marker) {
        this(parent);
    }

    @Override
    public final void run() {
        // Must come before the handler is built, because Handler() binds to the current thread's
        // Looper and throws without one.
        Looper.prepare();
        // bind message handler.
        parent.handler = new MessageHandler(this);

        // run in the background thread.
        Looper.loop();
    }


}
