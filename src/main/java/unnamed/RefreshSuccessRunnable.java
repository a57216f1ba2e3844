/*
 * When run, turns the adapter's loading flag on and then its error flag off.
 */
package unnamed;

final class RefreshSuccessRunnable implements Runnable {
	final BaseListAdapter adapter;

	RefreshSuccessRunnable(BaseListAdapter paramBaseListAdapter) {
		this.adapter = paramBaseListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(true);
		this.adapter.setErrorVisible(false);
	}
}
