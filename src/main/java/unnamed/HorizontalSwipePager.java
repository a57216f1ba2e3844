/*
 * A ViewPager that sizes itself to its tallest page when its height is not fixed. It also keeps
 * its parent from intercepting drags that are mostly horizontal, while handing mostly vertical
 * drags back to the parent.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class HorizontalSwipePager extends ViewPager {
    PointF downPoint;
    PointF movePoint;
    private GestureDetector gestureDetector;

    public HorizontalSwipePager(Context context) {
        super(context);
        downPoint = new PointF();
        movePoint = new PointF();
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener(this, (byte) 0));
    }

    /**
     * In a scroll view the height is left open, and a ViewPager would then be 0 high: it takes the
     * height of its tallest page instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                // Each child page is measured with an unspecified height to get its natural
                // height; e.g. pages of 200 and 350 px give 350.
                page.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = Math.max(height, page.getMeasuredHeight());
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionevent) {
        return super.onInterceptTouchEvent(motionevent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        movePoint.x = motionevent.getX();
        movePoint.y = motionevent.getY();
        // Action 0 is ACTION_DOWN: the press point is stored, and the parent is blocked from
        // intercepting from the start.
        if (motionevent.getAction() == 0) {
            downPoint.x = motionevent.getX();
            downPoint.y = motionevent.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On ACTION_MOVE (2) the drag from the press point decides: moving from (100,100) to
        // (130,110) is horizontal and keeps the parent blocked, while moving to (105,140) is
        // vertical and lets the parent take it.
        if (motionevent.getAction() == 2) {
            float f = movePoint.x - downPoint.x;
            float f1 = movePoint.y - downPoint.y;
            if (Math.abs(f) > Math.abs(f1)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(motionevent);
    }
}
