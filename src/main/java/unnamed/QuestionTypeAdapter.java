/*
 * Adapter for the feedback page's problem types, each a KeyValue, shown as rows whose one text
 * label is set to the type's value. Rows are inflated through the page, and each keeps a
 * QuestionTypeViewHolder as its tag, so a recycled row is rebound without another search by tag.
 * The adapter holds the list it was given, so later changes to that list appear once the adapter
 * is notified.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

import java.util.List;

public final class QuestionTypeAdapter extends BaseAdapter {
    private List types;
    final OnlineFeedbackPage page;

    public QuestionTypeAdapter(OnlineFeedbackPage page, List types) {
        this.page = page;
        this.types = types;
    }

    @Override
    public final int getCount() {
        return this.types.size();
    }

    @Override
    public final Object getItem(int i) {
        // Items are expected to be KeyValue; any other element type throws ClassCastException here
        // or in getView.
        return (KeyValue) this.types.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        QuestionTypeViewHolder holder = null;
        if (view == null) {
            view = page.inflate(R.layout.question_type_item);
            holder = new QuestionTypeViewHolder(this, (byte) 0);
            holder.label = (TextView) view.findViewWithTag("azplg_question_type_item_type_content");
            view.setTag(holder);
        } else if (view.getTag() instanceof QuestionTypeViewHolder) {
            holder = (QuestionTypeViewHolder) view.getTag();
        }
        holder.label.setText(((KeyValue) types.get(i)).value);
        return view;
    }
}
