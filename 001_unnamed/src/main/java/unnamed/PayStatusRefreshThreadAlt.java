package unnamed;

/**
 * Same as PayStatusRefreshThread: 5 s wait, then login-result notification.
 */
final class PayStatusRefreshThreadAlt extends Thread {
	final PaySuccessContent content;
	
	PayStatusRefreshThreadAlt(PaySuccessContent content) {
		this.content = content;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		LoginResultNotifier.notifyLoginResult(this.content.page.getProxy());
	}
}
