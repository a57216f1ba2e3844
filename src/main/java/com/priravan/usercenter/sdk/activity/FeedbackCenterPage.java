/*
 * Shows a customer service screen with a paged strip of question categories, four per page, and a
 * dot indicator when there is more than one page. Below the strip is a list of the selected
 * category's questions, plus two buttons that open feedback pages. Data arrives through a
 * PageLoader: loadData groups locally stored questions into categories, then asks the server and
 * replaces them when it returns a result. createView builds the UI from whatever categories then
 * holds. Clicking a category recolors the strip and swaps the list's items, a list click opens the
 * question's URL in a web page, and pager changes move the highlighted dot.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WrappingTextView;
import unnamed.FeedbackCenterDao;
import unnamed.FeedbackQuestionRequest;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.InterceptLayout;
import unnamed.PageLoader;
import unnamed.BaseTouchLayout;
import unnamed.QuestionCategory;
import unnamed.QuestionItem;
import unnamed.QuestionItemDao;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import com.priravan.usercenter.sdk.activity.PluginViewPage.ViewPagerAdapter;
import unnamed.ViewStyles;

public class FeedbackCenterPage extends ActionBarPage implements BaseTouchLayout.OnPageChangeListener {

	/**
	 * Source tag from the COMEFROM extra; the value "login" hides both feedback buttons in
	 * createView.
	 */
	private String comeFrom;

	private Button feedbackButton;
	private Button myFeedbackButton;
	private LinearLayout questionsLayout;
	/**
	 * Shared by loadData, createView, initIndicator, initPager and selectCategory; its index order
	 * is also the order of questionViews, which selectCategory relies on.
	 */
	private List<QuestionCategory> categories;
	/**
	 * One inflated view per category, appended in category order, so position i matches
	 * categories.get(i).
	 */
	private List<View> questionViews;
	private InterceptLayout pager;
	private ViewPagerAdapter pagerAdapter;
	private List<View> pageViews;
	private QuestionAdapter questionAdapter;
	private RelativeLayout indicatorLayout;
	/**
	 * Number of pager pages: the category count divided by four, rounded up.
	 */
	private int pageCount;
	private List<ImageView> indicatorIcons;
	/**
	 * Index of the highlighted indicator dot; -1 until onPageSelected first runs.
	 */
	private int selectedIndex = -1;

	/**
	 * Key sent with FeedbackQuestionRequest; stays "0" when there is no local category, otherwise
	 * takes the first local category's key.
	 */
	private String categoryId = "0";

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onPageCreate(Intent intent) {
		// createView compares comeFrom with "login", so the extra is stored before the intent is
		// handed to the superclass.
		comeFrom = intent.getStringExtra("COMEFROM");
		super.onPageCreate(intent);

	}

	@Override
	public String getPageTitle() {
		return "\u5ba2\u670d\u4e2d\u5fc3";
	}

	@Override
	public View createContentView() {
		PageLoader pageLoader = new PageLoader(getMainActivityProxy()) {

			@Override
			public View createView() {
				return FeedbackCenterPage.this.createView();
			}

			@Override
			public boolean loadData(View contentView) {
				// Local data comes first: loadCategories groups the stored questions, and the
				// first category's key becomes the request key.
				categories = loadCategories();
				if (categories != null && categories.size() > 0) {
					categoryId = categories.get(0).getKey();
				}

				FeedbackQuestionRequest request = new FeedbackQuestionRequest(getMainActivityProxy(), categoryId);
				int statusCode = request.execute();
				// A 200 status with a result replaces the local categories with the server's. A
				// 201 keeps the local ones but still returns true, and any other status returns
				// false.
				if (statusCode == 200 && request.getResult() != null) {
					categories = (List<QuestionCategory>) request.getResult();
					return true;
				}
				return statusCode == 201;
			}
		};
		pageLoader.load();
		return pageLoader;
	}

	/**
	 * Static accessors that let other code read and write a page's private categories and
	 * categoryId, and build its view.
	 */
	public static List<QuestionCategory> getCategories(FeedbackCenterPage page) { return page.categories; }
	public static void setCategories(FeedbackCenterPage page, List<QuestionCategory> categories) { page.categories = categories; }
	public static String getCategoryId(FeedbackCenterPage page) { return page.categoryId; }
	public static void setCategoryId(FeedbackCenterPage page, String categoryId) { page.categoryId = categoryId; }
	public static View initView(FeedbackCenterPage page) { return page.createView(); }

	/**
	 * Inflates the layout, wires the two buttons and fills the question list from the first
	 * category. It builds the indicator before the pager because initPager loops over the
	 * pageCount that initIndicator computes.
	 */
	private View createView() {
		View contentView = inflate(R.layout.feedback_center);
		contentView.setBackgroundDrawable(getDrawable(R.drawable.bg));
		// add feedback button
		feedbackButton = (Button) contentView.findViewWithTag("azplg_feedback_center_btn_feedback");
		myFeedbackButton = (Button) contentView.findViewWithTag("azplg_feedback_center_btn_myfeedback");

		// When opened from login, both feedback buttons are hidden but still receive click
		// listeners below.
		if (comeFrom.equals("login")) {
			feedbackButton.setVisibility(View.GONE);
			myFeedbackButton.setVisibility(View.GONE);

		}
		feedbackButton.setOnClickListener(this);
		myFeedbackButton.setOnClickListener(this);

		ViewStyles.applyGreenButton(myFeedbackButton, this);
		ViewStyles.applyBlueButton(feedbackButton, this);
		// initialize views
		this.questionsLayout = (LinearLayout) contentView.findViewWithTag("azplg_feedback_center_ll_questions");
		this.indicatorLayout = (RelativeLayout) contentView.findViewWithTag("azplg_feedback_center_rl_indicator");
		ListView listView = (ListView) contentView.findViewWithTag("azplg_feedback_center_list_com");

		// The adapter starts with the first category's questions, using an empty list when that
		// category has none; this matches the first category being highlighted in initPager.
		if (categories != null && categories.size() > 0) {
			List<QuestionItem> _quesitonItems = (List<QuestionItem>) categories.get(0).getItems();
			if (_quesitonItems == null) {
				_quesitonItems = new ArrayList<QuestionItem>();
			}
			// 初始化CommonList
			questionAdapter = new QuestionAdapter(_quesitonItems);
			listView.setOnItemClickListener(questionAdapter);
			listView.setAdapter(questionAdapter);

		}

		initIndicator();
		initPager();
		return contentView;
	}

	/**
	 * Rounds the page count up: 6 categories give 6 % 4 = 2, so 6 / 4 + 1 = 2 pages, while 8 give
	 * exactly 2. Dots are created only for more than one page, each with the unselected drawable;
	 * otherwise indicatorIcons stays null, which onPageSelected checks.
	 */
	private void initIndicator() {
		int remainder = categories.size() % 4;
		if (0 == remainder) {
			pageCount = categories.size() / 4;
		} else {
			pageCount = (categories.size() / 4) + 1;
		}

		if (pageCount > 1) {
			indicatorIcons = new ArrayList<ImageView>();
			LinearLayout indicatorContentLayout = new LinearLayout(getActivity());
			indicatorContentLayout.setOrientation(LinearLayout.HORIZONTAL);
			indicatorContentLayout.setGravity(Gravity.CENTER_VERTICAL);
			// set indicatorContentLayout wrap content
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same params object, with a 5 dip right margin, is shared by every dot.
			contentParams.rightMargin = SystemInfo.dipToPx(getActivity(), 5.0F);
			for (int i = 0; i < pageCount; i++) {
				ImageView icon = new ImageView(getActivity());
				icon.setImageDrawable(getDrawable(R.drawable.ic_service_indictor02));
				indicatorIcons.add(icon);
				indicatorContentLayout.addView(icon, contentParams);
			}
			indicatorLayout.addView(indicatorContentLayout);
		}
	}

	/**
	 * Splits the categories into pages of up to four equally weighted views on a non-repeating
	 * InterceptLayout. It also stores each category's item view and name view on the category
	 * object.
	 */
	private void initPager() {
		if (categories == null || categories.size() == 0) {
			return;
		}
		// init all views
		questionViews = new ArrayList<View>();
		pager = new InterceptLayout(getActivity());
		pager.setRepeatable(false);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			LinearLayout pageLayout = new LinearLayout(getActivity());
			pageLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pageLayoutParams.weight = 1f;
			// Clamps the end of the slice: with 6 categories, page 0 takes indices 0 to 3 and page
			// 1 takes 4 and 5.
			int end = (i * 4) + 4;
			if (end > categories.size()) {
				end = categories.size();
			}
			for (int j = i * 4; j < end; j++) {
				View view = inflate(R.layout.quest_category_item);
				final QuestionCategory category = categories.get(j);
				final ImageView iconView = (ImageView) view
						.findViewWithTag("azplg_quest_category_item_iv_questicon");
				iconView.setBackgroundDrawable(getDrawable(R.drawable.ic_feedback_question));
				// Both callbacks apply the drawable only when the URL matches this category's icon
				// URL. onImageDisplayed goes through post, while onImageLoaded sets it directly.
				ImageLoader.getInstance(getActivity()).load(category.getIconUrl(),
						new ImageLoadListener() {

							@Override
							public void onImageDisplayed(Drawable drawable, String url) {
								if (url.equals(category.getIconUrl())) {
									post(new Runnable() {

										@Override
										public void run() {
											iconView.setBackgroundDrawable(drawable);
										}
									});
								}
							}

							@Override
							public void onImageLoaded(Drawable drawable, String url) {
								if (url.equals(category.getIconUrl())) {
									iconView.setBackgroundDrawable(drawable);
								}
							}
						});
				categories.get(j).setNameView((TextView) view.findViewWithTag("azplg_quest_category_item_tv_questname"));
				categories.get(j).setItemView(view);
				categories.get(j).getNameView().setText(categories.get(j).getTitle());
				// The item view and view are the same object, so the listener is set twice; a
				// click reaches onClick and then selectCategory.
				categories.get(j).getItemView().setOnClickListener(this);
				// Category 0 first gets the normal text color, and the statement after each page's
				// loop then sets it to the highlight color that selectCategory also uses.
				if (j == 0) {
					((TextView) view.findViewWithTag("azplg_quest_category_item_tv_questname"))
							.setTextColor(0xFF494949);
				}
				view.setOnClickListener(this);
				questionViews.add(view);
				pageLayout.addView(view, pageLayoutParams);
			}
			((TextView) questionViews.get(0).findViewWithTag("azplg_quest_category_item_tv_questname"))
					.setTextColor(0xFF40B8F5);
			pageViews.add(pageLayout);
		}
		// The pager is added to the layout and given its adapter and this page as change listener
		// only after every page exists.
		questionsLayout.addView(pager);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button clicks report a stat event and open another page; any other view is treated as a
		// possible category view.
		if (feedbackButton == v) {
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode122_101);
			startPage(OnlineFeedbackPage.class, null);
		} else if (myFeedbackButton == v) {
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode122_100);
			Intent intent = new Intent();
			intent.putExtra("TITLE", "\u5ba2\u670d\u4e2d\u5fc3");
			startPage(FeedbackListPage.class, intent);
		} else {
			selectCategory(v);
		}
	}

	/**
	 * Finds v's index in questionViews, which equals its category index, resets every name to the
	 * normal color, highlights the clicked one and shows that category's questions. A view not in
	 * the list changes nothing.
	 */
	private void selectCategory(View v) {
		if (this.questionViews == null || questionViews.size() == 0) {
			return;
		}
		for (int i = 0; i < questionViews.size(); i++) {
			if (v == questionViews.get(i)) {
				for (View view : questionViews) {
					((TextView) view.findViewWithTag("azplg_quest_category_item_tv_questname"))
							.setTextColor(0xFF494949);
				}
				((TextView) v.findViewWithTag("azplg_quest_category_item_tv_questname")).setTextColor(0xFF40B8F5);
				// setItems alone does not refresh the list, so notifyDataSetChanged must follow
				// it.
				questionAdapter.setItems(categories.get(i).getItems());
				questionAdapter.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
	}

	/**
	 * 从本地读取分类和问题，并按顺序把问题分配到各个分类
	 */
	public List<QuestionCategory> loadCategories() {
		List<QuestionCategory> categories = new ArrayList<QuestionCategory>();
		QuestionItemDao qIDao = QuestionItemDao.getInstance(getActivity());
		FeedbackCenterDao categoryDao = FeedbackCenterDao.getInstance(getActivity());
		categories = categoryDao.queryAll();
		List<QuestionItem> questions = qIDao.queryAll();
		// Walks the questions once, collecting consecutive runs with the same category id. Each
		// run goes to the next category by position, not by matching keys, so questions are
		// expected in category order. Example: question ids 5, 5, 7 with two categories give
		// category 0 the first two questions and category 1 the third. The loop ends once
		// categoryPosition passes the last category.
		int categoryPosition = 0;
		int questionPosition = 0;
		if (categories != null && categories.size() > 0) {
			long categoryId = questions.get(0).getCategoryId();
			List<QuestionItem> items = new ArrayList<QuestionItem>();
			while (categoryPosition < categories.size()) {
				// A new category id closes the current run onto the current category before the
				// next run starts.
				if (questions.get(questionPosition).getCategoryId() != categoryId) {
					categories.get(categoryPosition).setItems(items);
					categoryId = questions.get(questionPosition).getCategoryId();
					categoryPosition++;
					items = new ArrayList<QuestionItem>();
				}
				items.add(questions.get(questionPosition));
				// The last question flushes the final run, which also moves categoryPosition past
				// that category.
				if (questionPosition == (questions.size() - 1)) {
					categories.get(categoryPosition).setItems(items);
					categoryPosition++;
					items = new ArrayList<QuestionItem>();
				}
				if (questionPosition < questions.size()) {
					questionPosition++;
				}
			}

		}
		return categories;
	}

	/**
	 * Serves the selected category's questions to the list and also handles clicks on them.
	 */
	class QuestionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<QuestionItem> items;

		public QuestionAdapter(List<QuestionItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public QuestionItem getItemAt(int position) {
			return items.get(position);
		}

		/**
		 * Item ids are simply the positions.
		 */
		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row gets a title view built in code and kept in a ViewHolder through the view
			// tag; a recycled row reads the holder back from its tag.
			if (view == null) {
				view = inflate(R.layout.question_item);
				view.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
				ImageView arrowImg = (ImageView) view.findViewWithTag("azplg_question_item_iv_arrow");
				arrowImg.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
				holder = new ViewHolder();
				RelativeLayout questionTitleLayout = (RelativeLayout) view
						.findViewWithTag("azplg_question_item_ll_question_title");
				questionTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
				holder.titleView = new WrappingTextView(getActivity());
				holder.titleView.setTextColor(0xFF494949);
				holder.titleView.setSingleLine();
				holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
				holder.titleView.setCalLine(0);
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 8);
				questionTitleLayout.addView(holder.titleView, params);

				view.setTag(holder);
			} else {
				if (view.getTag() instanceof ViewHolder) {
					holder = (ViewHolder) view.getTag();
				} else {
					holder = null;
				}
			}
			holder.titleView.setText(items.get(position).getTitle());
			return view;
		}

		public void setItems(List<QuestionItem> items) {
			this.items = items;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Opens the question's URL in a web page with its title, passing type 1.
			startWebPageWithType(items.get(position).getUrl(), items.get(position).getTitle(), 1);

		}

		class ViewHolder {
			WrappingTextView titleView;

			private ViewHolder() {
			}
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

	}

	@Override
	public void onPageScrolled(int state, boolean charged) {

	}

	@Override
	public void onPageSelected(int position) {
		// Runs only when dots exist. The previous dot, if any, goes back to the unselected
		// drawable before the new one is marked and remembered.
		if (indicatorIcons != null) {
			if (selectedIndex != -1) {
				indicatorIcons.get(selectedIndex).setImageDrawable(
						getDrawable(R.drawable.ic_service_indictor02));
			}
			indicatorIcons.get(position)
					.setImageDrawable(getDrawable(R.drawable.ic_service_indictor01));
			selectedIndex = position;
		}

	}

}
