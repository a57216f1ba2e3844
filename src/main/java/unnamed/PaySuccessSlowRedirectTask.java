/*
 * Waits 1.5 seconds, then routes from the pay success page. Unverified users go to identity
 * verification if shouldShowRealNameDialog allows it; the rest get guide type 1.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PaySuccessPage;

public final class PaySuccessSlowRedirectTask implements Runnable {

	final PaySuccessPage page;

	public PaySuccessSlowRedirectTask(
			PaySuccessPage page) {
		this.page = page;
	}

	public final void run() {
		try {
			// An interrupt ends the wait early and the routing still runs.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		if (!(PrefsStore.getInstance(
				this.page.getApplicationContext()).getUserInfo().realNameAuth)) {
			if (PaySuccessPage
					.shouldShowRealNameDialog(this.page, page))
				PaySuccessPage
						.openIdentityVerification(this.page);
			else
				this.page.showGuideByType(1);
		} else {
			this.page.showGuideByType(1);
		}
	}
}
