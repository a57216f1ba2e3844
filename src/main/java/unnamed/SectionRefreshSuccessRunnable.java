/*
 * When run, sets the SectionedListAdapter's loading visibility on and then its error visibility
 * off.
 */
package unnamed;

final class SectionRefreshSuccessRunnable implements Runnable {
	final SectionedListAdapter adapter;

	SectionRefreshSuccessRunnable(SectionedListAdapter paramSectionedListAdapter) {
		this.adapter = paramSectionedListAdapter;
	}

	@Override
	public final void run() {
		this.adapter.setLoadingVisible(true);
		this.adapter.setErrorVisible(false);
	}
}
