/*
 * Loads a page's data through its PageLoader owner and then switches what the page shows: on
 * failure the offline view replaces the loading view, and on success either a freshly created
 * content view or the empty view is installed. The task keeps no state beyond its owner and writes
 * the owner's views and loadState directly. loadState ends at 2 only when data exists, and at 0
 * otherwise.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class ContentLoadTask extends AsyncTask2 {
    ContentLoadTask(PageLoader baseTab) {
        super();
        owner = baseTab;
    }

    @Override
    protected final Object doInBackground() {
        // Android's background priority level (10), so loading competes less with the UI thread.
        android.os.Process.setThreadPriority(10);
        return Boolean.valueOf(owner.loadData());
    }

    @Override
    protected final void onProgressUpdate(Object... aobj) {
    }

    @Override
    protected final void onPostResult(Object obj) {
        boolean flag = false;
        // obj is the Boolean that doInBackground returns; false means loadData failed.
        if (!((Boolean) obj).booleanValue()) {
            owner.loadState = 0;
            // The offline view is shown only when a loading view exists, so without one a failure
            // changes only loadState.
            if (owner.loadingView != null) {
                owner.loadingView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(PageLoader.getOfflineText(), true)) {
                    ((TextView) owner.offlineView.findViewById(R.id.txt_offline)).setText(PageLoader.getOfflineText());
                }
                owner.offlineView.setVisibility(View.VISIBLE);
            }
        } else {
            flag = owner.hasData();
            if (flag) {
                owner.removeView(owner.contentView);
                owner.contentView = owner.createView();
                if (owner.emptyView != null) {
                    owner.emptyView.setVisibility(View.GONE);
                }
            } else {
                if (owner.emptyView != null) {
                    if (!StringUtils.isEmpty(PageLoader.getNoContentText(), true)) {
                        ((TextView) owner.emptyView.findViewWithTag("azplg_no_content_layout_txt_no_content"))
                                .setText(PageLoader.getNoContentText());
                    }
                    owner.emptyView.setVisibility(View.VISIBLE);
                }
                // With no data the empty view itself becomes the content view and goes through the
                // same attach steps below.
                owner.contentView = owner.emptyView;
            }
            if (owner.contentView != null) {
                // A view that still has a parent cannot be added again because addView throws, so
                // it is detached first.
                ViewParent viewparent = owner.contentView.getParent();
                if (viewparent instanceof ViewGroup) {
                    ((ViewGroup) viewparent).removeView(owner.contentView);
                }
                ViewGroup.LayoutParams layoutparams = owner.contentView.getLayoutParams();
                // Missing params become match-parent on both axes; other types are rebuilt as
                // RelativeLayout params that keep their width and height.
                if (layoutparams == null) {
                    owner.contentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                } else if (!(layoutparams instanceof RelativeLayout.LayoutParams)) {
                    android.widget.RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(
                            layoutparams.width, layoutparams.height);
                    owner.contentView.setLayoutParams(layoutparams1);
                }
                owner.contentView.setVisibility(View.VISIBLE);
                owner.attachContent(owner.contentView);
                PageLoader basetab = owner;
                View view = owner.contentView;
                PageLoader.refreshLayout();
                // Index -1 appends the view after the owner's existing children.
                basetab.addView(view, -1);
            }
            if (owner.loadingView != null) {
                PageLoader.refreshLayout();
                owner.loadingView.setVisibility(View.GONE);
            }
            if (flag) {
                owner.loadState = 2;
            } else {
                owner.loadState = 0;
            }
        }
    }

    @Override
    protected final boolean matches(Object... aobj) {
        return false;
    }

    final PageLoader owner;
}
