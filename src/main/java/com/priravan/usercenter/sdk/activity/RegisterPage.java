/*
 * Builds a two-tab account registration screen: a user-name form at pager position 0 and a phone
 * form at position 1, each wrapped in a scroll view inside a ViewPager, with tab labels and
 * divider lines restyled to show the active tab. createContentView wires everything in a fixed
 * order: bindViews finds the shell views and starts a background fetch of a suggested user name,
 * the two page builders create the forms, and initPager mounts them. Background work (username
 * fetch, registration, and the SMS-code countdown reported through AuthTaskRunner progress) hands
 * results back with postMessage codes that onHandleMessage switches on. Both tabs submit through
 * submitRegister, which counts failures in registerFailCount and closes pages on success.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import unnamed.AuthTaskRunner;
import unnamed.BbsUrlChecker;
import unnamed.CertificateDetail;
import unnamed.InterceptScrollView;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.RandomLoginNameRequest;
import unnamed.RegisterRequest;
import unnamed.SdkPreferences;
import unnamed.SmsCodeObserver;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.UserAccount;
import unnamed.ViewStyles;

public class RegisterPage extends ActionBarPage implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener,
		AuthTaskRunner.ProgressListener {
	/**
	 * Static accessors for code outside the instance; several names differ from the field they
	 * touch, e.g. getLastPageIndex and setLastPageIndex read and write registerFailCount, and
	 * getPendingToken and setPendingToken use generatedUsername.
	 */
	public static EditText getTelPassword(RegisterPage page) { return page.telPasswordEdit; }
	public static EditText getTelPasswordEdit(RegisterPage page) { return page.telPasswordEdit; }
	public static EditText getNamePassword(RegisterPage page) { return page.namePasswordEdit; }
	public static EditText getNamePasswordEdit(RegisterPage page) { return page.namePasswordEdit; }
	public static boolean isTelPasswordHidden(RegisterPage page) { return page.telPasswordHidden; }
	public static boolean isNamePasswordHidden(RegisterPage page) { return page.namePasswordHidden; }
	public static int getFromType(RegisterPage page) { return page.fromType; }
	public static int getLastPageIndex(RegisterPage page) { return page.registerFailCount; }
	public static void setLastPageIndex(RegisterPage page, int count) { page.registerFailCount = count; }
	public static int getCurrentTab(RegisterPage page) { return page.currentPage; }
	public static int getNameTabIndex(RegisterPage page) { return page.namePageIndex; }
	public static Button getNameRegisterButton(RegisterPage page) { return page.nameRegisterButton; }
	public static Button getTelRegisterButton(RegisterPage page) { return page.telRegisterButton; }
	public static String getPendingToken(RegisterPage page) { return page.generatedUsername; }
	public static void setPendingToken(RegisterPage page, String username) { page.generatedUsername = username; }
	public static List<View> getPageViews(RegisterPage page) { return page.pages; }


	private TextView registerByNameTab;
	private TextView registerByTelTab;

	private EditText telInput;
	private EditText telCodeEdit;
	private EditText telPasswordEdit;
	private Button getCodeButton;
	private ImageView telShowPasswordView;
	private Button telRegisterButton;
	/**
	 * True while the phone password is masked; the text watcher and the eye toggle in onClick both
	 * read it to pick the typeface.
	 */
	private boolean telPasswordHidden = true;
	private boolean namePasswordHidden = true;

	private EditText nameEdit;
	private EditText namePasswordEdit;
	private ImageView nameShowPasswordView;
	private Button nameRegisterButton;

	private View telPage;
	private View namePage;

	private ViewPager viewPager;
	private List<View> pages;
	private PagerAdapter pagerAdapter;

	private ImageView backButton2;

	private View divider1_line;
	private View divider1_line2;
	private View divider2_line;
	private View divider2_line2;

	/**
	 * Holds a tab index compared against namePageIndex (0) and telPageIndex (1), which match the
	 * pager positions set by the order pages are added in initPager.
	 */
	private int currentPage = 0;
	private int telPageIndex = 1;
	private int namePageIndex = 0;

	private TextView nameErrorText;
	private TextView telErrorText;

	/**
	 * One request object reused for every SMS-code request; its label is later passed as the phone
	 * validation value when registering by phone.
	 */
	private CertificateDetail registerRequest;
	private AuthTaskRunner presenter;
	private SmsCodeObserver smsObserver;
	private InterceptScrollView scrollView;
	private InterceptScrollView scrollView2;
	private ImageView qqLoginButton;
	private ImageView weiboLoginButton;
	/**
	 * Counts failed registrations since the last success; status 200 resets it and status -1
	 * leaves it unchanged.
	 */
	private int registerFailCount = 0;
	private int fromType;
	/**
	 * Natural height of the name form, measured in initNamePage and used as the pager height in
	 * portrait.
	 */
	private int pageHeight;
	private String generatedUsername;
	/**
	 * Passed to validateRegister so phone validation knows whether a code was ever requested on
	 * this page.
	 */
	private boolean codeRequested;
	private TextView nameAgreementText;
	private TextView telAgreementText;
	private LinearLayout rlLayout;

	@Override
	public View createContentView() {
		getMainActivityProxy().setBitmap((Bitmap) null);
		// Reset on every content build so a previous code request does not carry over.
		codeRequested = false;
		View view = inflate(R.layout.azuc_register_window);
		// Order matters: bindViews fetches rlLayout, which initPager adds the pager to; both page
		// builders must run before initPager because it reads scrollView, scrollView2 and
		// pageHeight; getVerticalMargin runs last because it touches the dividers, nameEdit and
		// telInput.
		bindViews(view);
		initNamePage();
		initTelPage();
		initPager();
		getVerticalMargin();
		return view;
	}

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg);
	}

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
		// Defaults to 0 when the extra is absent; a value of 1 changes which pages are closed
		// after a successful registration.
		fromType = intent.getIntExtra("FROME_TYPE", 0);
	}

	private void initTelPage() {

		registerRequest = new CertificateDetail();

		// The page registers itself so the runner's progress calls reach onProgress; onPageDestory
		// removes it again.
		presenter = new AuthTaskRunner();
		presenter.addListener(this);

		telPage = inflate(R.layout.register_by_tel);

		// The pager holds this scroll wrapper, not telPage itself, so visibility changes on
		// telPage happen inside the wrapper.
		scrollView2 = new InterceptScrollView(getApplicationContext());
		scrollView2.addView(telPage, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		telInput = (EditText) telPage
				.findViewWithTag("azplg_register_by_tel_et_tel");
		telAgreementText = (TextView) telPage
				.findViewWithTag("azplg_register_by_tel_tv_user_agreement_tel");
		telAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		telAgreementText.setText("《示例用户协议》");
		telAgreementText.setOnClickListener(this);
		telInput.setOnFocusChangeListener(this);
		telInput.setOnEditorActionListener(this);
		telCodeEdit = (EditText) telPage
				.findViewWithTag("azplg_register_by_tel_et_tel_code");
		telCodeEdit.setOnEditorActionListener(this);
		telCodeEdit.setOnFocusChangeListener(this);
		telPasswordEdit = (EditText) telPage
				.findViewWithTag("azplg_register_by_tel_et_password");
		telPasswordEdit.setOnEditorActionListener(this);
		telPasswordEdit.setOnFocusChangeListener(this);
		// Same input type the show-password branch of onClick sets, so together with the flag and
		// eye icon set below the phone password starts out shown.
		telPasswordEdit.setInputType(0x00000091);

		telPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Picks the typeface: an empty field or a masked one gets monospace, visible
				// non-empty text gets the default face.
				if (s != null && s.length() == 0) {
					telPasswordEdit.setTypeface(Typeface.MONOSPACE);
				} else if (telPasswordHidden) {
					telPasswordEdit.setTypeface(Typeface.MONOSPACE);
				} else {
					telPasswordEdit.setTypeface(Typeface.DEFAULT);
				}

				// drop characters that are not allowed in a password
				if (s != null && s.length() > 0) {
					String _s = s.toString();
					StringBuffer sb = new StringBuffer();
					for (char c : _s.toCharArray()) {
						if (BbsUrlChecker.isValidChar(c)) {
							sb.append(c);
						}
					}
					String __s = sb.toString();
					// When every character was rejected the field is cleared; the re-entered call
					// then sees length 0 and skips this block.
					if (__s == null || __s.length() == 0) {
						telPasswordEdit.setText("");
					}
					if (__s != null && __s.length() > 0
							&& __s.length() != s.length()) {
						telPasswordEdit.setText(__s);
					}
				}
				// After any rewrite the caret is placed at the end so typing continues after the
				// last character.
				String s_ = telPasswordEdit.getText().toString();
				if (!TextUtils.isEmpty(s_)) {
					int length = s_.length();
					telPasswordEdit.setSelection(length);
				}
			}
		});

		getCodeButton = (Button) telPage
				.findViewWithTag("azplg_register_by_tel_btn_tel_getcode");
		telShowPasswordView = (ImageView) telPage
				.findViewWithTag("azplg_register_by_tel_iv_show_password");
		telShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_closeeye));
		telShowPasswordView.setOnClickListener(this);

		telErrorText = (TextView) telPage
				.findViewWithTag("azplg_register_by_tel_tv_error_tel_info");

		// Overrides the closed-eye state set a few lines above: the phone password field starts
		// unmasked with the open-eye icon.
		telPasswordHidden = false;
		telShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_eye));

		RelativeLayout rl = (RelativeLayout) telPage
				.findViewWithTag("azplg_register_by_tel_rl_username");

		RelativeLayout rl2 = (RelativeLayout) telPage
				.findViewWithTag("azplg_register_by_tel_rl_tel_code");

		RelativeLayout rl3 = (RelativeLayout) telPage
				.findViewWithTag("azplg_register_by_tel_rl_password");

		rl.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		rl2.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		rl3.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		// The code button is styled with ViewStyles before its click handler is attached, and the
		// same pattern is used for the register button below.
		ViewStyles.applyGreenButton(getCodeButton, this);
		getCodeButton.setOnClickListener(this);

		telRegisterButton = (Button) telPage
				.findViewWithTag("azplg_register_by_tel_btn_register_by_tel");
		ViewStyles.applyBlueButton(telRegisterButton, this);

		telRegisterButton.setOnClickListener(this);
	}

	private void initNamePage() {

		namePage = inflate(R.layout.register_by_name);

		scrollView = new InterceptScrollView(getApplicationContext());
		scrollView.addView(namePage, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		nameEdit = (EditText) namePage
				.findViewWithTag("azplg_register_by_name_et_username");

		nameEdit.setOnEditorActionListener(this);
		nameEdit.setOnFocusChangeListener(this);

		namePasswordEdit = (EditText) namePage
				.findViewWithTag("azplg_register_by_name_et_password_name");

		namePasswordEdit.setOnEditorActionListener(this);
		namePasswordEdit.setOnFocusChangeListener(this);

		namePasswordEdit.setInputType(0x00000091);

		// Same filtering and typeface logic as the phone password watcher, driven by
		// namePasswordHidden instead.
		namePasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() == 0) {
					namePasswordEdit.setTypeface(Typeface.MONOSPACE);
				} else if (namePasswordHidden) {
					namePasswordEdit.setTypeface(Typeface.MONOSPACE);
				} else {
					namePasswordEdit.setTypeface(Typeface.DEFAULT);
				}

				// drop characters that are not allowed in a password
				if (s != null && s.length() > 0) {
					String _s = s.toString();
					StringBuffer sb = new StringBuffer();
					for (char c : _s.toCharArray()) {
						if (BbsUrlChecker.isValidChar(c)) {
							sb.append(c);
						}
					}
					String __s = sb.toString();
					if (__s == null || __s.length() == 0) {
						namePasswordEdit.setText("");
					}
					if (__s != null && __s.length() > 0
							&& __s.length() != s.length()) {
						namePasswordEdit.setText(__s);
					}
				}
				String s_ = namePasswordEdit.getText().toString();
				if (!TextUtils.isEmpty(s_)) {
					int length = s_.length();
					namePasswordEdit.setSelection(length);
				}
			}
		});
		nameShowPasswordView = (ImageView) namePage
				.findViewWithTag("azplg_register_by_name_iv_show_password_name");
		nameShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_closeeye));
		nameAgreementText = (TextView) namePage
				.findViewWithTag("azplg_register_by_name_tv_user_agreement");
		nameAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		nameAgreementText.setText("《示例用户协议》");
		nameAgreementText.setOnClickListener(this);
		nameShowPasswordView.setOnClickListener(this);

		nameErrorText = (TextView) namePage
				.findViewWithTag("azplg_register_by_name_tv_error_name_info");
		nameRegisterButton = (Button) namePage
				.findViewWithTag("azplg_register_by_name_btn_register_by_name");
		ViewStyles.applyBlueButton(nameRegisterButton, this);
		nameRegisterButton.setOnClickListener(this);
		// The QQ and Weibo icons open OpenLoginPage with LOGIN_TYPE 1 and 2 respectively; see
		// onClick.
		qqLoginButton = (ImageView) namePage
				.findViewWithTag("azplg_register_by_name_iv_qq_login");

		weiboLoginButton = (ImageView) namePage
				.findViewWithTag("azplg_register_by_name_iv_weibo_login");

		qqLoginButton.setOnClickListener(this);
		qqLoginButton.setImageDrawable(getDrawable(R.drawable.bg_qq_login));
		weiboLoginButton.setOnClickListener(this);
		weiboLoginButton.setImageDrawable(getDrawable(R.drawable.bg_weibo_login));

		RelativeLayout rl = (RelativeLayout) namePage
				.findViewWithTag("azplg_register_by_name_rl_username");

		RelativeLayout rl3 = (RelativeLayout) namePage
				.findViewWithTag("azplg_register_by_name_rl_password");

		rl.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		rl3.setBackgroundDrawable(getDrawable(R.drawable.bg_input));

		// Measuring with zero specs, which means unspecified in both directions, yields the form's
		// natural height, used for the portrait pager height.
		namePage.measure(0, 0);
		pageHeight = namePage.getMeasuredHeight();
	}

	private void initPager() {

		pages = new ArrayList<View>();

		// Position 0 is the name form and position 1 the phone form; onPageSelected and the tab
		// clicks rely on this order.
		pages.add(scrollView);
		pages.add(scrollView2);

		// The phone form stays hidden until its tab is selected or a drag starts in
		// onPageScrollStateChanged.
		telPage.setVisibility(View.GONE);
		viewPager = new ViewPager(getActivity());
		viewPager.setOnPageChangeListener(this);
		pagerAdapter = new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns the view itself as the page key, which is what the identity check in
				// isViewFromObject expects.
				container.addView(pages.get(position));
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
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pages.get(position));
			}
		};

		viewPager.setAdapter(pagerAdapter);

		// Portrait uses the measured form height and landscape a fixed 200dp;
		// onConfigurationChanged repeats the same choice when the orientation changes.
		if (isPortrait()) {
			rlLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT,pageHeight);
		}else {
			rlLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, SystemInfo.dipToPx(getActivity(), 200.0F));

		}
	}

	private void bindViews(View view) {

		registerByNameTab = (TextView) view
				.findViewWithTag("azplg_azuc_register_window_tv_register_by_name");
		registerByTelTab = (TextView) view
				.findViewWithTag("azplg_azuc_register_window_tv_register_by_tel");

		backButton2 = (ImageView) view
				.findViewWithTag("azplg_azuc_register_window_iv_register_back");
		TextView titleText = (TextView) view
				.findViewWithTag("azplg_azuc_register_window_tv_login_title");

		divider1_line = view
				.findViewWithTag("azplg_azuc_register_window_divider_left_up");
		divider1_line2 = view
				.findViewWithTag("azplg_azuc_register_window_divider_left_down");
		divider2_line = view
				.findViewWithTag("azplg_azuc_register_window_divider_right_up");
		divider2_line2 = view
				.findViewWithTag("azplg_azuc_register_window_divider_right_down");

		rlLayout = (LinearLayout) view
				.findViewWithTag("azplg_azuc_register_window_rl_content");

		// This dialog is dismissed when the username result arrives as message 16 or 17.
		showLoadingDialog(true);
		loadSuggestedUsername();
		backButton2.setImageDrawable(getDrawable(R.drawable.ic_back));

		ViewStyles.applyTitleStyle(titleText);

		registerByNameTab.setOnClickListener(this);
		registerByTelTab.setOnClickListener(this);
		backButton2.setOnClickListener(this);
	}

	/**
	 * Restyles the tabs for currentPage: the active label and its upper divider get the blue
	 * rgb(30, 186, 255), the other label turns grey, and each divider pair swaps which line is
	 * visible. It then makes the active tab's first field focusable and opens the keyboard on it;
	 * the phone branch also sends the one-time stat event.
	 */
	public void getVerticalMargin() {

		if (currentPage == namePageIndex) {
			registerByNameTab.setTextColor(Color.rgb(30, 186, 255));
			divider1_line.setBackgroundColor(Color.rgb(30, 186, 255));
			registerByTelTab.setTextColor(0xFFA6A6A6);
			divider2_line.setBackgroundColor(0xFFECECEC);

			divider1_line.setVisibility(View.VISIBLE);
			divider2_line.setVisibility(View.GONE);
			divider2_line2.setVisibility(View.VISIBLE);
			divider1_line2.setVisibility(View.GONE);
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);

			showSoftInput(nameEdit);
		} else {
			reportPageOnce();
			registerByNameTab.setTextColor(0xFFA6A6A6);
			divider1_line.setBackgroundColor(0xFFECECEC);
			registerByTelTab.setTextColor(Color.rgb(30, 186, 255));
			divider2_line.setBackgroundColor(Color.rgb(30, 186, 255));

			divider1_line.setVisibility(View.GONE);
			divider2_line.setVisibility(View.VISIBLE);
			divider2_line2.setVisibility(View.GONE);
			divider1_line2.setVisibility(View.VISIBLE);
			telInput.setFocusable(true);
			telInput.setFocusableInTouchMode(true);

			showSoftInput(telInput);
		}

	}

	/**
	 * Set by reportPageOnce, so the stat event is sent at most once per page instance.
	 */
	boolean agreementShown = false;
	private void reportPageOnce(){
		if(agreementShown){
			return;
		}
		agreementShown = true;
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode102_100);
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onPageSelected(int arg0) {

		Logger.debug("onPageSelected " + arg0);

		// The keyboard is closed before switching so it does not stay attached to a field on the
		// page being hidden.
		closeInput();
		// Position 0 selects the name form; each branch hides the other form's error text and view
		// so only the active form shows.
		if (arg0 == 0) {
			currentPage = namePageIndex;

			telErrorText.setVisibility(View.GONE);
			telPage.setVisibility(View.GONE);
			namePage.setVisibility(View.VISIBLE);

		} else {
			currentPage = telPageIndex;
			nameErrorText.setVisibility(View.GONE);
			telPage.setVisibility(View.VISIBLE);
			namePage.setVisibility(View.GONE);
		}

		getVerticalMargin();
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
	}

	@Override
	public void addFullView(RelativeLayout rl, View headerView) {
		rl.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first for every click; the tab branches set currentPage and restyle
		// before scrolling, so the tabs update at once rather than waiting for onPageSelected.
		if (backButton2 == v) {
			finishPage();
		} else if (registerByNameTab == v) {
			currentPage = namePageIndex;
			getVerticalMargin();
			viewPager.setCurrentItem(0, true);
		} else if (registerByTelTab == v) {
			currentPage = telPageIndex;
			getVerticalMargin();
			viewPager.setCurrentItem(1, true);
		} else if (v == getCodeButton) {
			// Set before validation, so even a rejected phone number counts as a code request for
			// validateRegister.
			codeRequested = true;
			String tel = telInput.getText().toString();
			tel = tel.trim();
			if (BbsUrlChecker.validatePhone(tel, this)) {
				// Only one SMS observer is registered at a time: the previous one is removed
				// before a new one is created, and the last one is removed in onPageDestory.
				if (smsObserver != null) {
					getActivity().getContentResolver().unregisterContentObserver(
							smsObserver);
				}
				smsObserver = new SmsCodeObserver(getActivity(), new Handler(),
						telCodeEdit);
				getActivity().getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, smsObserver);
				// The trimmed phone number goes in the body with link "0"; the countdown then
				// comes back through onProgress as message 1.
				registerRequest.setBody(tel);
				registerRequest.setLink("0");
				presenter.startAuthTask(getMainActivityProxy(), registerRequest);
			}
		} else if (telRegisterButton == v) {
			String tel = telInput.getText().toString();
			String password = telPasswordEdit.getText().toString();
			String code = telCodeEdit.getText().toString();
			tel = tel.trim();
			password = password.trim();
			code = code.trim();
			String error = BbsUrlChecker.validateRegister(tel, password, code,
					this, codeRequested);
			// An empty error string means the input passed; phone registration sends no user name,
			// agree flag "1", and the label from the code request as the validation value.
			if (TextUtils.isEmpty(error)) {
				submitRegister(null, password, "1", tel,
						registerRequest.getLabel(), code);
			} else {
				telErrorText.setText(error);
				telErrorText.setVisibility(View.VISIBLE);
			}
		} else if (nameRegisterButton == v) {
			// Both fields are trimmed before validation, so surrounding spaces never reach the
			// request.
			String username = nameEdit.getText().toString().trim();
			String password = namePasswordEdit.getText().toString().trim();
			String error = BbsUrlChecker.validateName(username, password, this);
			if (TextUtils.isEmpty(error)) {
				registerByName(username, password);
			} else {
				nameErrorText.setText(error);
				nameErrorText.setVisibility(View.VISIBLE);
			}
		} else if (v == nameShowPasswordView) {
			// Unmasking uses input type 0x00000091 and the default face only when there is text;
			// masking uses 0x00000081 with monospace. The caret is moved to the end after either
			// switch.
			if (namePasswordHidden) {
				namePasswordHidden = false;
				namePasswordEdit.setInputType(0x00000091);
				if (namePasswordEdit.getText().length() > 0) {
					namePasswordEdit.setTypeface(Typeface.DEFAULT);
				} else {
					namePasswordEdit.setTypeface(Typeface.MONOSPACE);
				}

				nameShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_eye));
			} else {
				namePasswordHidden = true;
				namePasswordEdit.setInputType(0x00000081);
				namePasswordEdit.setTypeface(Typeface.MONOSPACE);
				nameShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_closeeye));
			}
			String password = namePasswordEdit.getText().toString();
			if (!TextUtils.isEmpty(password)) {
				namePasswordEdit.setSelection(password.length());
			}
		} else if (telShowPasswordView == v) {
			if (telPasswordHidden) {
				telPasswordHidden = false;
				telPasswordEdit.setInputType(0x00000091);
				if (telPasswordEdit.getText().length() > 0) {
					telPasswordEdit.setTypeface(Typeface.DEFAULT);
				} else {
					telPasswordEdit.setTypeface(Typeface.MONOSPACE);
				}
				telShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_eye));
			} else {
				telPasswordHidden = true;
				telPasswordEdit.setInputType(0x00000081);
				telPasswordEdit.setTypeface(Typeface.MONOSPACE);
				telShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_closeeye));
			}
			String password = telPasswordEdit.getText().toString();
			if (!TextUtils.isEmpty(password)) {
				telPasswordEdit.setSelection(password.length());
			}
		} else if (qqLoginButton == v) {
			// Both social buttons open the same page and differ only in LOGIN_TYPE.
			Intent intent = new Intent();
			intent.putExtra("LOGIN_TYPE", 1);
			getMainActivityProxy().startPage(OpenLoginPage.class, intent);
		} else if (weiboLoginButton == v) {
			Intent intent = new Intent();
			intent.putExtra("LOGIN_TYPE", 2);
			getMainActivityProxy().startPage(OpenLoginPage.class, intent);
		} else if (nameAgreementText == v) {
			// Both agreement links open the same configured URL with title "用户协议" and type 2.
			startWebPageWithType(SdkPreferences.getInstance(getActivity())
					.getUserAgreeUrl(), "用户协议", 2);
		} else if (v == telAgreementText) {
			startWebPageWithType(SdkPreferences.getInstance(getActivity())
					.getUserAgreeUrl(), "用户协议", 2);
		}

	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	private void registerByName(final String username, final String pwd) {

		// Name registration sends agree flag "0" and empty strings for the phone number,
		// validation value and code.
		submitRegister(username, pwd, "0", "", "", "");
	}

	@SuppressLint("NewApi")
	private void submitRegister(final String username, final String pwd,
			final String agree, final String tel, final String telValidate,
			final String code) {
		// Both register buttons are blocked while a request runs and unblocked at the end of the
		// task, whatever the status.
		nameRegisterButton.setClickable(false);
		telRegisterButton.setClickable(false);

		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				RegisterRequest r = new RegisterRequest(getMainActivityProxy(), pwd,
						agree, username, tel, telValidate, code, fromType);
				// Only 200 counts as success; -1 gets no message and no failure count; any other
				// status is a counted failure.
				int status = r.execute();

				if (status == 200) { // 注册成功
					registerFailCount = 0;
					String registerSuccess = getString(R.string.anzhi_user_reg_success);

					showToastSafe(registerSuccess,Toast.LENGTH_SHORT);
					String s3 = getString(R.string.anzhi_normal_reg_tip2);
					showToastSafe(s3,Toast.LENGTH_LONG);
					NoticeManager.start((UserAccount)r.getData(), RegisterPage.this, getMainActivityProxy(), 200, "登录成功", false);
					
					Intent intent = getIntent();
					// A page opened from a gift push continues to GiftDetailPage with the same
					// gift info; otherwise the page stack is closed.
					if (intent != null&& TextUtils.equals("PUSH_GIFT", intent.getStringExtra("FROM_TAG"))) {
						
						GiftbagInfo info = intent.getParcelableExtra("GIFTINFO");
						
						 Intent i = new Intent();
						 i.putExtra("GIFTINFO", info);
						 i.putExtra("FROM_TAG", 3);	
						 
						 i.putExtra("IS_FROM_VIP", false);
						 
						 startPage(GiftDetailPage.class,i, true);
					}else {
						// With fromType 1 every stacked page except WebH5GameActivity pages is
						// finished; the stack is first copied to an array so the loop walks a
						// fixed snapshot even if finishPage changes the stack.
						if (fromType == 1) {
							Stack<PluginPage> pageStack = getMainActivityProxy().getPageStack();
							if (pageStack != null && pageStack.size() > 0) {
								PluginPage[] array = new PluginPage[pageStack.size()];
								pageStack.toArray(array);
								for (int i = 0; i < array.length; i++) {
									if (!(array[i] instanceof WebH5GameActivity)) {
										array[i].finishPage();
									}
								}
							}
						}else {
							finishAllPage();
						}
					}
				} else if(status!=-1){
					
					registerFailCount++;
					
					// The failure page opens on the fifth failure and, since the count is only
					// reset on success, again on every later one: a sixth failure gives 6 and
					// opens it once more.
					if (registerFailCount >= 5) {
						startPage(LoginOrRegisterFailPage.class,null,true);
					}
					
					String message = r.getMessage();
					if(TextUtils.isEmpty(message)){
						message = getString(R.string.anzhi_register_fail_2);
					}
					showToastSafe(message,Toast.LENGTH_SHORT);

					// The error is routed to the active tab's error text: message 18 for the name
					// form, 19 for the phone form.
					if (currentPage == namePageIndex) {

						postMessage(18, message);
					} else {

						postMessage(19, message);
					}
				}

				nameRegisterButton.setClickable(true);
				telRegisterButton.setClickable(true);
			}
		});
	}

	@Override
	public boolean isCloseButtonVisible() {
		return false;
	}

	private void loadSuggestedUsername() {

		// The suggested name is stored in generatedUsername and posted as message 16; any non-200
		// status posts the server message as 17.
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				RandomLoginNameRequest r = new RandomLoginNameRequest(
						getMainActivityProxy());
				int status = r.execute();

				String message = r.getMessage();

				if (status == 200) {
					generatedUsername = (String) r.getData();
					postMessage(16, generatedUsername);
				} else {
					postMessage(17, message);
				}
			}
		});
	}

	/**
	 * Builds a six-digit string from SecureRandom, one decimal digit at a time, e.g. "048213";
	 * string concatenation keeps leading zeros. It becomes the initial name-form password in
	 * message 16.
	 */
	private String randomCode() {
		Random r = new SecureRandom();
		String code = "";
		while (code.length() < 6) {
			code += r.nextInt(10);
		}
		return code;
	}

	// message codes: 1 = auth code countdown, 16 = username loaded,
	// 17 = username failed, 18 = name register error, 19 = tel register error
	@Override
	public void onProgress(int p, int progress) {

		// The runner's code and value are forwarded unchanged as a message code and payload, so
		// they are handled in onHandleMessage rather than where the runner calls this.
		postMessage(p, progress);
	}

	@Override
	public void onHandleMessage(Message msg) {

		switch (msg.what) {
		case 16:
			dismissLoadingDialog();
			String username = msg.obj.toString();
			// Names containing "@" and empty names are ignored; otherwise the name is filled, the
			// password is made visible and set to a random six-digit code, and the register button
			// is enabled.
			if (!username.contains("@")&&!TextUtils.isEmpty(username)) {
				nameEdit.setText(username);
				Selection.setSelection(nameEdit.getText(),username.length());
				namePasswordHidden = false;
				namePasswordEdit.setInputType(0x00000091);
				nameShowPasswordView.setImageDrawable(getDrawable(R.drawable.ic_eye));
				String code = randomCode();
				namePasswordEdit.setText(code);
				nameRegisterButton.setEnabled(true);
			}

			break;
		case 17:
			dismissLoadingDialog();
			String fail = (String) msg.obj;
			// An empty server message falls back to the local "username failed" string, shown both
			// as a toast and as the name form's error text.
			if(TextUtils.isEmpty(fail)){
				fail = getString(R.string.anzhi_username_failed);
			}
			showToastSafe(fail);
			nameErrorText.setText(fail);
			nameErrorText.setVisibility(View.VISIBLE);
			break;
		case 18:
			nameErrorText.setText((String) msg.obj);
			nameErrorText.setVisibility(View.VISIBLE);
			break;
		case 19:
			telErrorText.setText((String) msg.obj);
			telErrorText.setVisibility(View.VISIBLE);
			break;
		// One starting value drives the whole countdown: each non-zero value locks the code button
		// and phone field, shows the waiting text and posts value minus one after 1000 ms. For
		// example, 60 posts 59 and so on down to 0, which restores the button text and unlocks
		// both. A null payload is ignored.
		case 1: {
			Integer second = (Integer) msg.obj;
			if (second != null) {
				if (second == 0) {
					getCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
					getCodeButton.setEnabled(true);
					telInput.setEnabled(true);
					telInput.setFocusable(true);
					telInput.setFocusableInTouchMode(true);
				} else {
					Logger.debug("time = " + second);
					getCodeButton.setEnabled(false);
					getCodeButton.setFocusable(false);
					telInput.setEnabled(false);
					telInput.setFocusable(false);
					String s = getString(R.string.anzhi_get_authcode_waiting_txt,
							String.valueOf(second));
					getCodeButton.setText(s);
					final Integer nextValue = Integer.valueOf(second - 1);
					postDelayed(new Runnable() {

						@Override
						public void run() {
							postMessage(1, nextValue);
						}
					}, 1000L);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageDestory() {
		// Creates a runner only so removeListener has a receiver when the content view was never
		// built.
		if (presenter == null) {
			presenter = new AuthTaskRunner();
		}
		presenter.removeListener(this);
		if (smsObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					smsObserver);
		}
		super.onPageDestory();
	}

	@Override
	protected int getScreenOrientation() {
		if (getMainActivityProxy().getOrientation() == 1) {
			return 1;
		} else {
			return 4;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hides the keyboard before re-laying out; any exception is swallowed, such as when no
		// view has focus and getCurrentFocus returns null.
		try {
			((InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
		// The pager is removed and added back with the height for the new orientation, the same
		// rule initPager uses.
		rlLayout.removeView(viewPager);
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			rlLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, SystemInfo.dipToPx(getActivity(), 200.0F));
		} else{
			//竖屏
			rlLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Logger.debug("onPageScrollStateChanged " + arg0);
		// While the user drags, both forms are made visible so the neighbouring page shows during
		// the swipe; onPageSelected hides the other one again once a page settles.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
			namePage.setVisibility(View.VISIBLE);
			telPage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each of the five input fields is passed to setEditText on both focus gain and focus
		// loss, since hasFocus is not checked.
		if (telInput == v) {

			setEditText(telInput);
		} else if (telCodeEdit == v) {
			setEditText(telCodeEdit);
		} else if (telPasswordEdit == v) {
			setEditText(telPasswordEdit);
		} else if (nameEdit == v) {
			setEditText(nameEdit);
		} else if (namePasswordEdit == v) {
			setEditText(namePasswordEdit);
		}
	}

}
