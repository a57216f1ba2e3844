/*
 * PageLoader for the feedback center. loadData loads the categories, picks the first category's
 * name as the current id and requests that category's questions, reporting success for status 200
 * or 201. createView delegates to the page's initView.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.List;

public final class FeedbackLoadTask extends PageLoader {
	final FeedbackCenterPage page;
	
	public FeedbackLoadTask(FeedbackCenterPage feedbackcenterpage, MainActivityProxy mainactivityproxy) {
		super(mainactivityproxy);
		page = feedbackcenterpage;
	}

	@Override
	public final boolean loadData() {
		FeedbackCenterPage.setCategories(page, page.loadCategories());
		// With no categories, the category id keeps whatever value the page already had.
		if (FeedbackCenterPage.getCategories(page) != null && FeedbackCenterPage.getCategories(page).size() > 0)
			FeedbackCenterPage.setCategoryId(page, ((QuestionCategory) FeedbackCenterPage.getCategories(page).get(0)).name);
		FeedbackQuestionsRequest feedbackquestionsrequest = new FeedbackQuestionsRequest(page.getMainActivityProxy(), FeedbackCenterPage.getCategoryId(page));
		int status = feedbackquestionsrequest.execute();
		boolean flag = false;
		if (status == 200) {
			flag = true;
			// On 200 the request result replaces the category list stored on the page.
			FeedbackCenterPage.setCategories(page, (List) feedbackquestionsrequest.getResult());
		} else if (status == 201) {
			// 201 also counts as success, but keeps the list from loadCategories.
			flag = true;
		}
		return flag;
	}

	@Override
	public final View createView() {
		return FeedbackCenterPage.initView(page);
	}

}
