/*
 * When run, sets the SectionedListAdapter's loading visibility off and then its error visibility
 * on.
 */
package unnamed;

final class SectionRefreshErrorRunnable implements Runnable {
	final SectionedListAdapter adapter;

	SectionRefreshErrorRunnable(SectionedListAdapter paramSectionedListAdapter) {
		this.adapter = paramSectionedListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(false);
		this.adapter.setErrorVisible(true);
	}
}
