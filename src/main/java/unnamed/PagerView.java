/*
 * Shows an Adapter's views as full-width pages side by side and scrolls between them by touch,
 * D-pad keys or setCurrentPage. onLayout rebuilds the children from the adapter and places child i
 * one page width times i from the left. Every scroll then passes through scrollTo, which in
 * circular mode moves a child from one end to the other and adjusts firstIndex so the scroll X
 * stays within the laid-out pages. onScrollChanged turns the scroll X into an adapter position and
 * reports new ones to the listener unless a programmatic move set suppressUpdate. Smooth moves run
 * on a PagerScroller, which feeds values back into scrollTo and calls scrollToNearestPage when it
 * ends.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe pour faire un slider de pages
 */

public class PagerView extends ViewGroup {
  /**
   * Gets onPageSelected with an adapter position from setCurrentPage, after each rebuild in
   * onLayout, and when scrolling reaches a new nearest page outside a programmatic move.
   */
  private BaseTouchLayout.OnPageChangeListener pageSelectListener;

  /** The index of the first page */
  private int firstIndex = -1;

  /**
   * Adapter position nearest the scroll X; stays -1 until a layout with a non-empty adapter sets
   * it to 0.
   */
  private int currentPage = -1;
  /**
   * Page asked for by setCurrentPage, or followed from scrolling when not suppressed; onLayout
   * jumps back to it without animation after each rebuild.
   */
  private int requestedPage = -1;
  //useful to check if changed
  private int lastNotifiedPage = -1;

  /**
   * When true, scrolling past either end wraps by rotating children in scrollTo; when false,
   * scrollTo clamps the scroll X between the first and last pages.
   */
  private boolean circular = true;
  /**
   * Starts true and is set by setAdapter; onLayout also ORs in its own changed flag. While false,
   * onLayout only re-lays children at their current bounds instead of recreating them.
   */
  private boolean dataChanged = true;

  /**
   * Set by setCurrentPage so pages passed during the resulting scroll neither replace
   * requestedPage nor notify; only ACTION_DOWN clears it, so it holds until the next touch.
   */
  private boolean suppressUpdate = false;

  //set in onTouchEvent
  private boolean touching = false;
  /**
   * Copy from MotionEvent.obtain of the previous touch event, used for move deltas and velocity;
   * setLastEvent recycles the old copy before replacing it.
   */
  private MotionEvent lastEvent = null;
  /**
   * Finger speed in pixels per millisecond from the last move, positive when the finger moves
   * right; ACTION_UP reads it to pick a fling direction.
   */
  private float velocity = 0.0f;

  /**
   * Run in order and then cleared at the end of each onLayout that rebuilds the children, unless
   * getView returns null first.
   */
  private List pendingActions = new LinkedList();
  private Adapter adapter;

  private EasedAnimator scroller = new PagerScroller(this, this);
  /**
   * Page views in adapter order. The child list is rotated by scrollTo but this list never is, so
   * pageViews.get(p) stays the view for adapter position p until the next rebuild.
   */
  private List pageViews = new ArrayList(5);

  public PagerView(Activity context) {
    super(context);
    // A ViewGroup skips its own drawing by default; clearing that flag lets the overridden draw
    // paint the edge effects.
    setWillNotDraw(false);
  }

  private boolean smoothScroll = true;
  public final boolean getSmoothScroll() {
    return smoothScroll;
  }
  /**
   * Only marks the data as changed and requests layout; the child views are replaced in the next
   * onLayout.
   */
  public final void setAdapter(Adapter theAdapter) {
    adapter = theAdapter;
    dataChanged = true;
    requestLayout();
  }

  public final void setPageSelectListener(BaseTouchLayout.OnPageChangeListener listener) {
    pageSelectListener = listener;
  }

  public final void disableCircular(boolean disabled) {
    circular = !disabled;
  }

  /**
   * Width inside the horizontal padding; each page is laid out exactly this wide, and all page
   * arithmetic divides by it.
   */
  private int getPageWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  /**
   * Every public add and remove overload throws, so children come only from the adapter through
   * the in-layout calls made by onLayout and scrollTo.
   */
  @Override
  public void addView(View child) {
    throw new UnsupportedOperationException("addView(View) is not supported in ViewPager");
  }

