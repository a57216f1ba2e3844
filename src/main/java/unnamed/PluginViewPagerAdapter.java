/*
 * Pager adapter that serves a list of prebuilt views to a ViewPager. Each page's key object is the
 * view itself: the view is added on instantiate and removed on destroy.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priravan.usercenter.sdk.activity.PluginViewPage;

import java.util.List;

public final class PluginViewPagerAdapter extends PagerAdapter {

	/**
	 * Public and mutable. getCount reads its current size, so changing the list requires notifying
	 * the pager.
	 */
	public List views;
	final PluginViewPage page;
	
	public PluginViewPagerAdapter(PluginViewPage context, List views) {
		page = context;
		this.views = views;
	}

	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) views.get(i));
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) views.get(i), 0);
		return views.get(i);
	}

	public final boolean isViewFromObject(View view, Object obj) {
		// An identity check is enough because instantiateItem returns the view it added.
		return view == obj;
	}

}
