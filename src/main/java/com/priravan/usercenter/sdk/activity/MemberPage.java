/*
 * Shows the member page: a scrolling header with avatar, name and membership status, two tabs, and
 * a swipe pager holding VIP and silver card sections. SystemInfo.getUserType decides which
 * sections setupPages creates, which header state refreshMemberInfo shows and which explain URL
 * onClick opens. getVerticalMargin builds all views during onPageCreate. createContentView wraps
 * them in a PageLoader whose loadData asks each existing section to load its cards and whose
 * createView binds the sections and returns the scroll view. Pause, resume and destroy are passed
 * on to the sections as onHide, onShow and onRelease.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.TaskRunner;
import unnamed.Logger;
import unnamed.HorizontalSwipePager;
import unnamed.PageLoader;
import unnamed.InterceptScrollView;
import unnamed.VipCardSection;
import unnamed.SilverCardSection;
import unnamed.SdkPreferences;
import unnamed.MessageDao;
import unnamed.CertificateExtraInfo;
import unnamed.UserAccount;
import unnamed.OperationLogRequest;
import unnamed.ViewStyles;
import unnamed.SystemInfo;

public class MemberPage extends ActionBarPage implements ViewPager.OnPageChangeListener {
	
	public static int MODE_FIRST = 1;
	public static int MODE_SECOND = 2;
	public static int MODE_THIRD = 3;
	
	public static int EXPLAIN_TYPE_NORMAL = 1;
	public static int EXPLAIN_TYPE_OPENED = 2;
	
	private RelativeLayout headLayout, secondTabLayout;
	private RelativeLayout firstTabLayout;
	
	private View firstTabTopDivider, firstTabBottomDivider, secondTabTopDivider, secondTabBottomDivider;
	private TextView firstTab, secondTab;
	
	protected InterceptScrollView scrollView; // 可拦截滑动的ScrollView
	protected PageLoader contentLoader;
	private LinearLayout mainLayout2;
	private HorizontalSwipePager pager;
	
	private View topView;
	
	private PagerAdapter pagerAdapter;
	private VipCardSection firstPage; // Vip会员
	private SilverCardSection secondPage;// 银牌会员
	
	/**
	 * Views shown by the pager, in order. setupPages rebuilds this list, and the adapter reads it
	 * on every call.
	 */
	private List<View> pages;
	
	private TextView userName, memberLevel;
	private ImageView headPic;
	private ImageView tipIcon;
	private LinearLayout windowContent;
	private ListView listView;
	
	private String explainUrl; // 会员说明对应的url
	/**
	 * Info of the selected section; its tag is the member explain URL and decides whether the
	 * action-bar text is shown.
	 */
	private CertificateExtraInfo berInfo;
	/**
	 * Becomes false once refreshMemberInfo collapses the pager to one page, and the header
	 * visibility is then left as it is.
	 */
	private boolean contentVisible;
	private boolean initialized;
	
	/**
	 * Set by the first onPageResume, so only later resumes call onShow.
	 */
	private boolean resumedOnce;
	private boolean started = false;
	
	@Override
	public void onPageCreate(Intent intent) {
		if (null != intent) {
			
			// Logging the opened message needs both a non-zero MESSAGE_ID and a non-empty
			// MESSAGE_PID; otherwise nothing is sent.
			final long messageId = intent.getLongExtra("MESSAGE_ID", 0);
			final String pid = intent.getStringExtra("MESSAGE_PID");
			if (messageId != 0 && !TextUtils.isEmpty(pid)) {
				TaskRunner.execute(new Runnable() {
					
					@Override
					public void run() {
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(messageId);
						// Reports the message ID, then sets priority 1 on the local row where M2
						// is the ID and M1 is the pid. Single quotes in pid are doubled so the SQL
						// string literal stays intact, e.g. a'b becomes a''b.
						OperationLogRequest opt = new OperationLogRequest(MemberPage.this.getMainActivityProxy(), jsonArray);
						opt.execute();
						MessageInfo info = new MessageInfo();
						info.setPriority(1);
						MessageDao.getInstance(MemberPage.this.getActivity()).update(info, "M2='" + messageId + "' AND  M1='" + pid.replace("'", "''") + "'");
					}
				});
			}
		}
		initialized = true;
		// Builds all views and sections before super.onPageCreate; createView later returns the
		// scrollView made here.
		getVerticalMargin();
		super.onPageCreate(intent);
	}
	
	private void getVerticalMargin() {
		scrollView = new InterceptScrollView(getActivity());
		scrollView.setFillViewport(true);
		
		topView = inflate(R.layout.azuc_ber_top_ly);
		topView.setFocusable(true);
		topView.setFocusableInTouchMode(true);
		topView.requestFocus();
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.addView(topView, layoutParams);
		headLayout = (RelativeLayout) topView.findViewWithTag("azplg_ber_head_ry");
		headLayout.setBackgroundDrawable(getDrawable(R.drawable.azuc_user_bg));
		listView = new ListView(getActivity());
		
		headPic = (ImageView) topView.findViewWithTag("azplg_ber_head_pic");
		userName = (TextView) topView.findViewWithTag("azplg_ber_tv_username");
		memberLevel = (TextView) topView.findViewWithTag("azplg_ber_tv_menber_lev");
		tipIcon = (ImageView) topView.findViewWithTag("azplg_ber_iv_tip");
		
		windowContent = (LinearLayout) topView.findViewWithTag("azplg_azuc_ber_window_rl_content");
		mainLayout2 = (LinearLayout) topView.findViewWithTag("azplg_ber_mian_ly");
		
		firstTab = (TextView) topView.findViewWithTag("azplg_azuc_ber_g_tv");
		secondTab = (TextView) topView.findViewWithTag("azplg_azuc_ber_s_window_tv");
		
		firstTabLayout = (RelativeLayout) topView.findViewWithTag("azplg_azuc_ber_g_rl");
		secondTabLayout = (RelativeLayout) topView.findViewWithTag("azplg_azuc_ber_s_window_rl");
		
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		
		secondTabTopDivider = topView.findViewWithTag("azplg_azuc_ber_s_window_divider_right_up");
		secondTabBottomDivider = topView.findViewWithTag("azplg_azuc_ber_s_window_divider_right_down");
		firstTabTopDivider = topView.findViewWithTag("azplg_azuc_ber_g_window_divider_left_up");
		firstTabBottomDivider = topView.findViewWithTag("azplg_azuc_ber_g_window_divider_left_down");
		// Both top dividers start blue and both bottom dividers start grey; selectTab then hides
		// one divider of each pair.
		secondTabTopDivider.setBackgroundColor(Color.rgb(30, 186, 255));
		secondTabBottomDivider.setBackgroundColor(0xffececec);
		firstTabTopDivider.setBackgroundColor(Color.rgb(30, 186, 255));
		firstTabBottomDivider.setBackgroundColor(0xffececec);
		
		// The sections must exist before initPager, whose adapter reads pages, and before
		// refreshMemberInfo, which reads their info.
		setupPages();
		initPager();
		// 设置用户信息
		refreshMemberInfo(SystemInfo.getUserType(getActivity()));
	}
	
	/**
	 * With both sections, both must load their cards; because && short-circuits, the silver
	 * section is not asked when the VIP one fails. With one section its own result is returned,
	 * and with none the loader gets false.
	 */
	private boolean isInfoReady() {
		boolean result = false;
		if ((firstPage != null) && (secondPage != null)) {
			if (firstPage.loadMemberCards() && secondPage.loadMemberCards()) {
				result = true;
			}
		} else if ((firstPage != null) && (secondPage == null)) {
			result = firstPage.loadMemberCards();
		} else if ((secondPage != null) && (firstPage == null)) {
			result = secondPage.loadMemberCards();
		}
		
		return result;
	}
	
	@Override
	public View createContentView() {
		
		contentLoader = new PageLoader(getMainActivityProxy()) {
			
			@Override
			public boolean loadData(View rootView) {
				return isInfoReady();
			}
			
			@Override
			public View createView() {
				// The sections bind their loaded data just before the scroll view is handed to the
				// loader.
				if (null != firstPage)
					firstPage.onBindData();
				if (null != secondPage)
					secondPage.onBindData();
				return scrollView;
			}
		};
		contentLoader.load();
		
		return contentLoader;
	}
	
	private void initPager() {
		pager = new HorizontalSwipePager(getActivity()); // ViewPager
		pager.setOnPageChangeListener(this);
		pagerAdapter = new PagerAdapter() {
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Each position's view is added to the container and returned as its own key,
				// which isViewFromObject compares by identity.
				container.addView(pages.get(position), layoutParams);
				return pages.get(position);
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return pages.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View itemView = pages.get(position);
				container.removeView(itemView);
				
			}
		};
		pager.setAdapter(pagerAdapter);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout2.addView(pager, layoutParams);
	}
	
	/**
	 * The argument is matched against the EXPLAIN_TYPE constants, and getVerticalMargin passes the
	 * user type. So type 1 reads the VIP section's info and type 2 the silver one's, while other
	 * values leave berInfo null and skip the status block.
	 */
	public void refreshMemberInfo(int noExpire) {
		
		SdkPreferences preferences = SdkPreferences.getInstance(this.getApplicationContext());
		UserAccount info = preferences.getUserInfo();
		// 初始化头像
		headPic.setBackgroundDrawable(getDrawable(R.drawable.ic_head));
		// 初始化用户名
		
		if (info.getAccountType() == 1) {
			// Account type 1 shows the channel instead of the display account.
			userName.setText(info.getChannel());
		} else {
			userName.setText(info.getDisplayAccount());
		}
		
		ViewStyles.loadRoundImage(this, info.getSalt(), headPic);
		berInfo = null;
		contentVisible = true;
		
		// 得到会员说明对应的url
		if ((noExpire == EXPLAIN_TYPE_OPENED) && (null != secondPage))
			berInfo = secondPage.getBerInfo();
		
		// 得到会员说明对应的url
		if ((noExpire == EXPLAIN_TYPE_NORMAL) && (null != firstPage))
			berInfo = firstPage.getBerInfo();
		if (null != berInfo) {
			if (!TextUtils.isEmpty(berInfo.getTag())) {
				functionText.setVisibility(View.VISIBLE);
				functionText.setText("会员说明");
				functionText.setOnClickListener(this);
			} else {
				functionText.setVisibility(View.GONE);
			}
			
			// For types 1 and 2, a pager holding more than one page is replaced by the single page
			// that setupPages builds for that type, and the tab strip is hidden. For example, type
			// 2 shows only a new SilverCardSection.
			if (SystemInfo.getUserType(getActivity()) == 2) {
				if (pages.size() > 1) {
					contentVisible = false;
					windowContent.setVisibility(View.GONE);
					mainLayout2.removeView(pager);
					setupPages();
					mainLayout2.addView(pages.get(0));
				}
				tipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_silver));
				memberLevel.setTextColor(0xffff801a);
				memberLevel.setText("已开通");
			} else if (SystemInfo.getUserType(getActivity()) == 1) {
				if (pages.size() > 1) {
					contentVisible = false;
					windowContent.setVisibility(View.GONE);
					mainLayout2.removeView(pager);
					setupPages();
					mainLayout2.addView(pages.get(0));
				}
				tipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member01));
				memberLevel.setTextColor(0xffff801a);
				memberLevel.setText("已开通");
			} else {
				// Types other than 1 and 2 show 未开通 in grey; only type 0 also shows the tab strip.
				if (SystemInfo.getUserType(getActivity()) == 0) {
					windowContent.setVisibility(View.VISIBLE);
				}
				memberLevel.setTextColor(0xff8a8a8a);
				tipIcon.setBackgroundDrawable(getDrawable(R.drawable.ic_member_gray));
				memberLevel.setText("未开通");
			}
		}
		// Types 3 and 5 leave for UserCenterPage with a toast and skip the header visibility step.
		if ((SystemInfo.getUserType(getActivity()) == 3) || (SystemInfo.getUserType(getActivity()) == 5)) {
			startPage(UserCenterPage.class, true);
			showToastSafe("同一用户只可开启一种会员");
			return;
		}
		if (contentVisible)
			headLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPagePause() {
		if (null != secondPage) {
			secondPage.onHide();
		}
		if (null != firstPage) {
			firstPage.onHide();
		}
		super.onPagePause();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// explainUrl is the bare tag, with ?explainType=1 added for user type 0 and ?explainType=2
		// for types 2, 5 and 6. For example, tag u with type 5 gives u?explainType=2.
		if (v == functionText) {
			// 跳转到会员说明页面
			explainUrl = berInfo.getTag();
			if (SystemInfo.getUserType(getActivity()) == 0) {
				explainUrl = berInfo.getTag() + "?explainType=" + EXPLAIN_TYPE_NORMAL;
			}
			if ((SystemInfo.getUserType(getActivity()) == 2) || (SystemInfo.getUserType(getActivity()) == 5) || (SystemInfo.getUserType(getActivity()) == 6)) {
				explainUrl = berInfo.getTag() + "?explainType=" + EXPLAIN_TYPE_OPENED;
			}
			Logger.debug("berExpUrl----=" + explainUrl);
			if (berInfo != null) {
				startWebPage(explainUrl, "会员说明");
			}
		} else if (v == firstTab) {
			// A tab click sets both the highlight and the pager page; swipes come back through
			// onPageSelected.
			selectTab(0);
			pager.setCurrentItem(0);
		} else if (v == secondTab) {
			selectTab(1);
			pager.setCurrentItem(1);
		}
	}
	
	@Override
	public String getPageTitle() {
		return "会员";
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		// The first resume only sets the flag; later resumes call onShow on each existing section,
		// pairing with onHide in onPagePause.
		if (!resumedOnce) {
			resumedOnce = true;
		} else {
			if (null != firstPage) {
				firstPage.onShow();
			}
			if (null != secondPage) {
				secondPage.onShow();
			}
		}
	}
	
	@Override
	public void onPageDestory() {
		super.onPageDestory();
		if (null != secondPage) {
			secondPage.onRelease();
		}
		if (null != firstPage) {
			firstPage.onRelease();
		}
	}
	
	@Override
	public int getLaunchMode() {
		return 1;
	}
	
	/**
	 * Index 0 highlights the VIP tab and 1 the silver tab; any other index changes nothing.
	 */
	public void selectTab(int pageIndex) {
		if (pageIndex == 0) {
			firstTab.setTextColor(Color.rgb(30, 186, 255));
			secondTab.setTextColor(0xffa6a6a6);
			firstTabTopDivider.setVisibility(View.VISIBLE);
			firstTabBottomDivider.setVisibility(View.GONE);
			
			secondTabTopDivider.setVisibility(View.GONE);
			secondTabBottomDivider.setVisibility(View.VISIBLE);
		} else if (pageIndex == 1) {
			firstTab.setTextColor(0xffa6a6a6);
			secondTab.setTextColor(Color.rgb(30, 186, 255));
			secondTabTopDivider.setVisibility(View.VISIBLE);
			secondTabBottomDivider.setVisibility(View.GONE);
			
			firstTabTopDivider.setVisibility(View.GONE);
			firstTabBottomDivider.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupPages() {
		// Clears the old list before replacing it, and the pager adapter reads the new one. A
		// section field not assigned in this call keeps its earlier object.
		if (null != pages) {
			pages.clear();
			pages = null;
		}
		pages = new ArrayList<View>();
		// User type 0 gets both sections, VIP then silver; types 1, 3 and 4 get only VIP; types 2,
		// 5 and 6 get only silver. Any other type gets an empty list.
		switch (SystemInfo.getUserType(getActivity())) {
		case 0:
			firstPage = new VipCardSection(this);
			secondPage = new SilverCardSection(this);
			pages.add(firstPage);
			pages.add(secondPage);
			break;
		case 1:
			firstPage = new VipCardSection(this);
			pages.add(firstPage);
			break;
		case 2:
			secondPage = new SilverCardSection(this);
			pages.add(secondPage);
			break;
		case 3:
			firstPage = new VipCardSection(this);
			pages.add(firstPage);
			break;
		case 4:
			firstPage = new VipCardSection(this);
			pages.add(firstPage);
			break;
		case 5:
			secondPage = new SilverCardSection(this);
			pages.add(secondPage);
			break;
		case 6:
			secondPage = new SilverCardSection(this);
			pages.add(secondPage);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step with swipes.
		selectTab(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
