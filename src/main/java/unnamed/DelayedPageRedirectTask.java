/*
 * Runnable that waits 1.5 s on its own thread, then asks the payment result page to show guide
 * type 1.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PaySuccessPage;

public final class DelayedPageRedirectTask implements Runnable {

	final PaySuccessPage page;
	
	public DelayedPageRedirectTask(PaySuccessPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		try {
			// This blocks whichever thread runs it. An interrupt is swallowed, so the guide is
			// shown early rather than skipped.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
		page.showGuideByType(1);	
	}

}
