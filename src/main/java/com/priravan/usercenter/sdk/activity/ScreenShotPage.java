/*
 * Shows an app's screenshots full screen as a swipeable pager, with a row of indicator dots near
 * the bottom. onPageCreate reads the start position and app info from the intent, then builds the
 * layout: indicators first, then one page per image URL. Each page shows the cached full
 * screenshot if there is one; otherwise it shows a placeholder and later the thumbnail, which
 * loads asynchronously. Page changes swap the indicator drawables through currentPosition. A click
 * on any page closes the screen. The content is set directly in onPageCreate, which is why
 * createContentView returns null.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.InterceptLayout;
import unnamed.Logger;
import unnamed.BaseTouchLayout;

public class ScreenShotPage extends ActionBarPage implements BaseTouchLayout.OnPageChangeListener {

    private InterceptLayout imagePager;
    private LinearLayout indicatorLayout;
    private List<View> pageViews;
    private List<ImageView> indicatorViews;
    private RelativeLayout rootLayout6;
    /**
     * Index of the highlighted indicator. The value -1 means none is highlighted yet, so the first
     * onPageSelected has no old dot to reset.
     */
    private int currentPosition = -1;
    private PluginViewPage.ViewPagerAdapter pagerAdapter;

    private List<String> imageUrls;
    private List<String> thumbUrls;
    private ImageLoader imageLoader;
    private AnzhiAppInfo appInfo;

    @Override
    public void onPageCreate(Intent savedInstanceState) {
        // Missing extra defaults to the first screenshot.
        int position = savedInstanceState.getIntExtra("POSITION", 0);
        appInfo = savedInstanceState.getParcelableExtra("APPINFO");
        // Without app info no content view is set, and the page stays empty.
        if (null == appInfo) {
            Logger.warn("appInfo is null");
        } else {
            imageUrls = appInfo.getImageUrls();
            thumbUrls = appInfo.getThumbUrls();
            imageLoader = ImageLoader.getInstance(getActivity());
            setupViews(position);
            setPageContentView(rootLayout6);
        }
    }

    private void setupViews(int position) {
        rootLayout6 = new RelativeLayout(getActivity());
        rootLayout6.setBackgroundColor(Color.BLACK);
        imagePager = new InterceptLayout(getActivity());
        imagePager.setBackgroundColor(Color.BLACK);
        imagePager.setRepeatable(false);
        rootLayout6.addView(imagePager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The dot row is centred horizontally, 25dp above the bottom edge.
        layoutParams.setMargins(0, 0, 0, dip2px(25));
        rootLayout6.addView(indicatorLayout, layoutParams);
        // indicatorViews is filled before the pager gets its adapter and listener, so
        // onPageSelected can index it.
        setupIndicators();
        setupPager(position);
    }

    private void setupIndicators() {
        // One dot per image URL, so the dot count matches the page count built in setupPager.
        int size = imageUrls.size();
        indicatorViews = new ArrayList<ImageView>();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params;
            final ImageView icon = new ImageView(getActivity());
            icon.setImageDrawable(getDrawable(R.drawable.ic_service_indictor02));
            indicatorViews.add(icon);
            // -2 is WRAP_CONTENT for both width and height. The 5dp right margin spaces the dots.
            params = new LinearLayout.LayoutParams(-2, -2);
            params.rightMargin = dip2px(5);
            params.gravity = Gravity.CENTER_VERTICAL;
            indicatorLayout.addView(icon, params);
        }
    }

    private void setupPager(int position) {
        int size = imageUrls.size();
        pageViews = new ArrayList<View>();
        for (int i = 0; i < size; i++) {
            final ImageView thumb = new ImageView(getActivity());
            // The cache lookup uses the full image URL, while the asynchronous load below uses the
            // thumbnail URL at the same index. thumbUrls therefore needs at least as many entries
            // as imageUrls.
            final Drawable screenshotDrawable = imageLoader.getCachedDrawable(imageUrls.get(i));
            // A cached screenshot becomes the background with no foreground image. Otherwise a
            // default icon is centred over a thumbnail background until the thumbnail arrives.
            if (screenshotDrawable != null) {
                thumb.setImageDrawable(null);
                thumb.setBackgroundDrawable(screenshotDrawable);
            } else {
                thumb.setImageDrawable(getDrawable(R.drawable.ic_app_default));
                thumb.setBackgroundDrawable(getDrawable(R.drawable.bg_subject_thumbnail));
            }
            thumb.setScaleType(ScaleType.CENTER);
            // Every page uses this page as its click listener, so tapping any screenshot reaches
            // onClick and closes the page.
            thumb.setOnClickListener(this);
            final String thumbUrl = thumbUrls.get(i);
            // Both callbacks act only when no cached screenshot was found and the delivered URL
            // matches this page's thumbnail URL, so a thumbnail never overwrites a cached full
            // image. onImageDisplayed applies the drawable through post, while onImageLoaded
            // applies it directly.
            imageLoader.load(thumbUrl, new ImageLoadListener() {

                @Override
                public void onImageDisplayed(final Drawable drawable, String uriStr) {
                    if (screenshotDrawable == null && uriStr.equals(thumbUrl)) {
                        ScreenShotPage.this.post(new Runnable() {

                            @Override
                            public void run() {
                                thumb.setImageDrawable(null);
                                thumb.setBackgroundDrawable(drawable);
                            }
                        });

                    }
                }

                @Override
                public void onImageLoaded(final Drawable drawable, String uriStr) {
                    if (screenshotDrawable == null && uriStr.equals(thumbUrl)) {
                        thumb.setImageDrawable(null);
                        thumb.setBackgroundDrawable(drawable);
                    }

                }
            }, true);
            pageViews.add(thumb);
        }
        pagerAdapter = new PluginViewPage.ViewPagerAdapter(pageViews);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(this);
        // Selects the page requested by the intent's POSITION extra.
        imagePager.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; then any click ends the page.
        super.onClick(v);
        finishPage();
    }

    @Override
    public View createContentView() {
        // Returns null because onPageCreate supplies the content itself through
        // setPageContentView.
        return null;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onPageNewIntent(Intent intent) {
    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
    }

    @Override
    public void onPageScrolled(int position, boolean smallScroll) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: when moving from page 0 to page 2, dot 0 goes back to indicator02 and dot 2
        // becomes indicator01. The first selection skips the reset because currentPosition is
        // still -1.
        if (currentPosition != -1) {
            ImageView oldIcon = indicatorViews.get(currentPosition);
            oldIcon.setImageDrawable(getDrawable(R.drawable.ic_service_indictor02));
        }
        ImageView newIcon = indicatorViews.get(position);
        newIcon.setImageDrawable(getDrawable(R.drawable.ic_service_indictor01));
        currentPosition = position;
    }

}
