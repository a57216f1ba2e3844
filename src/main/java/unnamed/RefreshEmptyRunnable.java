/*
 * When run, calls only setLoadingVisible(false) on the adapter and leaves the error flag
 * unchanged.
 */
package unnamed;

final class RefreshEmptyRunnable implements Runnable {
	final BaseListAdapter adapter;

	RefreshEmptyRunnable(BaseListAdapter paramBaseListAdapter) {
		this.adapter = paramBaseListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(false);
	}
}
