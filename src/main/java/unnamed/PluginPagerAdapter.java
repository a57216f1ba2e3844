/*
 * Shows the views of a given list as pager pages, one per position. Each page's key object is the
 * view itself, so isViewFromObject compares by identity.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priravan.usercenter.sdk.activity.PluginViewPage;

import java.util.List;

public final class PluginPagerAdapter extends PagerAdapter {

	final PluginViewPage page;

	/**
	 * Every element must be a View. The list is read on each call, so changes to it need
	 * notifyDataSetChanged.
	 */
	public List pages;

	public PluginPagerAdapter(PluginViewPage page,
			List pages) {
		this.page = page;
		this.pages = pages;
	}

	/**
	 * The container must be a ViewPager for this cast to succeed.
	 */
	public final void destroyItem(View view, int position,
			Object object) {
		((ViewPager) view).removeView((View) pages
				.get(position));
	}

	public final int getCount() {
		return pages.size();
	}

	/**
	 * Inserts the view at child index 0, then returns that same view as the page key.
	 */
	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position),
				0);
		return pages.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
