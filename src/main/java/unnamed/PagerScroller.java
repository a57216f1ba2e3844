/*
 * Drives a PagerView's scroll from an eased animation: each value becomes the scroll X, and on the
 * final value the pager snaps to its nearest page.
 */
package unnamed;

import android.view.View;

final class PagerScroller extends EasedAnimator {
    final PagerView pager;

    PagerScroller(PagerView pager, View aView) {
        super(aView);
        this.pager = pager;
    }

    @Override
    public final void onValueChanged(int v, boolean isDone) {
        pager.scrollTo(v, 0);
        if (isDone) {
            pager.scrollToNearestPage(pager.getSmoothScroll());
        }
    }
}
