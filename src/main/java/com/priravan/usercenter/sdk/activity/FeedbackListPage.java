/*
 * Shows the user's submitted feedback through a PageLoader. Its loadData runs a
 * FeedbackListRequest and stores the result in feedbacks, createView builds the list with a submit
 * button under it, and createErrorView builds the no-feedback prompt with its own button.
 * createContentView starts the first load, and onPageResume reloads on later resumes. The title
 * comes from the TITLE extra, which is read in onPageCreate before super.onPageCreate runs.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;

import java.util.List;

import unnamed.FeedbackAdapter;
import unnamed.FeedBackInfo;
import unnamed.FeedbackListRequest;
import unnamed.PageLoader;
import unnamed.StringUtils;
import unnamed.ViewStyles;

/**
 * Lists the user's submitted feedback. An empty result shows a prompt with a button for submitting
 * feedback.
 */
public class FeedbackListPage extends ActionBarPage {

	private LinearLayout container;

	private ListView listView;
	private Button submitButton;
	private Button emptyFeedbackButton;
	private String title;

	private FeedbackAdapter listAdapter;
	private List<FeedBackInfo> feedbacks;
	/**
	 * createContentView already starts the first load, so the first resume skips reloading. Later
	 * resumes reset and reload the list.
	 */
	private boolean firstResume = true;// 首次进入不刷新
	private PageLoader contentPage;

	@Override
	public void onPageCreate(Intent intent) {

		// A null intent leaves title null, so getPageTitle uses its fixed fallback.
		if (intent != null) {
			title = intent.getStringExtra("TITLE");
		}
		super.onPageCreate(intent);
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// contentPage is null until createContentView has run.
		if (!firstResume && contentPage != null) {
			// Each resume after the first resets the loader and loads again, so the list reflects
			// feedback sent while the page was hidden.
			contentPage.reset();
			contentPage.load();
		}
		// This is cleared after the check, so only the very first resume skips the reload.
		firstResume = false;
	}

	@Override
	public View createContentView() {
		contentPage = new PageLoader(getMainActivityProxy()) {

			@SuppressWarnings("unchecked")
			@Override
			public boolean loadData(View contentView) {
				boolean success = false;
				FeedbackListRequest request = new FeedbackListRequest(getMainActivityProxy(), 1);
				int statusCode = request.execute();
				if (statusCode == 200) {
					// feedbacks is assigned on every 200, even a null one; createListView later
					// hands this field to FeedbackAdapter.
					FeedbackListPage.this.feedbacks = (List<FeedBackInfo>) request.getResult();
					// A 200 response with a null result still counts as failure.
					success = (feedbacks != null);
				}
				return success;
			}

			@Override
			public View createView() {
				return createListView();
			}

			@Override
			public View createErrorView() {
				View emptyView = FeedbackListPage.this.inflate(R.layout.no_feedback_content_layout);
				ImageView iconImageView = (ImageView) emptyView
						.findViewWithTag("azplg_no_feedback_content_layout_img_icon");
				iconImageView.setImageDrawable(FeedbackListPage.this.getDrawable(R.drawable.img_expression_sad));
				LinearLayout bottomLayout = (LinearLayout) emptyView
						.findViewWithTag("azplg_no_feedback_content_layout_ll_botton");
				// This button exists only once the error view is built; until then the field is
				// null and never matches a clicked view in onClick.
				emptyFeedbackButton = (Button) emptyView
						.findViewWithTag("azplg_no_feedback_content_layout_btn_myfeedback");
				bottomLayout.setVisibility(View.VISIBLE);
				emptyFeedbackButton.setOnClickListener(FeedbackListPage.this);
				ViewStyles.applyBlueButton(emptyFeedbackButton, FeedbackListPage.this);
				return emptyView;
			}

		};
		contentPage.load();
		return contentPage;
	}

	/**
	 * These static helpers let other code read or replace feedbacks, or build the list view for a
	 * page, without going through the loader.
	 */
	public static List<FeedBackInfo> getItems(FeedbackListPage page) { return page.feedbacks; }
	public static void setItems(FeedbackListPage page, List<FeedBackInfo> items) { page.feedbacks = items; }
	public static View initView(FeedbackListPage page) { return page.createListView(); }

	private View createListView() {
		this.container = new LinearLayout(getActivity());
		this.container.setBackgroundDrawable(getDrawable(R.drawable.bg));
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.listView = new ListView(getActivity());
		// A transparent cache colour hint keeps the bg drawable visible behind the list while it
		// scrolls.
		this.listView.setCacheColorHint(0);
		this.listView.setVerticalScrollBarEnabled(false);
		this.listView.setId(0x100001);
		this.listView.setDivider(new ColorDrawable(0xFFE1E1E1));
		// With a divider height of 0, the divider colour set above is not drawn.
		this.listView.setDividerHeight(0);
		// A height of 0 with weight 1 lets the list take all the space left above the fixed-height
		// button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		submitButton = new Button(getActivity());
		submitButton.setId(0x100002);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setPadding(0, 0, 0, 0);
		submitButton.setOnClickListener(this);
		ViewStyles.applyBlueButton(submitButton, this);
		submitButton.setText("\u6211\u8981\u53cd\u9988");
		// The button is 38dp tall with a 10dp margin on every side, so it keeps a fixed slot at
		// the bottom.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				dip2px(38.0F));
		btnParams.setMargins(dip2px(10.0F), dip2px(10.0F), dip2px(10.0F), dip2px(10.0F));
		container.addView(listView, params);
		container.addView(submitButton, btnParams);
		// The adapter is built from whatever loadData stored, so it needs loadData to have run
		// first; it also takes row clicks.
		listAdapter = new FeedbackAdapter(getMainActivityProxy(), feedbacks, listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listAdapter);
		return container;
	}

	@Override
	public String getPageTitle() {
		// Falls back to the fixed title when the intent gave none.
		if (!StringUtils.isEmpty((CharSequence) title)) {
			return title;
		} else {
			return "\u5ba2\u670d\u4e2d\u5fc3";
		}
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons open the submission page and finish this one, so it is replaced rather than
		// stacked.
		if (submitButton == v) {
			startPage(OnlineFeedbackPage.class, null);
			finishPage();
		} else if (emptyFeedbackButton == v) {
			startPage(OnlineFeedbackPage.class, null);
			finishPage();
		}
	}
}
