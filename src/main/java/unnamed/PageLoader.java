package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * A view that loads its data on a worker thread and then shows one of four states: loading, content,
 * empty (loaded, but hasData() is false) or failed (loadData returned false). Subclasses give the load
 * (loadData) and the content (createView); the empty and failed views have defaults. ContentLoadTask
 * runs the load and puts the result in place.
 */
public abstract class PageLoader extends RelativeLayout {
    protected final MainActivityProxy proxy;
    /** 0: idle, empty or failed; 1: loading; 2: content shown. */
    int loadState;
    View loadingView;
    View offlineView;
    View emptyView;
    View contentView;
    /** The label of the loading view; SetTextRunnable fills and shows it. */
    TextView textView;

    public PageLoader(MainActivityProxy proxy) {
        super(proxy.getActivity());
        this.proxy = proxy;
    }

    /** Runs on a worker thread; true when the load succeeded. */
    public boolean loadData() {
        return loadData(this);
    }

    /** The load of the anonymous loaders; the view is this loader. */
    public boolean loadData(View view) {
        return true;
    }

    /** Whether the loaded data gives content; false shows the empty view. */
    public boolean hasData() {
        return true;
    }

    /** Builds the content view after a successful load, on the UI thread. */
    public abstract View createView();

    /** The view shown when the load succeeded without data. */
    public View createEmptyView() {
        return proxy.inflate(R.layout.no_content_layout);
    }

    /** The view shown when the load failed: a text that starts the load again when tapped. */
    public View createErrorView() {
        TextView offline = new TextView(getContext());
        offline.setId(R.id.txt_offline);
        offline.setGravity(Gravity.CENTER);
        offline.setTextColor(Color.GRAY);
        offline.setText("网络不给力，点击重试");
        offline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                load();
            }
        });
        return offline;
    }

    /** The view shown while loading: a spinner and a label that stays hidden until text is set. */
    View createLoadingView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(getContext()));
        textView = new TextView(getContext());
        textView.setTextColor(Color.GRAY);
        textView.setVisibility(View.GONE);
        layout.addView(textView);
        return layout;
    }

    /**
     * Starts the load unless one is running or content is shown (reset() first to load again). The
     * loading view sits below a content view already shown, so a reload keeps the old content in
     * sight until the new one is in place.
     */
    public void load() {
        if (loadState != 0) {
            return;
        }
        loadState = 1;
        if (loadingView == null) {
            loadingView = createLoadingView();
            addView(loadingView, new RelativeLayout.LayoutParams(-1, -1));
            offlineView = createErrorView();
            if (offlineView != null) {
                addView(offlineView, new RelativeLayout.LayoutParams(-1, -1));
            }
            emptyView = createEmptyView();
        }
        if (offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        final ContentLoadTask task = new ContentLoadTask(this);
        ParallelTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    /** Lets the next load() run again; a load in progress is left to finish. */
    public void reset() {
        if (loadState != 1) {
            loadState = 0;
        }
    }

    /** Shows the content view, if one was built, in place of the other states. */
    public void showContentView() {
        if (contentView == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /** The content replaces a failed view shown by an earlier load. */
    void attachContent(View view) {
        if (offlineView != null && offlineView != view) {
            offlineView.setVisibility(View.GONE);
        }
    }

    /** A text to put in the empty view; null keeps the view's own text. */
    static CharSequence getNoContentText() {
        return null;
    }

    /**
     * A text to put in the failed view; null keeps the view's own text (a failed view from a subclass
     * has no txt_offline to take one).
     */
    static CharSequence getOfflineText() {
        return null;
    }

    /** Nothing is laid out ahead of addView: the views added are measured in the next layout pass. */
    static void refreshLayout() {
    }
}