  @Override
  public void addView(View child, int index) {
    throw new UnsupportedOperationException("addView(View, int) is not supported in ViewPager");
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
    throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in ViewPager");
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in ViewPager");
  }

  @Override
  public void removeView(View view) {
    throw new UnsupportedOperationException("removeView(View) is not supported in ViewPager");
  }

  @Override
  public void removeViewAt(int index) {
    throw new UnsupportedOperationException("removeViewAt(int) is not supported in ViewPager");
  }

  @Override
  public void removeAllViews() {
    throw new UnsupportedOperationException("removeAllViews() is not supported in ViewPager");
  }

  private void runPendingActions() {
    if (pendingActions == null || pendingActions.size() == 0) {
      return;
    }
    Iterator iter = pendingActions.iterator();
    while (iter.hasNext()) {
      Runnable action = (Runnable) iter.next();
      action.run();
    }
    pendingActions.clear();
  }

  /**
   * Turns a base index plus an offset into a child position: -1 with no children, 0 with one.
   * Circular mode wraps into range; with 5 pages, 0 + (-1) gives (1 / 5 + 1) * 5 - 1 = 4 and 3 + 4
   * gives 7 % 5 = 2. Otherwise negative sums become 0 and sums above the child count become the
   * child count.
   */
  private int computePageIndex(int index, int delta) {
    int pages = getChildCount();
    if (pages == 0) {
      return -1;
    } else if (pages == 1) {
      return 0;
    }
    int value = index + delta;
    if (circular) {
      return value >= 0 ? value % pages : ((-value) / pages + 1) * pages + value;
    }
    return value >= 0 ? (value > pages ? pages : value) : 0;
  }

  /**
   * The listener hears of the requested page before any scrolling. If the page is out of range or
   * its view is not attached, nothing scrolls, but the notification has already gone out.
   */
  public final void setCurrentPage(int page, boolean smooth) {
    //the requested page is always viewed if possible
    requestedPage = page;
    suppressUpdate = true;
    notifyPageSelected(requestedPage);
    scrollToPage(page, smooth);
  }

  /**
   * An animation starts only for a non-zero smooth move; otherwise scrollBy jumps at once. A zero
   * delta still reaches scrollTo with an unchanged X, whose else branch re-checks the page at a
   * boundary.
   */
  private void animateScrollBy(int delta, boolean smooth) {
    if(delta != 0 && smooth) {
        int initialX = getScrollX();
        scroller.start(initialX, initialX + delta);
    } else {
        scrollBy(delta, 0);
    }
}

//check if the current scroll X is at the boundary of the page
  private boolean isAtPageBoundary() {
    int widthPage = getPageWidth();
    // A zero page width counts as a boundary, and the short-circuit keeps the modulo from dividing
    // by zero.
    return widthPage == 0 || getScrollX() % widthPage == 0;
  }

//vérifie la page la plus proche et scroll vers elle
  protected final void scrollToNearestPage(boolean smooth) {
    if (getChildCount() == 0) {
      return;
    }
    int delta;
    int pageWidth = getPageWidth();
    //distance to the start of the next page
    delta = pageWidth - getScrollX() % pageWidth;
    boolean useSquare = false;
    if (circular) {
      //si largeur < 2 * delta, évite le mouvement "inverse"
      useSquare = pageWidth <= (delta * 2);
      // The forward distance gives way to the backward one when it is at least half a page. With
      // width 400 and scroll X 1300, delta starts at 300 and becomes -100, snapping back to 1200;
      // at 1350 it stays 50, snapping to 1400; at exactly 1200 it is 400 and becomes 0.
      if (useSquare) {
        delta = delta - pageWidth;
      }
    } else {
      int curX = getScrollX();
      int maxX = (getChildCount() - 1) * pageWidth;
      if (curX < 0) {
        useSquare = false;
        delta = curX;
      } else if (curX > maxX) {
        useSquare = false;
        delta = curX - maxX;
      } else {
        //both side have page
        useSquare = pageWidth <= (delta * 2);
        if (useSquare) {
          delta = delta - pageWidth;
        }
      }
    }
    animateScrollBy(delta, smooth);
  }
  /**
   * Scrolls by the gap between the view's current left edge, less padding, and the scroll X, so
   * any shift from circular rotation is included. Returns false without scrolling for an
   * out-of-range page or a view that is not currently a child.
   */
  private boolean scrollToPage(int page, boolean smooth) {
    if (page >= pageViews.size() || page < 0) {
      return false;
    }
    View view = (View) pageViews.get(page);
    if (view != null && indexOfChild(view) != -1) {
      int scroll = view.getLeft() - getPaddingLeft() - getScrollX();
      animateScrollBy(scroll, smooth);
      return true;
    }
    return false;
  }

