/*
 * Feeds the register page's view list to a pager. It reads the list from the page on every call
 * and keeps no copy; each view serves as its own page key.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.usercenter.sdk.activity.RegisterPage;

/**
 * 注册页面分页适配器
 */
public final class RegisterPagerAdapter extends PagerAdapter {

	final RegisterPage page;

	public RegisterPagerAdapter(RegisterPage page) {
		this.page = page;
	}

	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		// The position indexes the same list that instantiateItem used, so the list must still
		// hold that index here or get throws.
		container.removeView((View) RegisterPage.getPageViews(this.page)
				.get(position));
	}

	public final int getCount() {
		return RegisterPage.getPageViews(this.page).size();
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		// Appends the view at the end of the container and returns it as the key.
		container.addView((View) RegisterPage.getPageViews(this.page).get(
				position));
		return RegisterPage.getPageViews(this.page).get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
