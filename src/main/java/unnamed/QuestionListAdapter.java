/*
 * List adapter and item click handler for feedback questions. Each row shows a question's content
 * in a single-line WrappingTextView held by a QuestionViewHolder. A click opens the question's
 * content URL in a web page of type 1, with the content as its title. setItems only swaps the list
 * reference.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;

import java.util.List;

public final class QuestionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final FeedbackCenterPage page;
    private List items;

    public QuestionListAdapter(FeedbackCenterPage feedbackcenterpage, List list) {
        page = feedbackcenterpage;
        items = list;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return (QuestionItem) items.get(position);
    }

    public final long getItemId( int position) {
        // The position doubles as the id, so ids follow list order rather than the items.
        return (long) position;
    }

    public final View getView( int position, View view, ViewGroup viewgroup) {
        QuestionViewHolder ViewHolder = null;
        // A new row is built once: the title view is created in code, added to the title layout
        // and kept in a holder stored as the view's tag.
        if (view == null) {
            view = page.inflate(R.layout.question_item);
            view.setBackgroundDrawable(page.getDrawable(R.drawable.bg_grid_item));
            ((ImageView) view.findViewWithTag("azplg_question_item_iv_arrow")).setImageDrawable(page.getDrawable(R.drawable.ic_arrow_right_grey));
            ViewHolder = new QuestionViewHolder(this);
            RelativeLayout relativelayout = (RelativeLayout) view
                    .findViewWithTag("azplg_question_item_ll_question_title");
            relativelayout.setGravity(Gravity.CENTER_VERTICAL);
            ViewHolder.titleView = new WrappingTextView( page.getActivity());
            // The colour is given as a signed ARGB int.
            ViewHolder.titleView.setTextColor(-11974327);
            ViewHolder.titleView.setSingleLine();
            ViewHolder.titleView.setGravity(Gravity.CENTER_VERTICAL);
            ViewHolder.titleView.setCalLine(0);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 16dp.
            ViewHolder.titleView.setTextSize(1, 16F);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The bottom margin of 8 is in pixels.
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams.setMargins(0, 0, 0, 8);
            relativelayout.addView(ViewHolder.titleView, layoutparams);
            view.setTag(ViewHolder);
        } else {
            // A recycled row takes its holder back from the view tag.
            if (view.getTag() instanceof QuestionViewHolder) {
                ViewHolder = (QuestionViewHolder) view.getTag();
            }
        }
        ViewHolder.titleView.setText(((QuestionItem) items.get(position)).content);
        return view;
    }

    public final void setItems(List list) {
        items = list;
    }

    /**
     * The position indexes the current list, so setItems changes what a click opens.
     */
    public final void onItemClick( AdapterView adapterview, View view, int position, long l) {
        QuestionItem item = (QuestionItem) items.get(position);
        page.startWebPageWithType( item.contentUrl, item.content, 1);
    }
}
