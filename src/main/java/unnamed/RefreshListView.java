package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;

/**
 * A list that loads more when it is pulled down at its top: a header grows with the pull, and
 * releasing it far enough calls the listener's onRefresh; completeRefresh hides the header again.
 * Pulling can be switched off.
 */
public class RefreshListView extends ListView {
    private final TextView header;
    private final int threshold;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private float downY = -1;
    private OnRefreshListener listener;

    public RefreshListView(PluginPage page) {
        super(page.getActivity());
        threshold = page.dip2px(48);
        header = new TextView(getContext());
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled) {
            setHeaderHeight(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh that onRefresh started: the header is hidden. */
    public void completeRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
                if (downY < 0) {
                    downY = ev.getY();
                }
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (pulled > 0) {
                    setHeaderHeight(pulled);
                    header.setText(pulled >= threshold ? "松开加载更多" : "下拉加载更多");
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!refreshing && header.getLayoutParams().height > 0) {
                if (refreshEnabled && header.getLayoutParams().height >= threshold && listener != null) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    header.setText("正在加载...");
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            downY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
