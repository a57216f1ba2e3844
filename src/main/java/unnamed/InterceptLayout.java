/*
 * Layout that arbitrates horizontal drags between itself and its children. dispatchTouchEvent
 * first lets an optional TouchDispatcher claim each event in screen coordinates, cancelling this
 * layout's own touch handling when it does. onInterceptTouchEvent tracks a gesture in downEvent. A
 * DOWN that the layout's onTouchEvent accepts starts it, and horizontal moves past the slop or
 * speed threshold are taken from the children. Vertical moves, and moves over a registered
 * interceptor view for which canScroll is false, cancel the layout's own handling. UP or CANCEL
 * ends the gesture.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class InterceptLayout extends BaseTouchLayout{
	
	private Activity activity;
	private TouchDispatcher touchDispatcher;
	private List<View> interceptorViews;
	/**
	 * Copy of the event that started or last advanced the tracked gesture, or null when none is
	 * tracked. It is owned here and recycled when replaced.
	 */
	private MotionEvent downEvent = null;
	/**
	 * Platform minimum distance in pixels, scaled for the display, before a move counts as a drag.
	 */
	private int touchSlop;

	public InterceptLayout(Activity activity){
		super(activity);
		setup(activity, true);
		this.activity = activity;
		interceptorViews = new LinkedList<View>();
		touchSlop = ViewConfiguration.get(activity)
                .getScaledTouchSlop();
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setTouchDispatcher(TouchDispatcher touchDispatcher) {
		this.touchDispatcher = touchDispatcher;
	}

	/**
	 * Registers a view once and ignores duplicates. Registered views are tested by shouldIntercept
	 * on each MOVE.
	 */
	public void addInterceptorView(View v){
		if(!interceptorViews.contains(v)){
			this.interceptorViews.add(v);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	protected List<View> getInterceptorView(){
		return interceptorViews;
	}

	/**
	 * Recycles the previous copy before replacing it. Callers pass a fresh MotionEvent.obtain copy
	 * or null.
	 */
	private void setDownEvent(MotionEvent ev){
		if(downEvent != null){
			downEvent.recycle();
		}
		downEvent = ev;
	}
	
	/**
	 * Whether the event lies inside an interceptor view for which canScroll returns false.
	 * @param ev
	 * @return
	 */
	protected boolean shouldIntercept(MotionEvent ev){
		if(interceptorViews == null || interceptorViews.size() == 0){
			return false;
		}
		for (View v : interceptorViews) {
			if (isInsideView(ev, v) && !canScroll(ev, v)) {
                return true;
            }
		}
		return false;
	}
	
	/**
	 * Returns true when the view is wider than its first child, or when moving left
	 * while the view is already scrolled to the right end of its content.
	 * @param ev
	 * @param v
	 * @return
	 */
	private boolean canScroll(MotionEvent ev, View v) {
        boolean can = false;
        if (v != null && downEvent != null) {
            View child = null;
            if (v instanceof ViewGroup) {
                if (((ViewGroup)v).getChildCount() > 0) {
                    child = ((ViewGroup)v).getChildAt(0);
                }
            }
            if (child != null) {
                // scrollLeft is true when the finger is left of the position in the stored event.
                boolean scrollLeft = (downEvent.getX() - ev.getX()) > 0 ? true : false;
                final int childWidth = v.getMeasuredWidth();
                final int childContentWidth = child.getMeasuredWidth();
                final int scrollx = v.getScrollX();
                final int widthPadding = v.getPaddingLeft() + v.getPaddingRight();
                // Example: v measured 400 wide with no padding, child 1000 wide, scrollX 600 and a
                // leftward move give 1000 - 400 + 0 == 600, so canScroll is true.
                can = childWidth > childContentWidth || 
                        (scrollLeft && scrollx > 0 && childContentWidth - childWidth + widthPadding == scrollx);
            }
        }
        return can;
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(touchDispatcher != null){
			// A copy is shifted by this layout's screen position, so the dispatcher sees screen
			// coordinates while the original event stays untouched.
			MotionEvent event = MotionEvent.obtain(ev);
	        int location[] = new int[2];
	        this.getLocationOnScreen(location);//获取在屏幕上的坐标
	        event.offsetLocation(location[0], location[1]);
	        // When the dispatcher claims the event, this layout's own handler gets a cancel and
	        // the event is consumed without reaching the children.
	        if(touchDispatcher.intercept(event)){
	        	//冲突处理
	        	MotionEvent cancelEvent = MotionEvent.obtain(ev);  
	  	        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);  
	  	        this.onTouchEvent(cancelEvent);	  	        
	  	        
	  	        event.recycle();
	  	        cancelEvent.recycle();
	        	return true;
	        }
	        event.recycle();
		}
		return super.dispatchTouchEvent(ev);
	}
	
    @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean intercepted = false;
        // getAction is compared whole, so multi-pointer actions match no branch and leave the
        // tracked gesture unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        	// A gesture is tracked only if the layout's own onTouchEvent accepts the DOWN.
        	if(onTouchEvent(ev)){
        		setDownEvent(MotionEvent.obtain(ev));
        	}
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
        	// When shouldIntercept holds, the layout cancels its own handling but does not
        	// intercept, leaving the move to the child.
        	if(shouldIntercept(ev)){
        		if(downEvent != null){  
            		MotionEvent cancelEvent = MotionEvent.obtain(ev);  
            		cancelEvent.setAction(MotionEvent.ACTION_CANCEL);  
            		this.onTouchEvent(cancelEvent);
            		cancelEvent.recycle();
            	}
        	}else if(downEvent != null){
        		float offsetX = ev.getX() - downEvent.getX();  
        		float offsetY = ev.getY() - downEvent.getY();
        		float absX = Math.abs(offsetX);

        		// Mostly horizontal move. The threshold is touchSlop only while the stored event
        		// is the original DOWN. After a move has been taken the threshold is 0, so each
        		// further horizontal move is taken.
        		if (absX > Math.abs(offsetY)) {
        			if (absX > (downEvent.getAction() == MotionEvent.ACTION_DOWN ? touchSlop : 0)) {
        				if(onTouchEvent(ev)){
        					intercepted = true;
        					setDownEvent(MotionEvent.obtain(ev));
        				}  
        			}else {  
        				// This branch is reached only while the stored event is the DOWN, because
        				// a zero threshold is already passed once absX > |offsetY|. Velocity is in
        				// pixels per millisecond: 10 pixels in 5 ms gives 2, which is below 100,
        				// so the move is not taken.
        				float minVelocity = (downEvent.getAction() == MotionEvent.ACTION_DOWN ? 100f : 0);  
        				float velocity = absX / (ev.getEventTime() - downEvent.getEventTime());  

        				if (velocity > minVelocity) {  
        					if(onTouchEvent(ev)){
        						intercepted = true;
        						setDownEvent(MotionEvent.obtain(ev));
        					}
            			}  
            		}
        		}else{
        			//纵向滑动时取消自身的触摸处理
            		MotionEvent cancelEvent = MotionEvent.obtain(ev);  
        		    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);  
        		    this.onTouchEvent(cancelEvent);
        		    cancelEvent.recycle();
        	    }
	        }
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP) {
        	// UP is forwarded to the layout's own handler only for a tracked gesture. The stored
        	// copy is then recycled and cleared.
        	if(downEvent != null){
        		onTouchEvent(ev);  
        		setDownEvent(null);
        	}
        }
        else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
        	if(downEvent != null){
        		onTouchEvent(ev);  
        		setDownEvent(null);
        	} 
        }
        return intercepted;
    }

    /**
     * Compares the event's raw screen position with the view's on-screen rectangle, edges
     * included.
     */
    public static boolean isInsideView(MotionEvent ev, View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		float touchX = ev.getRawX();
		float touchY = ev.getRawY();
		return touchX >= location[0] && touchX <= (location[0] + v.getWidth()) && touchY >= location[1] && touchY <= (location[1] + v.getHeight());
	}
	
	/**
	 * Receives a copy in screen coordinates. Returning true consumes the event for this layout and
	 * cancels its own handling.
	 */
	public interface TouchDispatcher{
        boolean intercept(MotionEvent ev);
    }
}
