package unnamed;

import android.widget.Toast;

/**
 * the runnable showing a toast message.
 */
final class ShowToastRunnable implements Runnable {

	final AppDownloadManager parent;

	// the toast duration.
	private final int duration;

	// the text to be toasted.
	private final String text;

	ShowToastRunnable(AppDownloadManager parent, String text,
			int duration) {
		this.parent = parent;
		this.text = text;
		this.duration = duration;
	}

	/**
	 * Toast.makeText needs a thread with a Looper, so this must run on one, such as the main
	 * thread.
	 */
	@Override
	public final void run() {
		// show toast message directly.
		Toast.makeText(parent.context, this.text, this.duration).show();
	}
}
