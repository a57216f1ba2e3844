/*
 * Builds a two-tab page with a header of two text tabs and their underline views, above a
 * ViewPager that holds one page from each subclass. Tab clicks move the pager. Each page selection
 * updates selectedIndex, restyles the header and calls the onTabChanged hook. Subclasses supply
 * the two page views, their titles and the starting tab index, which must be 0 or 1.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginViewPage extends ActionBarPage implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorLayout;
    private TextView rightTab;
    private TextView leftTab;
    private View allBgUp;
    private View allBgDown;
    private View myBgUp;
    private View myBgDown;
    private List<View> pageViews;
    private ViewPager viewPager;
    /**
     * Set on every page selection: 0 is left and 1 is right. It starts at getDefaultTabIndex()
     * when the content view is created.
     */
    protected int selectedIndex;
    /**
     * Called once in createContentView. The returned view is kept and reused for as long as the
     * pager lives.
     */
    protected abstract View createLeftPage();
    protected abstract View createRightPage();
    protected abstract int getDefaultTabIndex();//默认打开项目，左右tab中0为左，1为右
    /**
     * Its result becomes the right tab's text.
     */
    protected abstract String getVerticalMargin();//右tab标题
    protected abstract String getLeftTabTitle();//左tab标题

    @Override
    public View createContentView() {
        View layout = inflate(R.layout.viewpager_indecator_layout);
        LinearLayout titleLayout = (LinearLayout) layout.findViewWithTag
                ("ll_indecator_title");
        // The title bar gets a solid white background, while the whole layout below takes the
        // action bar background.
        titleLayout.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        indicatorLayout = (LinearLayout) layout.findViewWithTag("azplg_viewpager_indecator_layout_ll_main");
        allBgUp = layout.findViewWithTag("azplg_viewpager_indecator_layout_all_bg_up");
        allBgDown = layout.findViewWithTag("azplg_viewpager_indecator_layout_all_bg_down");
        myBgUp = layout.findViewWithTag("azplg_viewpager_indecator_layout_my_bg_up");
        myBgDown = layout.findViewWithTag("azplg_viewpager_indecator_layout_my_bg_down");
        leftTab = (TextView) layout.findViewWithTag("azplg_viewpager_indecator_layout_tv_left_tab");
        rightTab = (TextView) layout.findViewWithTag("azplg_viewpager_indecator_layout_tv_right_tab");

        layout.setBackgroundDrawable(getActionBarBackground());
        leftTab.setOnClickListener(this);
        leftTab.setText(getLeftTabTitle());
        rightTab.setText(getVerticalMargin());
        rightTab.setOnClickListener(this);

        // The header style comes from getDefaultTabIndex, and the pager itself is set to the same
        // item below.
        updateTabStyle(getDefaultTabIndex());

        // Index 0 holds the left page and index 1 the right one, matching the indices used by
        // updateTabStyle and onClick.
        pageViews = new ArrayList<View>();
        pageViews.add(createLeftPage());
        pageViews.add(createRightPage());
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(this);
        selectedIndex = getDefaultTabIndex();
        // Listener is attached before this call, but selectedIndex and the header are also set
        // directly, so the initial state does not depend on onPageSelected firing.
        viewPager.setCurrentItem(selectedIndex);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        indicatorLayout.addView(viewPager, params);
        return layout;
    }

    /**
     * Replaces the left tab's text, for example with a count.
     */
    public void getPrefixedKey(String count){
        leftTab.setText(count);
    }

    public void setRightTabText(String text){
        rightTab.setText(text);
    }

    /**
     * Does nothing before createContentView has found the views. Only index 0 or 1 changes
     * anything; other values leave the header as it is.
     */
    private void updateTabStyle(int index){
        if(leftTab == null || allBgUp == null
                || rightTab == null || myBgUp == null){
            return;
        }
        // The selected tab is drawn in 0xff1ebaff and the other in 0xff494949. Under the selected
        // tab the "up" view is shown and the "down" view hidden, and the reverse for the other
        // tab.
        if(index == 0){
            rightTab.setTextColor(0xff494949);
            leftTab.setTextColor(0xff1ebaff);
            allBgUp.setBackgroundColor(0xff1ebaff);
            allBgUp.setVisibility(View.VISIBLE);
            allBgDown.setBackgroundColor(0x00111111);
            allBgDown.setVisibility(View.GONE);
            myBgUp.setBackgroundColor(0x001ebaff);
            myBgUp.setVisibility(View.GONE);
            myBgDown.setBackgroundColor(0xffe1e1e1);
            myBgDown.setVisibility(View.VISIBLE);
        } else if(index == 1){
            leftTab.setTextColor(0xff494949);
            rightTab.setTextColor(0xff1ebaff);
            allBgUp.setBackgroundColor(0x001ebaff);
            allBgDown.setBackgroundColor(0xffe1e1e1);
            myBgUp.setBackgroundColor(0xff1ebaff);
            myBgDown.setBackgroundColor(0x00e1e1e1);
            allBgUp.setVisibility(View.GONE);
            allBgDown.setVisibility(View.VISIBLE);
            myBgUp.setVisibility(View.VISIBLE);
            myBgDown.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base page's click handling runs first. The tab change then arrives later through
        // onPageSelected.
        super.onClick(v);
        if(v == leftTab){
            viewPager.setCurrentItem(0);
        } else if(v == rightTab){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hook for subclasses, called after selectedIndex and the header style are already updated.
     */
    public void onTabChanged(){

    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        updateTabStyle(position);
        onTabChanged();
    }

    /**
     * Hands the pager the same prebuilt views on every pass. Each view is its own key object, so
     * isViewFromObject compares by identity.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        public List<View> pages;
        public ViewPagerAdapter(List<View> pages){
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself rather than a separate key.
            return view == object;
        }
    }

}
