package unnamed;

/**
 * Waits 5 s, then pulls the messages through the proxy.
 */
final class PayStatusRefreshThread extends Thread {
	final PaySuccessContent content;
	
	PayStatusRefreshThread(PaySuccessContent content){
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
