/*
 * A ScrollView that stops intercepting a touch gesture once its summed horizontal movement exceeds
 * its summed vertical movement, which leaves those events to its children.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

	private float downX;
	private float downY;
	private float horizontalMove;
	private float verticalMove;

	public InterceptScrollView(Context context) {
		super(context);
	}

	// Lets mostly horizontal gestures pass through to children instead of scrolling.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			verticalMove = 0;
			horizontalMove = 0;
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			// Each move adds its distance from the down point, not from the previous move, so the
			// totals grow quickly over a long drag.
			horizontalMove += Math.abs(x - downX);
			verticalMove += Math.abs(y - downY);
			if (horizontalMove > verticalMove) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
