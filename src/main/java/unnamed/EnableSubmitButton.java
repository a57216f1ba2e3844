/*
 * Re-enables the feedback page's submit button. FeedbackResultHandler posts it through the page
 * after a failed submission, so the user can submit again.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

final class EnableSubmitButton implements Runnable {
    final FeedbackResultHandler owner;

    EnableSubmitButton(FeedbackResultHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void run() {
        OnlineFeedbackPage.getSubmitButton(this.owner.page).setEnabled(true);
    }
}
