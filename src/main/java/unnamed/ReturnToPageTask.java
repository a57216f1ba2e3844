/*
 * Runnable that asks the payment result page to show guide type 1 at once, with no delay.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PaySuccessPage;

public final class ReturnToPageTask implements Runnable {

	final PaySuccessPage page;
	
	public ReturnToPageTask(PaySuccessPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		this.page.showGuideByType(1);
	}

}
