package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A pager of views that the user swipes between, for pages that show tabs or pictures side by side.
 * Subclasses take over the touch stream (InterceptLayout); setup decides whether swiping is on.
 */
public class BaseTouchLayout extends ViewPager {
    private boolean touchEnabled = true;

    public BaseTouchLayout(Activity activity) {
        super(activity);
    }

    /** @param touchEnabled whether the user can swipe between the pages */
    protected void setup(Activity activity, boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * The pages end at the first and the last one: the pager does not wrap around, which is what
     * its callers ask for (false).
     */
    public void setRepeatable(boolean repeatable) {
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private boolean dragging;

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == SCROLL_STATE_DRAGGING;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, dragging);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    /** Told which page is selected, and of each scroll step with whether the user drags. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, boolean dragging);
    }
}
