/*
 * When run, turns the adapter's loading flag off and then its error flag on.
 */
package unnamed;

final class RefreshErrorRunnable implements Runnable {
	final BaseListAdapter adapter;

	RefreshErrorRunnable(BaseListAdapter paramBaseListAdapter) {
		this.adapter = paramBaseListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(false);
		this.adapter.setErrorVisible(true);
	}
}
