/*
 * When run, calls only setLoadingVisible(false) on the SectionedListAdapter and leaves the error
 * flag unchanged.
 */
package unnamed;

final class SectionRefreshEmptyRunnable implements Runnable {
	final SectionedListAdapter adapter;

	SectionRefreshEmptyRunnable(SectionedListAdapter paramSectionedListAdapter) {
		this.adapter = paramSectionedListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(false);
	}
}
