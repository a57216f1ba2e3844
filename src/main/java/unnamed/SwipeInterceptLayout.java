/*
 * A pager layout that watches touches before its children get them and takes over a gesture only
 * when it becomes a clear horizontal swipe. onInterceptTouchEvent feeds each event to the pager's
 * own onTouchEvent and keeps the last accepted event in lastDownEvent as the reference for later
 * moves. It sends a cancel instead when a registered scroll view under the finger can still scroll
 * or the drag turns vertical. dispatchTouchEvent lets a TouchCancelListener cancel the pager's
 * gesture and consume the event outright.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SwipeInterceptLayout extends PagerView {
    public SwipeInterceptLayout(Activity activity) {
        super(activity);
        lastDownEvent = null;
        if (leftEdge == null)
            leftEdge = OverscrollEdgeEffect.create(activity);
        if (rightEdge == null)
            rightEdge = OverscrollEdgeEffect.create(activity);
        // Edge effects are used only when both could be created; edge effects that are already set
        // are kept.
        useEdgeEffects = leftEdge != null && rightEdge != null;
        this.activity = activity;
        scrollViews = new LinkedList();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionevent) {
        if (touchInterceptor != null) {
            MotionEvent motionevent1 = MotionEvent.obtain(motionevent);
            int ai[] = new int[2];
            getLocationOnScreen(ai);
            motionevent1.offsetLocation(ai[0], ai[1]);
            // When the listener asks to cancel, the pager gets an ACTION_CANCEL (3) copy, and the
            // event is consumed here without reaching the children.
            if (touchInterceptor.shouldCancel()) {
                MotionEvent motionevent2 = MotionEvent.obtain(motionevent);
                motionevent2.setAction(3);
                onTouchEvent(motionevent2);
                motionevent1.recycle();
                motionevent2.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean onInterceptTouchEvent = false;
        // ACTION_DOWN (0) is kept as the reference only if the pager's onTouchEvent accepts it;
        // the old copy is recycled first.
        if (motionevent.getAction() == 0) {
            if (onTouchEvent(motionevent)) {
                if (lastDownEvent != null)
                    lastDownEvent.recycle();
                lastDownEvent = MotionEvent.obtain(motionevent);
            }
        } else if (motionevent.getAction() == 2) {
            boolean flag;
            // flag ends true when some registered scroll view containing the raw touch point can
            // still scroll in this drag, so that view keeps the gesture.
            if (scrollViews == null || scrollViews.size() == 0) {
                flag = false;
            } else {
                flag = false;
                for (Iterator iterator = scrollViews.iterator(); iterator.hasNext(); ) {
                    View view = (View) iterator.next();
                    int ai[] = new int[2];
                    view.getLocationOnScreen(ai);
                    float f = motionevent.getRawX();
                    float f3 = motionevent.getRawY();
                    boolean flag1;
                    if (f >= (float) ai[0] && f <= (float) ai[0] + (float) view.getWidth()
                            && f3 >= (float) ai[1] && f3 <= (float) ai[1] + (float) view.getHeight()) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }
                    if (flag1) {
                        boolean flag2;
                        if (view != null && lastDownEvent != null) {
                            View view1 = null;
                            if (view instanceof ViewGroup) {
                                view1 = ((ViewGroup) view).getChildAt(0);
                            }
                            if (view1 != null) {
                                boolean flag3;
                                if (lastDownEvent.getX() - motionevent.getX() > 0.0F) {
                                    flag3 = true;
                                } else {
                                    flag3 = false;
                                }
                                int i1 = view.getMeasuredWidth();
                                int j1 = view1.getMeasuredWidth();
                                int k1 = view.getScrollX();
                                int l1 = view.getPaddingLeft() + view.getPaddingRight();
                                // flag2 means the pager may take over: either the view is wider
                                // than its first child so nothing scrolls, or the finger moves
                                // left and the view is at its right end. For example, view 300,
                                // child 500, no padding and scrollX 200 give 200 - 200 = 0.
                                if (i1 > j1) {
                                    flag2 = true;
                                } else if (flag3 && k1 > 0 && (l1 + (j1 - i1)) - k1 == 0) {
                                    flag2 = true;
                                } else {
                                    flag2 = false;
                                }
                            } else {
                                flag2 = false;
                            }
                        } else {
                            flag2 = false;
                        }
                        if (!flag2) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
            // A child scroll view keeps the gesture, so the pager is told to cancel its own.
            if (flag) {
                if (lastDownEvent != null) {
                    MotionEvent motionevent2 = MotionEvent.obtain(motionevent);
                    motionevent2.setAction(3);
                    onTouchEvent(motionevent2);
                    motionevent2.recycle();
                }
            } else if (lastDownEvent != null) {
                float f1 = motionevent.getX() - lastDownEvent.getX();
                float f2 = motionevent.getY() - lastDownEvent.getY();
                float f4 = Math.abs(f1);
                if (f4 > Math.abs(f2)) {
                    int i;
                    // While the reference is still the press, the move must pass the touch slop;
                    // after a takeover the reference is a move, so any horizontal motion counts.
                    if (lastDownEvent.getAction() == 0) {
                        i = touchSlop;
                    } else {
                        i = 0;
                    }
                    if (f4 > i) {
                        if (onTouchEvent(motionevent)) {
                            lastDownEvent.recycle();
                            lastDownEvent = MotionEvent.obtain(motionevent);
                            onInterceptTouchEvent = true;
                        }
                    } else {
                        int j;
                        if (lastDownEvent.getAction() == 0) {
                            j = 100;
                        } else {
                            j = 0;
                        }
                        // Short moves can still win by speed: the rate in pixels per millisecond
                        // must exceed 100 from the press and 0 afterwards. Equal timestamps give
                        // an infinite rate, which passes.
                        if (f4 / (motionevent.getEventTime() - lastDownEvent.getEventTime()) > (float) j && onTouchEvent(motionevent)) {
                            lastDownEvent.recycle();
                            lastDownEvent = MotionEvent.obtain(motionevent);
                            onInterceptTouchEvent = true;
                        }
                    }
                } else if (lastDownEvent != null) {
                    MotionEvent motionevent1 = MotionEvent.obtain(motionevent);
                    motionevent1.setAction(3);
                    onTouchEvent(motionevent1);
                    motionevent1.recycle();
                }
            }
        } else if (motionevent.getAction() == 1) {
            // UP (1) and CANCEL (3) end the gesture for the pager and clear the reference, but
            // only when one was taken at the press.
            if (lastDownEvent != null) {
                onTouchEvent(motionevent);
                lastDownEvent.recycle();
                lastDownEvent = null;
            }
        } else if (motionevent.getAction() == 3 && lastDownEvent != null) {
            onTouchEvent(motionevent);
            lastDownEvent.recycle();
            lastDownEvent = null;
        }
        // The result is true only when a move was accepted, which makes the framework send the
        // children a cancel and route further events to this layout's onTouchEvent.
        return onInterceptTouchEvent;
    }

    private Activity activity;
    private MotionEvent lastDownEvent;
    /**
     * Views whose own scrolling has priority while the finger is inside them; the list starts
     * empty.
     */
    private List scrollViews;
    private TouchCancelListener touchInterceptor;
    private int touchSlop;
}