  /**
   * Keeps the scroll X within [0, maxX], where maxX is one page width per child after the first.
   * In circular mode each loop turn moves an end child to the other end and offsets the rest by a
   * page so the visible content stays put, then shifts x by a page and steps firstIndex; with 3
   * pages of 400, maxX is 800 and x = 900 rotates once to 500. Without circular mode x is clamped.
   */
  @Override
  public void scrollTo(int x, int y) {
    boolean updateProps = false;
    int childCount = getChildCount();
    if (childCount > 0) {
      int pageWidth = getPageWidth();
      int maxX = pageWidth * (childCount - 1);
      if (circular) {
        while (x > maxX) {
          //the first page moves to the right end, the others shift one page to the left
          x = x - pageWidth;
          firstIndex = computePageIndex(firstIndex, 1);
          // Child 0 is the leftmost page; re-adding at the end below keeps children in
          // left-to-right order.
          View disappearingView = getChildAt(0);
          //move the first page to the right end
          disappearingView.offsetLeftAndRight(maxX);

          for (int i = 1; i < childCount; i++) {
            getChildAt(i).offsetLeftAndRight(-pageWidth);
          }
          //detach it
          removeViewInLayout(disappearingView);
          // Re-adding needs layout params, forced to MATCH_PARENT (-1) both ways as in onLayout.
          ViewGroup.LayoutParams param = disappearingView.getLayoutParams();
          if (param == null) {
            param = new ViewGroup.LayoutParams(-1, -1);
          } else {
            param.width = -1;
            param.height = -1;
          }
          //attach it back at the end
          addViewInLayout(disappearingView, -1, param, true);
          updateProps = true;
        }
        while (x < 0) {
          //the last page moves to the left end, the others shift one page to the right
          x = x + pageWidth;
          firstIndex = computePageIndex(firstIndex, -1);
          View disappearingView = getChildAt(childCount - 1);
          disappearingView.offsetLeftAndRight(-maxX);
          for (int i = 0; i < childCount - 1; i++) {
            getChildAt(i).offsetLeftAndRight(pageWidth);
          }
          removeViewInLayout(disappearingView);
          ViewGroup.LayoutParams param = disappearingView.getLayoutParams();
          if (param == null) {
            param = new ViewGroup.LayoutParams(-1, -1);
          } else {
            param.width = -1;
            param.height = -1;
          }
          addViewInLayout(disappearingView, 0, param, true);
          updateProps = true;
        }
      } else {
        if (x < 0) {
          x = 0;
        } else if (x > maxX) {
          x = maxX;
        }
      }
      // A changed X goes to super.scrollTo, which calls onScrollChanged to recompute the page.
      // With X unchanged, for instance after a rotation back to the same X or a zero scrollBy, no
      // callback fires, so the page is recomputed here.
      int oldX = getScrollX();
      if (oldX != x) {
        super.scrollTo(x, y);
        //because of onScrollChanged()
      } else {
        if (updateProps) {
          requestLayout();
        }
        // Page notifications happen only once settled on a boundary with no animation running.
        if (isAtPageBoundary() && !(scroller.isRunning())) {
          if (updateProps) {
            // Same rounding as onScrollChanged: more than half a page past a boundary counts as
            // the next page.
            int page = oldX / pageWidth;
            int newPage;
            if ((oldX - page * pageWidth) * 2 > pageWidth) {
              int first = firstIndex;
              page++;
              newPage = computePageIndex(first, page);
            } else {
              newPage = computePageIndex(firstIndex, page);
            }
            if (currentPage != newPage) {
              currentPage = newPage;
              if (!suppressUpdate) {
                requestedPage = currentPage;
                notifyPageSelected(requestedPage);
              }
            }
          }
          notifyPageChanged(currentPage, touching);
        }
      }
    }
  }

