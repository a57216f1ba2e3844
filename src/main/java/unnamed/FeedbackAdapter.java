/*
 * Shows the user's feedback messages as a paged list and opens a chat page for the feedback that
 * is tapped. Each FeedbackHolder builds its row from an inflated layout and adds a single-line
 * WrappingTextView in code; bind then fills the content, the send time and a colored state label.
 * fetchPage sends only a page number derived from the start offset and appends the data when the
 * code is 200.
 */
package unnamed;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.util.Collection;
import java.util.List;

/**
 * 消息反馈记录Adapter
 */
public class FeedbackAdapter extends BaseListAdapter<FeedBackInfo> implements AdapterView.OnItemClickListener {

    public FeedbackAdapter(MainActivityProxy proxy,
                           List<FeedBackInfo> listData, AbsListView listView) {
        super(proxy, listData, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position indexes getData() directly, so rows map correctly only when no header views
        // come before them.
        FeedBackInfo bean = getData().get(position);
        Intent intent = new Intent();
        // The chat page receives the feedback id under the "GID" key.
        intent.putExtra("GID", bean.getFeedbackId());
        proxy.startPage(OnlineChatPage.class, intent);
    }

    @Override
    public ViewHolder createHolder(int position, View view, ViewGroup viewGroup) {
        FeedBackInfo bean = getData().get(position);
        FeedbackHolder holder;
        if (view != null && view.getTag() instanceof FeedbackHolder) {
            holder = (FeedbackHolder) view.getTag();
        } else {
            holder = new FeedbackHolder(bean);
            holder.getView().setTag(holder);
        }
        // Called on new and recycled holders alike, so every shown row reflects its current bean.
        holder.bind(bean);
        return holder;
    }

    @Override
    public int fetchPage(List<FeedBackInfo> resultList, int startIndex, int maxSize) {
        // Only the page number is sent, so the page size is set by the request, not by maxSize;
        // for example startIndex 20 with maxSize 20 gives page 2.
        FeedbackListRequest request = new FeedbackListRequest(proxy, startIndex / maxSize + 1);
        int code = request.execute();
        if (code == 200) {
            resultList.addAll((Collection) request.getData());
        }
        return code;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    class FeedbackHolder implements ViewHolder {
        private View itemView = proxy.inflate(R.layout.my_feedback_item);
        WrappingTextView contentView;
        TextView dateView;
        TextView stateView;

        /**
         * The bean argument is not read here; all per-row values are filled by bind.
         */
        public FeedbackHolder(FeedBackInfo bean) {
            // The content text view is created in code and added to the tagged container, which is
            // centered vertically so the single line sits in the middle of the row.
            RelativeLayout view = (RelativeLayout) itemView.findViewWithTag("azplg_my_feedback_item_ll_content");
            view.setGravity(Gravity.CENTER_VERTICAL);
            contentView = new WrappingTextView(proxy.getApplicationContext());
            contentView.setTextColor(-11974327);
            contentView.setSingleLine();
            contentView.setGravity(Gravity.CENTER_VERTICAL);
            contentView.setCalLine(0);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Full width with wrapped height, so long content stays on one line inside the row.
            view.addView(contentView, params);
            dateView = (TextView) itemView.findViewWithTag("azplg_my_feedback_item_mTVdate");
            stateView = (TextView) itemView.findViewWithTag("azplg_my_feedback_item_mTVstate");
            itemView.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_grid_item));
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void onAttach() {

        }

        @Override
        public void onDetach() {

        }

        public void bind(FeedBackInfo bean) {
            contentView.setText(bean.getContent());
            // Send time is multiplied by 1000 to turn seconds into milliseconds; the long literal
            // makes the product a long, so a value such as 2,000,000,000 seconds does not overflow
            // int.
            dateView.setText(SystemInfo.formatDateTime(bean.getSendTime() * 1000L));
            // State 1 gets one color and the label 已处理; any other state gets the second color and
            // 待处理.
            if (bean.getState() == 1) {
                stateView.setTextColor(-14763265);
            } else {
                stateView.setTextColor(-28609);
            }
            stateView.setText(bean.getState() == 1 ? "已处理" : "待处理");
        }
    }
}
