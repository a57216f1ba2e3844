/*
 * Dispatches messages for a FragmentActivity: code 1 calls doReallyStop(false) only while mStopped
 * is true, code 2 runs onResumeFragments then mFragments.b(), and any other code goes to Handler's
 * default handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public final class ActivityHandler extends Handler {
	final FragmentActivity activity;

	public ActivityHandler(FragmentActivity paramFragmentActivity) {
		this.activity = paramFragmentActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1:
			if (this.activity.mStopped)
				this.activity.doReallyStop(false);
			break;
		case 2:
			this.activity.onResumeFragments();
			this.activity.mFragments.b();
			break;
		default:
			super.handleMessage(paramMessage);
			break;
		}
	}
}
