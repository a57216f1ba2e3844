/*
 * Runnable that submits feedback and acts on the result code. On 200 it opens the feedback list
 * page with the page's title text, or "" when that is empty, finishes the feedback page and shows
 * a toast. On any other code except -1 it shows the request's message and posts an
 * EnableSubmitButton so the button works again.
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.FeedbackListPage;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

public final class FeedbackResultHandler implements Runnable {
    final OnlineFeedbackPage page;
    private final SubmitFeedbackRequest result;

    public FeedbackResultHandler(OnlineFeedbackPage feedbackpage, SubmitFeedbackRequest submitfeedbackrequest) {
        page = feedbackpage;
        result = submitfeedbackrequest;
    }

    @Override
    public final void run() {
        int i = result.execute();
        if (i == 200) {
            Intent intent = new Intent();
            if (!StringUtils.isEmpty(OnlineFeedbackPage.getTitleText(page), false))
                intent.putExtra("TITLE", OnlineFeedbackPage.getTitleText(page));
            else
                intent.putExtra("TITLE", "");
            page.startPage(FeedbackListPage.class, intent);
            page.finishPage();
            page.showToastSafe("");
        } else if (i != -1) {
            page.showToastSafe(result.getMessage());
            page.post(new EnableSubmitButton(this));
        }
    }
}
