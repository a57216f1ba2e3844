/*
 * Flattens a list of sections into list rows: each section takes one header row followed by
 * getSectionSize item rows, and SectionIndexer is implemented over that layout. updatePosition
 * maps a flat position to a section index and an offset within it, and caches the result in the
 * one shared SectionPosition. getItem, createHolder, onItemClick, getContentItemViewType and
 * getSectionForPosition each refresh that cache before reading it. Header rows report view type 2,
 * which adds one view type to the base count. Paging goes through fetchSection, and loaded
 * sections are merged onto the end of the data on the UI thread.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedListAdapter<T extends Section<E>, E> extends BaseListAdapter<T>
		implements AdapterView.OnItemClickListener, SectionIndexer{
	/**
	 * Last mapped position: section holds the flat position, item the section index, and offset
	 * the row within the section, where 0 is the header.
	 */
	private SectionPosition position;

	public SectionedListAdapter(MainActivityProxy proxy, List<T> items,
			AbsListView listView, boolean hasMore) {
		super(proxy, items, listView, hasMore);

		// -1 in every field means nothing is cached yet.
		position = new SectionPosition(-1, -1, -1);
		// Counts items rather than sections, replacing the value the base constructor took from
		// the hasMore argument. For example, three sections of 7 items give 21, so paging stays
		// on.
		int total = 0;
		int count = getData().size();
		for (int i = 0; i < count; i++) {
			total += getData().get(i).getItems().size();
		}
		this.hasMore = total >= 20 && hasLoadMore();
	}
	
	/**
	 * True for the value 2, which getContentItemViewType returns for header rows.
	 */
	public boolean isPinnedViewType(int position){
		return position == 2;
	}

	public abstract ViewHolder createItemHolder(int sectionPosition, int section, int item, View view);

	public abstract ViewHolder createSectionHolder(int sectionPosition, int section, View view);

	public abstract void bindItem(int sectionPosition, int section, int item);

	public abstract int fetchSection(List<T> items, int start, int pageSize);

	public abstract Section<E> getSectionItem(int sectionPosition, int section, int item);

	public abstract void onSectionClick(int sectionPosition, int section);

	public abstract int getSectionSize(int section);

	@Override
	public Object[] getSections() {
		// The sections are the data elements themselves.
		return getData().toArray();
	}

	@Override
	public int getContentViewTypeCount() {
		return super.getContentViewTypeCount() + 1;
	}

	@Override
	public int getContentCount() {
		int count = 0;
		Object[] sections = getSections();
		if (sections != null) {
			for (int i = 0, length = sections.length; i < length; i++) {
				// Each section adds its header plus its items: sizes 3 and 2 give 7 rows.
				count += getSectionSize(i) + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		updatePosition(position);
		final int offset;
		// A header returns the section, an item row returns getSectionItem with a 0-based index,
		// and a position past the last section falls back to the data list.
		if(this.position.item >= 0){
			if ((offset = this.position.offset) != 0){
				return getSectionItem(position, this.position.item, offset - 1);
			} else {
				return getSections()[this.position.item];
			}
		} else {
			return getData().get(position);
		}
	}

	@Override
	public ViewHolder createHolder(int position, View view, ViewGroup parent){
		updatePosition(position);
		// offset - 1 turns the row offset into the item's index within its section.
		return getContentItemViewType(position) == 2 ? createSectionHolder(position, this.position.item, view)
				: createItemHolder(position, this.position.item, this.position.offset - 1, view);
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.debug("position " + position);
		if (getListView() instanceof ListView){
			// Click positions include the ListView's header views, so they are subtracted before
			// mapping.
			position -= ((ListView) getListView()).getHeaderViewsCount();
		}
		updatePosition(position);
		if (getContentItemViewType(position) == 2){
			onSectionClick(position, this.position.item);
		} else {
			bindItem(position, this.position.item, this.position.offset - 1);
		}
	}

	@Override
	public final int fetchPage(List<T> items, int start, int pageSize) {
		// Final and inert, because requestPage is overridden to use fetchSection instead.
		return 0;
	}

	@Override
	public int requestPage(int start, int pageSize){
		final List<T> pages = new ArrayList<T>();
		int code = fetchSection(pages, start, pageSize);
		if (code == 200){
			// Counts items across the loaded sections, so the 20-item threshold applies to rows,
			// not sections.
			int count = 0;
			for (Section<E> section : pages){
				count += section.getItems().size();
			}
			final int pageCount = count;
			// The sections and the footer change on the UI thread, with the list's notification: a
			// layout between a change of the count and that notification would fail.
			proxy.post(new Runnable() {
				@Override
				public void run() {
					int size = pages.size();
					int length = getSections().length;
					// merge the first loaded section into the last one when the keys match
					if(size == 1){
						if(getData().get(length - 1).getType() == pages.get(0).getType()){
							getData().get(length - 1).getItems().addAll(pages.get(0).getItems());
						}else{
							getData().add((T) pages.get(0));
						}
					}else{
						// With several sections loaded, the first one may extend the current last
						// section, and the rest are appended in order.
						if(getData().get(length - 1).getType() == pages.get(0).getType()){
							getData().get(length - 1).getItems().addAll(pages.get(0).getItems());
						}else{
							getData().add((T) pages.get(0));
						}
						for(int i = 1; i < pages.size(); i++){
							getData().add((T) pages.get(i));
						}
					}
					if (pageCount < 20)
						setHasMore(false);
					setLoadingVisible(true);
					setErrorVisible(false);
					notifyDataSetChanged();
				}
			});
		}else if(isErrorCode(code)){
			isLoading = false;
			proxy.post(new Runnable() {
				@Override
				public void run() {
					setLoadingVisible(false);
					setErrorVisible(true);
				}
			});
		}else{
			isLoading = false;
			proxy.post(new Runnable() {
				@Override
				public void run() {
					setHasMore(false);
					setLoadingVisible(false);
				}
			});
		}
		
		// Reports 200 whatever fetchSection returned; failures show only through the footer state.
		return 200;
	}
	
	@Override
	public boolean hasLoadMore(){
		return true;
	}
	
	@Override
	public int getContentItemViewType(int position) {
		updatePosition(position);
		// Offset 0 marks a header row; item rows keep the base class's type.
		return this.position.offset == 0 ? 2 : super.getContentItemViewType(position);
	}

	@Override
	public int getPositionForSection(int section) {
		int count = getSections().length;
		int position;
		if (section >= 0 && section < count) {
			// The section index counts the headers before it, and the sizes of the earlier
			// sections are added on top. With sizes 3 and 2, section 1 starts at 1 + 3 = 4.
			position = section;
			for (int i = 0; i < section; i++) {
				position += getSectionSize(i);
			}
		} else {
			position = -1;
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		updatePosition(position);
		// Gives -1 for a position past the last section.
		return this.position.item;
	}

	// Maps a flat list position to its section index and the offset inside it (0 is the section header).
	private void updatePosition(int position) {
		// Skips the walk when the position is already cached. Tracing sizes 3 and 2 with position
		// 5: section 0 leaves index 4, which is not below 3, so index becomes 1. Section 1 then
		// gives index 0 after its header, which is below 2, so the result is item 1, offset 1, the
		// first item of section 1.
		if (position != this.position.section) {
			int count = getSections().length;
			int index = position;
			for (int i = 0; i < count; i++) {
				if (index == 0) {
					this.position.set(position, i, 0);
					return;
				}
				index--;
				int length = getSectionSize(i);
				if (index < length) {
					this.position.set(position, i, index + 1);
					return;
				}
				index -= length;
			}
			// Positions beyond every section map to -1, -1.
			this.position.set(position, -1, -1);
		}
	}

	static class SectionPosition {
		private int section;
		private int item;
		private int offset;

		SectionPosition(int section, int item, int type) {
			this.section = section;
			this.item = item;
			offset = type;
		}

		void set(int section, int item, int type) {
			this.section = section;
			this.item = item;
			offset = type;
		}
	}
}
