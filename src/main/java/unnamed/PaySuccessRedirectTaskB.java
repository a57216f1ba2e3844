/*
 * Waits two seconds and then moves on from the pay success page. It opens identity verification
 * for a user who is not real-name verified when shouldShowRealNameDialog returns true; otherwise
 * it shows guide type 1.
 */
package unnamed;

import android.os.SystemClock;

import com.priravan.usercenter.sdk.activity.PaySuccessPage;

public final class PaySuccessRedirectTaskB implements Runnable {
	final PaySuccessPage page;

	public PaySuccessRedirectTaskB(PaySuccessPage page) {
		this.page = page;
	}

	public final void run() {
		SystemClock.sleep(2000);
		if (!(PrefsStore.getInstance(
				this.page.getApplicationContext()).getUserInfo().realNameAuth)) {
			if (PaySuccessPage.shouldShowRealNameDialog(this.page,
					this.page))
				PaySuccessPage.openIdentityVerification(this.page);
			else
				this.page.showGuideByType(1);
		} else {
			this.page.showGuideByType(1);
		}
	}
}
