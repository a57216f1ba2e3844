/*
 * Gesture listener whose onScroll reports true only when the horizontal scroll distance exceeds
 * the vertical one, e.g. 30 against 10; the byte constructor just forwards.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
    private HorizontalScrollListener(HorizontalSwipePager p) {
        super();
        pager = p;
    }

    HorizontalScrollListener(HorizontalSwipePager p, byte byte1) {
        this(p);
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return Math.abs(f) > Math.abs(f1);
    }

    final HorizontalSwipePager pager;
}
