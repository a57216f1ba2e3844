/*
 * Shows a list of Data items in an AbsListView and fills it page by page through the paging hooks
 * of LoadMoreAdapter. The constructors register the adapter as the list's recycler and scroll
 * listener. Views moved to the scrap heap detach their holders, and the end of a fling attaches
 * the tracked holders again. requestPage runs the subclass's fetchPage on the calling thread, then
 * posts the merge of the results, the footer state and notifyDataSetChanged to the UI thread
 * through the proxy.
 */
package unnamed;

import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<Data> extends LoadMoreAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener{
	private List<ViewHolder> holders;
	private AbsListView listView;
	private List<Data> data;
	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * Infers paging from the first batch instead of taking a flag.
	 */
	public BaseListAdapter(MainActivityProxy proxy, List<Data> items, AbsListView listView){
		super(proxy);
		this.listView = listView;
		this.listView.setRecyclerListener(this);
		this.listView.setOnScrollListener(this);
		holders = new ArrayList<ViewHolder>();
		this.data = items;
		// Paging stays on only when the first batch is full and the subclass supports it. For
		// example, 19 items turn it off even when hasLoadMore() is true.
		hasMore = data.size() >= 20 && hasLoadMore();
	}
	
	public BaseListAdapter(MainActivityProxy proxy, List<Data> items, AbsListView listView, boolean hasMore){
		super(proxy);
		this.listView = listView;
		this.listView.setRecyclerListener(this);
		this.listView.setOnScrollListener(this);
		holders = new ArrayList<ViewHolder>();
		this.data = items;
		// The caller's flag counts only when the subclass supports loading more; otherwise paging
		// is forced off.
		if(hasLoadMore())
			this.hasMore = hasMore;
		else
		   this.hasMore = false;
	}
	
	public AbsListView getListView(){
		return listView;
	}
	
	public List<Data> getData(){
		return data;
	}
	
	@Override
	public Object getItem(int position){
		// Returns null for every position here; SectionedListAdapter overrides it to return real
		// sections and items.
		return null;
	}

	@Override
	public int getContentCount(){
		// A null data list counts as zero rows, not as an error.
		return data != null ? data.size() : 0;
	}

	@Override
	public int requestPage(int pageIndex, int pageSize){
		final List<Data> items = new ArrayList<Data>();
		// fetchPage blocks on the calling thread and fills the local list; the shared data list is
		// touched only inside the posted runnable.
		final int responseCode = fetchPage(items, pageIndex, pageSize);
		if (responseCode == 200){
			// The items and the footer change on the UI thread, with the list's notification: a
			// layout between a change of the count and that notification would fail.
			proxy.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < items.size(); i++){
						// With the default containsItem, which always returns false, every fetched
						// item is appended. A subclass that reports duplicates gets the existing
						// element replaced at the index found by indexOf, which compares with
						// equals.
						if(!containsItem(data, items.get(i))){
							data.add(items.get(i));
						}else if(data.indexOf(items.get(i)) >= 0){
							data.set(data.indexOf(items.get(i)), items.get(i));
						}
					}
					// The threshold is 20 whatever pageSize was passed in. A short batch means the
					// server has nothing more to give.
					if (items.size() < 20)
						setHasMore(false);
					setLoadingVisible(true);
					setErrorVisible(false);
					notifyDataSetChanged();
				}
			});
		} else if (isErrorCode(responseCode)){
			// isLoading is cleared at once on failure so that a later scroll can retry, and the
			// footer switches to its error state.
			isLoading = false;
			proxy.post(new Runnable() {
				@Override
				public void run() {
					setLoadingVisible(false);
					setErrorVisible(true);
				}
			});
		} else {
			// Any other code that is neither 200 nor a failure is treated as the end of the data.
			isLoading = false;
			proxy.post(new Runnable() {
				@Override
				public void run() {
					setHasMore(false);
					setLoadingVisible(false);
				}
			});
		}
		return responseCode;
	}

	public abstract int fetchPage(List<Data> items, int start, int pageSize);
	
	public abstract ViewHolder createHolder(int position, View view, ViewGroup parent);
	
	/**
	 * Hook for de-duplication. Returning true makes requestPage overwrite the matching element
	 * instead of appending the item.
	 */
	public boolean containsItem(List<Data> items, Data item){
		return false;
	}
	
	public boolean isErrorCode(int code){
		return BaseRequest2.isFailureCode(code);
	}

	@Override
	public final View getContentView(int position, View view, ViewGroup parent){
		final ViewHolder vh = createHolder(position, view, parent);
		holders.add(vh);
		vh.onAttach();
		return vh.getView();
	}

	public void replaceData(final List<Data> items){
		if (items != null){
			// On the UI thread the data is swapped immediately; from any other thread the swap and
			// the notification are posted together. A null list is ignored.
			if (proxy.getUIThread() == Process.myTid()){
				data.clear();
				data.addAll(items);
				notifyDataSetChanged();
			} else {
				proxy.post(new Runnable() {
					@Override
					public void run() {
						data.clear();
						data.addAll(items);
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	public void onMovedToScrapHeap(View view){
		if (view != null){
			Object tag = view.getTag();
			// Only views whose tag is a ViewHolder are recycled: the holder is detached and no
			// longer tracked.
			if (tag instanceof ViewHolder){
				ViewHolder vh = (ViewHolder) tag;
				recycleHolder(vh);
				holders.remove(vh);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state){
		int oldState = scrollState;
		scrollState = state;
		// a fling has ended: re-attach the visible holders
		if (SCROLL_STATE_FLING == oldState
				&& (scrollState == SCROLL_STATE_IDLE
				|| SCROLL_STATE_TOUCH_SCROLL == scrollState)){
			// Despite its name, createFooter attaches every tracked holder again.
			createFooter();
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void createFooter(){
		// Iterates over a copy, so the loop is not disturbed if onAttach changes holders.
		List<ViewHolder> cachingHolders = new ArrayList<ViewHolder>(holders);
		for(int i = 0; i < cachingHolders.size(); i++){
			cachingHolders.get(i).onAttach();
		}
	}
	
	/**
	 * Overridable recycle step; by default it only detaches the holder.
	 */
	protected void recycleHolder(ViewHolder vh){
		vh.onDetach();
	}
}
