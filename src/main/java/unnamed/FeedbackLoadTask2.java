/*
 * PageLoader for the online feedback page. createView builds the page's views through the page.
 * loadData fetches the problem types and stores them on the page, and its boolean result reports
 * whether that worked.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

import java.util.List;

public final class FeedbackLoadTask2 extends PageLoader {
    final OnlineFeedbackPage page;

    public FeedbackLoadTask2(OnlineFeedbackPage feedbackpage, MainActivityProxy mainActivityProxy) {
        super(mainActivityProxy);
        this.page = feedbackpage;
    }

    @Override
    public final View createView() {
        return OnlineFeedbackPage.bindViews(page);
    }

    @Override
    public final boolean loadData() {
        boolean isSuccess = false;
        FeedbackTypeRequest feedbacktyperequest = new FeedbackTypeRequest(page.getMainActivityProxy());
        // Only a return of 200 stores the types and reports success. Any other code leaves the
        // page's types unchanged and returns false.
        if (feedbacktyperequest.execute() == 200) {
            List list = (List) feedbacktyperequest.getResult();
            OnlineFeedbackPage.setProblemTypes(page, list);
            isSuccess = true;
        }
        return isSuccess;
    }
}
