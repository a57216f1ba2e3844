/*
 * Handles a tap in the feedback page's problem-type list. It stores the tapped KeyValue as the
 * selected type and shows its value in the type field. It then hides the list and puts back the
 * field's normal background and the down arrow.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

public final class FeedbackTypeClickListener implements android.widget.AdapterView.OnItemClickListener {
    final OnlineFeedbackPage page;

    public FeedbackTypeClickListener(OnlineFeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position i indexes the page's problem-type list, so that list must be in the same order
        // as the rows shown.
        OnlineFeedbackPage.setSelectedType(page, (KeyValue) OnlineFeedbackPage.getProblemTypes(page).get(i));
        OnlineFeedbackPage.getProblemTypeText(page).setText(OnlineFeedbackPage.getSelectedType(page).value);
        OnlineFeedbackPage.getTypeListView(page).setVisibility(View.GONE);
        OnlineFeedbackPage.getProblemTypeLayout(page).setBackgroundDrawable(page.getDrawable(R.drawable.bg_input));
        OnlineFeedbackPage.getAccountArrow(page).setImageDrawable(page.getDrawable(R.drawable.anzhi_down_arrow));
    }
}
