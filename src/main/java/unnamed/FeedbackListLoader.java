/*
 * Loads the user's feedback list through the PageLoader flow. loadData fetches the list and stores
 * it on the page, createView asks the page to build its list view, and createErrorView inflates an
 * empty-state layout whose bottom button routes clicks back to the page.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.FeedbackListPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.List;

/**
 * 反馈列表加载
 */
public final class FeedbackListLoader extends PageLoader {
	final FeedbackListPage page;

	public FeedbackListLoader(FeedbackListPage page,
			MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final boolean loadData() {
		boolean flag = false;
		final FeedbackListRequest feedbackList = new FeedbackListRequest(
				this.page.getMainActivityProxy(), 1);
		// Only status 200 is accepted; any other code returns false without touching the page's
		// items.
		if (feedbackList.getStatusCode() == 200) {
			// Items are stored before the null check, so a null list still replaces earlier items
			// and makes the result false.
			FeedbackListPage.setItems(this.page,
					(List) feedbackList.getData());
			flag = FeedbackListPage.getItems(this.page) != null;
		}
		return flag;
	}

	@Override
	public final View createView() {
		return FeedbackListPage.initView(this.page);
	}

	@Override
	public final View createErrorView() {
		final View view = this.page
				.inflate(R.layout.no_feedback_content_layout);
		// Views are found by tag, so the layout must carry these exact tags; a missing one yields
		// null and fails on first use.
		final ImageView img_icon = (ImageView) view
				.findViewWithTag("azplg_no_feedback_content_layout_img_icon");
		img_icon.setImageDrawable(this.page
				.getDrawable(R.drawable.img_expression_sad));
		final LinearLayout ll_botton = (LinearLayout) view
				.findViewWithTag("azplg_no_feedback_content_layout_ll_botton");
		final Button btn_myfeedback = (Button) view
				.findViewWithTag("azplg_no_feedback_content_layout_btn_myfeedback");
		// The bottom bar is forced visible and its button's clicks go to the page, which serves as
		// the OnClickListener.
		ll_botton.setVisibility(View.VISIBLE);
		// 添加监听事件
		btn_myfeedback.setOnClickListener(this.page);
		ViewStyles.applyBlueButton(btn_myfeedback, this.page);
		return view;
	}
}
