package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * the handler bound to the message thread; it ignores all messages.
 */
final class MessageHandler extends Handler {

	final MessageThread thread;

	MessageHandler(MessageThread thread) {
		// Binds to the Looper of the constructing thread, which is the message thread.
		super();
		this.thread = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
	}

}
