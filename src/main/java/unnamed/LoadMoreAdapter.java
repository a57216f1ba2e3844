/*
 * Base adapter that shows content rows from a subclass and, while hasLoadMore() and hasMore are
 * both true, one extra footer row at the end. When getView is asked for the footer it calls
 * loadMore. loadMore runs requestPage on TaskRunner with the current item count as the offset, and
 * a 200 result posts message 0 to uiHandler. uiHandler refreshes the list and clears isLoading.
 * The footer holds a spinner and a tap-to-retry error text, and their visibility is switched
 * through setLoadingVisible and setErrorVisible. Subclasses supply getContentCount, getContentView
 * and requestPage.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 分页加载数据的基本Adapter
 */
public abstract class LoadMoreAdapter extends BaseAdapter {
    protected MainActivityProxy proxy;
    /**
     * 该列表是否有后续数据
     */
    protected boolean hasMore = true;
    private View loadingView;
    private TextView errorView;
    protected View footerView;
    /**
     * Despite the name, loadMore writes the number of loaded items here, not a page index.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    /**
     * 是否正在加载数据
     */
    protected boolean isLoading = false;
    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * adapter. It is the only place isLoading is reset, which happens only after a 200 result.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                notifyDataSetChanged();
                isLoading = false;
            }
        }
    };

    public LoadMoreAdapter(MainActivityProxy proxy) {
        // proxy must be set before createFooter, which builds its views from proxy.getActivity().
        this.proxy = proxy;
        footerView = createFooter();
        // AbsListView layout params are required because the footer is returned directly as a list
        // row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 是否需要加载更多
     */
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    public final int getCount() {
        // One extra row for the footer; for example 20 items with more to load give a count of 21.
        if (hasLoadMore() && hasMore) {
            return getContentCount() + 1;
        }
        return getContentCount();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        // Android needs item types in the range 0 to getViewTypeCount() - 1. Type 0 is the footer,
        // so content types must be 1 to getContentViewTypeCount().
        return getContentViewTypeCount() + 1;
    }

    public int getContentViewTypeCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the footer is being counted.
        if (hasLoadMore() && hasMore && position == getCount() - 1) {
            return 0;
        }
        return getContentItemViewType(position);
    }

    public int getContentItemViewType(int position) {
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View contentView = null;
        int type = getItemViewType(position);
        if (type != 0) {
            contentView = getContentView(position, view, viewGroup);
        } else {
            // The same footer view instance is returned every time and is never recycled as
            // content.
            contentView = footerView;
            contentView.setClickable(true);
        }
        Logger.log("isLoadMoreData " + hasMore + ", type " + type + ", isLoading " + isLoading + ", view=" + contentView);
        // Showing the footer, that is scrolling to the end, starts the next fetch; loadMore
        // ignores the call while a fetch is running.
        if (type == 0 && hasLoadMore() && hasMore) {
            loadMore();
        }
        return contentView;
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private View createFooter() {
        // The loading and error views share one RelativeLayout and are switched by visibility, not
        // by replacing views.
        RelativeLayout rightIcon = new RelativeLayout(proxy.getActivity());
        loadingView = createLoadingView();
        loadingView.setVisibility(View.VISIBLE);

        errorView = new TextView(proxy.getActivity());
        errorView.setTextColor(-11974327);
        errorView.setGravity(Gravity.CENTER);
        errorView.setLines(1);
        errorView.setIncludeFontPadding(false);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, proxy.dip2px(14.0F));
        errorView.setText("加载失败，点击重试");
        // Retry starts a new fetch and swaps the error text back to the spinner.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
                setErrorVisible(false);
                setLoadingVisible(true);
            }
        });
        // This only works because errorView was assigned just above; setErrorVisible does nothing
        // while it is null.
        setErrorVisible(false);

        RelativeLayout.LayoutParams loadingParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingParam1.bottomMargin = proxy.dip2px(12.0F);
        loadingParam1.topMargin = proxy.dip2px(12.0F);
        loadingParam1.leftMargin = proxy.dip2px(15.0F);
        loadingParam1.rightMargin = proxy.dip2px(15.0F);
        loadingParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightIcon.addView(loadingView, loadingParam1);

        RelativeLayout.LayoutParams loadingParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingParam2.bottomMargin = proxy.dip2px(12.0F);
        loadingParam2.topMargin = proxy.dip2px(12.0F);
        loadingParam2.leftMargin = proxy.dip2px(15.0F);
        loadingParam2.rightMargin = proxy.dip2px(15.0F);
        rightIcon.addView(errorView, loadingParam2);
        return rightIcon;
    }

    private View createLoadingView() {
        final ImageView iv = new ImageView(proxy.getActivity());
        final AnimationDrawable spinner = (AnimationDrawable) proxy.getDrawable(R.drawable.spinner_loading);
        iv.setBackgroundDrawable(spinner);
        TextView title = new TextView(proxy.getActivity());
        title.setText(proxy.getString(R.string.loading));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Overriding setVisibility ties the spinner animation to visibility, so the
        // setLoadingVisible calls also start and stop the animation.
        LinearLayout spinnerLoaingLayout = new LinearLayout(proxy.getActivity()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    if (spinner != null) {
                        spinner.start();
                    }
                } else {
                    spinner.stop();
                }
            }
        };
        spinnerLoaingLayout.setOrientation(LinearLayout.VERTICAL);
        spinnerLoaingLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleConfig = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleConfig.gravity = Gravity.CENTER_HORIZONTAL;
        // One LayoutParams object is used for both children, so the title sits above the spinner
        // and both are centered horizontally.
        spinnerLoaingLayout.addView(title, titleConfig);
        titleConfig.gravity = Gravity.CENTER_HORIZONTAL;
        spinnerLoaingLayout.addView(iv, titleConfig);
        return spinnerLoaingLayout;
    }

    public void setHasMore(final boolean hasMore) {
        // The flag changes at once on the calling thread, while the footer visibility change is
        // posted through proxy.
        this.hasMore = hasMore;
        proxy.post(new Runnable() {
            @Override
            public void run() {
                footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadMore() {
        // The check and set of isLoading keep repeated footer renders from starting overlapping
        // requests.
        if (!isLoading) {
            isLoading = true;
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // The offset is the number of items loaded so far; for example with 40 items
                    // this is requestPage(40, 20), which a subclass dividing by the size turns
                    // into page 3.
                    currentPage = getContentCount();
                    pageSize = 20;
                    int code = requestPage(currentPage, pageSize);
                    if (code == 200) {
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * 加载更多数据
     *
     * @param page     已加载的数据条数
     * @param pageSize 分页大小
     * @return 正常请求返回200
     */
    public abstract int requestPage(int page, int pageSize);

    /**
     * 获取列表视图
     *
     * @param position    未加入脚部的位置
     * @param contentView 列表项
     * @param viewGroup   父视图
     */
    public abstract View getContentView(int position, View contentView, ViewGroup viewGroup);

    /**
     * 数据条数
     */
    public abstract int getContentCount();
}
