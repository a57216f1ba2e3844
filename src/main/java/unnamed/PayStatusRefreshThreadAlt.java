package unnamed;

/**
 * Same as PayStatusRefreshThread: 5 s wait, then the messages are pulled.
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
		NoticeManager.syncMessages(this.content.page.getProxy());
	}
}