  /**
   * Forwards to the listener when one is set; repeated pages are passed on too.
   */
  private void notifyPageSelected(int page) {
    if (pageSelectListener != null) {
      pageSelectListener.onPageSelected(page);
    }
  }

  /**
   * Only records the page; a call with the same page as last time returns early, and onLayout
   * resets the record to -1 on each rebuild.
   */
  private void notifyPageChanged(int page, boolean gestureInProgress) {
      if (page == lastNotifiedPage) {
          return;
      }
      lastNotifiedPage = page;
  }

  /**
   * Rounds the scroll X to the nearest page and converts it from firstIndex. With width 400 and l
   * = 1000, page 2 has remainder 200, not more than half, giving computePageIndex(firstIndex, 2);
   * at l = 1050 the remainder 250 rounds up to 3, which with firstIndex 1 and 5 circular pages
   * gives 4.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    int widthPage = getPageWidth();
    int page = l / widthPage;
    int remainder = l - page * widthPage;
    int newPage;
    if (remainder * 2 > widthPage) {
      int first = firstIndex;
      page++;
      newPage = computePageIndex(first, page);
    } else {
      newPage = computePageIndex(firstIndex, page);
    }
    if (currentPage != newPage) {
      currentPage = newPage;
      if (!suppressUpdate) {
        requestedPage = currentPage;
        notifyPageSelected(requestedPage);
      }
    }
    super.onScrollChanged(l, t, oldl, oldt);
    invalidate();
    if (isAtPageBoundary() && !(scroller.isRunning())) {
      notifyPageChanged(currentPage, touching);
    }
  }

  /**
   * An UNSPECIFIED width or height becomes 0 instead of a content size; each child is measured at
   * exactly the size inside the padding, and this view takes the given size.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int mode1 = MeasureSpec.getMode(widthMeasureSpec);
    int mode2 = MeasureSpec.getMode(heightMeasureSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    if (mode1 == MeasureSpec.UNSPECIFIED) {
      w = 0;
    }

    if ((mode2 != MeasureSpec.EXACTLY) && (mode2 != MeasureSpec.AT_MOST)) {
      h = 0;
    }
    int widthSpec = w - getPaddingLeft() - getPaddingRight();
    int heightSpec = h - getPaddingTop() - getPaddingBottom();
    int childCount = getChildCount();

    for (int i = 0; i < childCount; i++) {
      View c = getChildAt(i);
      c.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY));
    }
    setMeasuredDimension(w, h);
  }

  /**
   * With neither data nor bounds changed, children keep their current, possibly rotated,
   * positions. Otherwise each child is recreated by getView(i, null, this), so no view is reused,
   * then measured to the page size and placed side by side; with padding 10 and r - l = 420, pages
   * are 400 wide at lefts 10, 410 and 810. Afterwards it jumps without animation to requestedPage
   * and notifies it.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int pageWidth;
    int pageHeight;
    int main;
    dataChanged |= changed;
    if (!dataChanged) {
      relayoutChildren();
      return;
    }
    dataChanged = false;
    scroller.stop();
    pageViews.clear();
    removeAllViewsInLayout();
    if (adapter != null) {
      int count = adapter.getCount();
      int itemH;
      int itemV;
      if (count > 0) {
        // Children are back in adapter order, so the first child is position 0 again; currentPage
        // and requestedPage keep earlier values and default to 0 only when unset.
        firstIndex = 0;
        if (currentPage == -1) {
          currentPage = 0;
        }
        if (requestedPage == -1) {
          requestedPage = 0;
        }
        lastNotifiedPage = -1;
        pageHeight = b - t - getPaddingTop() - getPaddingBottom();
        pageWidth = r - l - getPaddingLeft() - getPaddingRight();
        itemH = getPaddingLeft();
        itemV = getPaddingTop();
        main = itemV + pageHeight;
        int off = itemH + pageWidth;
        for (int i = 0; i < count; i++) {
          View view = adapter.getView(i, null, this);
          // A null view ends the rebuild early: only views added so far remain, and neither the
          // jump to requestedPage nor the pending actions run.
          if (view == null) {
            Logger.error("getView should not return null!");
            return;
          }
          pageViews.add(view);
          ViewGroup.LayoutParams param = view.getLayoutParams();
          if (param == null) {
            param = new ViewGroup.LayoutParams(-1, -1);
          } else {
            param.width = -1;
            param.height = -1;
          }
          addViewInLayout(view, -1, param);
          view.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
          view.layout(itemH, itemV, off, main);
          itemH = off;
          off = off + pageWidth;
        }
        scrollToPage(requestedPage, false);
        notifyPageSelected(requestedPage);
      }
    }
    runPendingActions();
  }

  /**
   * Lays each child out at its existing bounds rather than at index times page width, keeping the
   * offsets applied by rotation in scrollTo.
   */
  private void relayoutChildren() {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }
  }

  /**
   * Off by default. When true, onTouchEvent and draw use leftEdge and rightEdge without null
   * checks, so both need to be assigned first.
   */
  boolean useEdgeEffects = false;

  /** Recycles the copy kept so far before keeping the next one (or none). */
  private void setLastEvent(MotionEvent copy) {
    if (lastEvent != null) {
      lastEvent.recycle();
    }
    lastEvent = copy;
  }

  /**
   * Returns true for every event, so this view keeps the whole gesture. ACTION_DOWN stops any
   * animation and clears suppressUpdate, ACTION_MOVE scrolls with the finger, and ACTION_UP or
   * ACTION_CANCEL ends with a snap or a one-page fling.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setLastEvent(MotionEvent.obtain(event));
      touching = true;
      scroller.stop();
      //still counts as a gesture
      suppressUpdate = false;
      velocity = 0;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      float delta = 0;
      if (lastEvent != null) {
        // Delta is positive when the finger moves left, which scrolls content right. Previous X
        // 300 at 100 ms and current X 280 at 110 ms give delta 20 and velocity -2 px/ms.
        delta = lastEvent.getX() - x;
        velocity = -delta / (event.getEventTime() - lastEvent.getEventTime());
      } else {
        velocity = 0;
      }
      setLastEvent(MotionEvent.obtain(event));
      // Without wrapping, delta is limited so the scroll X stays between 0 and the last page; with
      // edge effects on, the part beyond that limit pulls the glow instead, scaled by the measured
      // page width.
      if (!circular) {
        if (delta > 0) {
          if (useEdgeEffects) {
            if (delta > ((getChildCount() - 1) * (getPageWidth()) - getScrollX())) {
              float newDelta = delta - ((getChildCount() - 1) * (getPageWidth()) - getScrollX());
              rightEdge.onPull(Math.abs(newDelta) / getMeasuredPageWidth());
              postInvalidate();
            }
          } else {
            delta = Math.min(delta, (getChildCount() - 1) * getPageWidth() - getScrollX());
          }
        } else if (delta < 0) {
          if (useEdgeEffects) {
            if (delta < -getScrollX()) {
              float newDelta = Math.abs(delta) - getScrollX();
              leftEdge.onPull(Math.abs(newDelta) / getMeasuredPageWidth());
              postInvalidate();
            } else {
              delta = Math.max(delta, -getScrollX());
            }
          } else {
            delta = Math.max(delta, -getScrollX());
          }
        }
      }
      scrollBy((int) delta, 0);
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (useEdgeEffects) {
        leftEdge.onRelease();
        rightEdge.onRelease();
      }
      // Measured from the last stored event, the previous move or the down; with none,
      // Long.MAX_VALUE forces a snap.
      long timeSinceDown = Long.MAX_VALUE;
      if (lastEvent != null) {
        timeSinceDown = event.getEventTime() - lastEvent.getEventTime();
      }
      setLastEvent(null);
      touching = false;
      // A gap of 500 ms or more, or a speed of at most 0.2 px/ms, snaps to the nearest page;
      // faster releases finish a page in the swipe's direction.
      if ((timeSinceDown >= 500) || Math.abs(velocity) <= .2f) {
        //snap on release
        scrollToNearestPage(smoothScroll);
      } else {
        float velocity = this.velocity;
        boolean smooth = smoothScroll;
        if (getChildCount() != 0) {
          int delta;
          int pageWidth = getPageWidth();
          if (circular) {
            if (velocity > 0) {
              // Back to the current page's left edge: at scroll X 1300 with width 400, delta is
              // -100, ending at 1200.
              delta = -getScrollX() % pageWidth;
              animateScrollBy(delta, smooth);
            } else if (velocity < 0) {
              // On to the next boundary: at 1300 with width 400, delta is 300, ending at 1600.
              delta = pageWidth - getScrollX() % pageWidth;
              animateScrollBy(delta, smooth);
            } else {
              scrollToNearestPage(smooth);
            }
          } else {
            int currentPosition = getScrollX();
            int maxX = (getChildCount() - 1) * pageWidth;
            if (currentPosition < 0) {
              delta = currentPosition;
              animateScrollBy(delta, smooth);
            } else if (currentPosition > maxX) {
              delta = currentPosition - maxX;
              animateScrollBy(delta, smooth);
            } else  if (velocity > 0) {
              delta = -getScrollX() % pageWidth;
              animateScrollBy(delta, smooth);
            } else if (velocity < 0) {
              delta = pageWidth - getScrollX() % pageWidth;
              animateScrollBy(delta, smooth);
            } else {
              scrollToNearestPage(smooth);
            }
          }
        }
      }
      velocity = 0;
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      if (useEdgeEffects) {
        leftEdge.onRelease();
        rightEdge.onRelease();
      }
      setLastEvent(null);
      touching = false;
      scrollToNearestPage(smoothScroll);
      velocity = 0;
    }
    return true;
  }

  OverscrollEdgeEffect leftEdge, rightEdge;
  /**
   * Each glow is drawn along the top edge of a rotated canvas: 270 degrees plus a translation puts
   * it on the left side, while 90 degrees plus a translation of pageViews.size() times the view
   * width puts it past the last page. The canvas is restored after each, and another frame is
   * posted while either effect still animates.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (useEdgeEffects) {
      boolean needsInvalidate = false;
      if (!leftEdge.isFinished()) {
        final int restoreCount = canvas.save();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int width = getWidth();

        canvas.rotate(270);
        canvas.translate(-height + getPaddingTop(), 0);
        leftEdge.setSize(height, width);
        needsInvalidate |= leftEdge.draw(canvas);
        canvas.restoreToCount(restoreCount);
      }
      if (!rightEdge.isFinished()) {
        final int restoreCount = canvas.save();
        final int width = getWidth();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();

        canvas.rotate(90);
        canvas.translate(-getPaddingTop(), -pageViews.size() * width);
        rightEdge.setSize(height, width);
        needsInvalidate |= rightEdge.draw(canvas);
        canvas.restoreToCount(restoreCount);
      }
      if (needsInvalidate) {
        postInvalidate();
      }
    }
  }
  private int getMeasuredPageWidth() {
    return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
  }

  /**
   * Acts only on key-down events no child handled. D-pad right or left moves focus to the adjacent
   * child in child order, stopping at either end, and calls setCurrentPage with that view's
   * adapter position from pageViews when the view reaches past the padded visible area. Returns
   * true whenever it moved on to an adjacent child.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean handled = super.dispatchKeyEvent(event);
    if (event.getAction() == KeyEvent.ACTION_DOWN && handled == false) {
      if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
        View currentView = getFocusedChild();
        if (currentView != null) {
          int currentIndex = indexOfChild(currentView);
          if (currentIndex < (getChildCount() - 1)) {
            int newIndex = computePageIndex(currentIndex, 1);
            View newView = getChildAt(newIndex);
            newView.requestFocus(FOCUS_RIGHT);
            //scroll to the new page if it is out of view
            if (newView.getRight() - getScrollX() > (getWidth() - getPaddingRight())) {
              setCurrentPage(pageViews.indexOf(newView), true);
            }
            return true;
          }
        }
      } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
        View currentView = getFocusedChild();
        if (currentView != null) {
          int currentIndex = indexOfChild(currentView);
          if (currentIndex > 0) {
            int newIndex = computePageIndex(currentIndex, -1);
            View newView = getChildAt(newIndex);
            newView.requestFocus(FOCUS_LEFT);
            //scroll to the new page if it is out of view
            if (newView.getLeft() - getScrollX()  < getPaddingLeft()) {
              setCurrentPage(pageViews.indexOf(newView), true);
            }
            return true;
          }
        }
      }
    }
    return handled;
  }
}
