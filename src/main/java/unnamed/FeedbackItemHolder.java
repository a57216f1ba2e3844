/*
 * Builds and holds the views of one feedback row. The constructor inflates the row layout through
 * the adapter's proxy, finds the content container and the date and state labels by their view
 * tags, and adds a text view into the container in code. The adapter then fills these
 * package-visible fields for each record and keeps the holder as the row's tag so the row can be
 * reused.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class FeedbackItemHolder implements ViewHolder
  {
    WrappingTextView contentView;
    TextView stateView;
    TextView dateView;
    View itemView;
    final FeedbackListAdapter adapter;

    public FeedbackItemHolder(FeedbackListAdapter paramFeedbackListAdapter)
    {
      this.adapter = paramFeedbackListAdapter;
      this.itemView = paramFeedbackListAdapter.proxy.inflate(R.layout.my_feedback_item);
      // The lookups below need the inflated layout to hold views with these exact tags; if this
      // one is missing, the null result makes the next line throw NullPointerException.
      RelativeLayout localRelativeLayout = (RelativeLayout)this.itemView.findViewWithTag("azplg_my_feedback_item_ll_content");
     
      localRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
      this.contentView = new WrappingTextView(paramFeedbackListAdapter.proxy.getApplicationContext());
      this.contentView.setTextColor(-11974327);
      this.contentView.setSingleLine();
      this.contentView.setGravity(Gravity.CENTER_VERTICAL);
      this.contentView.setCalLine(0);
      this.contentView.setTextSize(1,14.0F);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
      localRelativeLayout.addView(this.contentView, localLayoutParams);
      this.dateView = ((TextView) this.itemView.findViewWithTag("azplg_my_feedback_item_mTVdate"));
      this.stateView = ((TextView) this.itemView.findViewWithTag("azplg_my_feedback_item_mTVstate"));
      this.itemView.setBackgroundDrawable(paramFeedbackListAdapter.proxy.getDrawable(R.drawable.bg_grid_item));
    }

    @Override
    public final View getView()
    {
      return this.itemView;
    }

    @Override
    public final void onDetach()
    {
    }

    @Override
    public final void onAttach()
    {
    }
  }
