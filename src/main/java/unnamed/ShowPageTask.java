/*
 * Runnable that immediately has the payment result page show guide type 1.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PaySuccessPage;

public final class ShowPageTask implements Runnable {

	final PaySuccessPage page;
	
	public ShowPageTask(PaySuccessPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		page.showGuideByType(1);
	}

}
