/*
 * A vertical ScrollView that compares how far a touch has moved sideways against how far it has
 * moved vertically. While the sideways total is larger, it declines to intercept; otherwise
 * ScrollView's own interception decides.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class HorizontalFriendlyScrollView extends ScrollView {
    private float lastY;
    private float verticalDistance;
    private float horizontalDistance;
    private float lastX;

    public HorizontalFriendlyScrollView(Context context) {
        super(context);
    }

    // Leaves mostly horizontal gestures to the children instead of intercepting them
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals start again at zero with each new gesture.
                this.horizontalDistance = this.verticalDistance = 0.0F;
                this.lastX = motionEvent.getX();
                this.lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // lastX and lastY change only on ACTION_DOWN, so each move adds its current offset
                // from the down point. Example: down at (0,0), then moves at (10,2) and (20,3)
                // give horizontal 30 and vertical 5.
                this.horizontalDistance += Math.abs(x - this.lastX);
                this.verticalDistance += Math.abs(y - this.lastY);
                if(this.horizontalDistance > this.verticalDistance) {
                    return false;
                }
            // Non-horizontal moves fall through to here and reach the superclass.
            default:
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
