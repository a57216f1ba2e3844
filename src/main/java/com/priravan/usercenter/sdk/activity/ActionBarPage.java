/*
 * Base class for the user center's plugin pages. onPageCreate builds a translucent root holding an
 * inflated action bar shell (close, back, title and function views found by tag), and puts the
 * subclass's createContentView result in its main area. Subclasses tune the page through small
 * overridable hooks. Close and back clicks pass through interception hooks before finishing this
 * page, returning to a user center page, or finishing all pages. It also offers shared helpers: a
 * handler feeding onHandleMessage, a thread-aware loading dialog, app launch and download, logout,
 * and daily-capped pay and bind guides whose counters share one per-user last-shown-day
 * preference.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import unnamed.NetworkManager;
import unnamed.BackgroundProcessKiller;
import unnamed.CustomDialog;
import unnamed.DownloadManager2;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.SdkPreferences;
import unnamed.SystemInfo;
import unnamed.ViewStyles;
import unnamed.VipInfo;
import unnamed.VipInfoRequest;

/**
 * Each page is both the click listener for its own action bar views and an editor action listener
 * that subclasses can attach to their inputs.
 */
public abstract class ActionBarPage extends PluginPage implements OnClickListener, OnEditorActionListener {

	protected RelativeLayout rootLayout;

	private View actionBarView;

	protected RelativeLayout actionBarLayout;

	protected RelativeLayout mainLayout;

	protected ImageView closeButton;

	protected ImageView backButton;

	protected TextView titleView;

	protected ImageView functionButton;

	protected TextView functionText;

	private LoadingDialog loadingDialog;

	protected EditText editText;

	/**
	 * Created without a looper argument, so it delivers on the looper of the thread that
	 * constructs the page; postEmptyMessage and postMessage send here, and every message ends in
	 * onHandleMessage, which subclasses override.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	/**
	 * Static and overwritten by every onPageCreate, so it points at the most recently created
	 * page, not necessarily the one on top of the stack.
	 */
	public static ActionBarPage currentInstance;

	@Override
	public void onPageCreate(Intent intent) {
		currentInstance = this;

		// Soft input mode and orientation are applied here and again in onPageResume, so a page
		// coming back to the top restores its own settings after another page changed them.
		getActivity().getWindow().setSoftInputMode(getSoftInputMode());
		getActivity().setRequestedOrientation(getScreenOrientation());

		// set background
		rootLayout = new RelativeLayout(getActivity());
		rootLayout.setPadding(0, 0, 0, getBottomPadding());

		// A tap on the dimmed area around the box finishes the page only when canFinishPage allows
		// it; with the default false, such taps close nothing.
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canFinishPage())
					finishPage();
			}
		});
		setPageContentView(rootLayout);

		// set actionbar
		if (isAdLayout()) {
			actionBarView = inflate(R.layout.azuc_actionbar_ad);
		} else {
			actionBarView = inflate(R.layout.azuc_actionbar);
		}

		// set actionbar layout
		actionBarLayout = (RelativeLayout) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_rl_actionbar");
		// The shell's views are looked up by tag with the same tags whichever layout isAdLayout
		// chose, so both layouts must carry every one of these tags.
		actionBarLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_ab));
		if (!isActionBarVisible()) {
			actionBarLayout.setVisibility(View.GONE);
		}
		actionBarLayout.setOnClickListener(this);
		// close button
		closeButton = (ImageView) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_close");
		closeButton.setImageDrawable(getDrawable(R.drawable.close_bg));
		closeButton.setOnClickListener(this);
		if (!isCloseButtonVisible()) {
			closeButton.setVisibility(View.GONE);
		}

		// back button
		backButton = (ImageView) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_back");
		backButton.setImageDrawable(getDrawable(R.drawable.arrow_bg_left));
		backButton.setOnClickListener(this);

		titleView = (TextView) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_tv_title");
		// The title is set only when getPageTitle is non-empty, so anything a subclass needs for
		// its title must be ready before it calls super.onPageCreate.
		if (!TextUtils.isEmpty(getPageTitle())) {
			setTitleText(getPageTitle());
		}

		mainLayout = (RelativeLayout) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_rl_main");
		mainLayout.setOnClickListener(this);

		ViewStyles.applyWhiteTitleStyle(titleView);

		functionButton = (ImageView) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_function");
		functionText = (TextView) actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_tv_function");

		// set content
		View messageView = createContentView();
		// When createContentView returns null, the shell is never added to rootLayout, so the page
		// shows only the dimmed background.
		if (messageView != null) {
			mainLayout.setBackgroundDrawable(getActionBarBackground());
			addFullView(mainLayout, messageView);

			LayoutParams messageBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// getVerticalMargin gives 2dp above and below in landscape and 4dp otherwise.
			messageBoxParams.setMargins(0, getVerticalMargin(), 0, getVerticalMargin());
			messageBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			rootLayout.addView(actionBarView, messageBoxParams);
		}

	}

	public boolean isAdLayout() {
		return false;
	}

	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg1);
	}

	public abstract View createContentView();

	public MainActivityProxy getMainActivityProxy() {
		return (MainActivityProxy) getMainPluginVirtualActivity();
	}

	@Override
	public int getPageDefaultBackgroundColor() {
		// ARGB value: black at alpha 0x22, about 13% opacity, so the host screen shows through
		// behind the box.
		return 0x22000000;
	}

	public int getBottomPadding() {
		return dip2px(8);
	}

	public boolean isProxyEnabled() {
		// Reads the proxy's logged-in flag, which setProxyActive writes.
		return getMainActivityProxy().isLoggedIn();
	}

	/**
	 * 显示软键盘
	 * 
	 * @param editText
	 */
	public void showSoftInput(final EditText editText) {
		try {
			final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}

			// showSoftInput returns false when the view cannot take input yet, often right after
			// layout; one retry 50 ms later covers that case, and the retry's result is ignored.
			if (!imm.showSoftInput(editText, 0)) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						imm.showSoftInput(editText, 0);
					}
				}, 50);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void setProxyActive(boolean b) {
		getMainActivityProxy().setLoggedIn(b);
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public String getAppKey() {
		return SdkPreferences.getInstance(getActivity()).getAppKey();
	}

	public String getCipherKey() {
		return SdkPreferences.getInstance(getActivity()).getAppSecret();
	}

	public void onCallbackResult(int responseCode, String responseMessage) {
	}

	public boolean isPortrait() {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	private int getVerticalMargin() {
		SystemInfo.dipToPx(getActivity(), 4);
		return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? SystemInfo.dipToPx(getActivity(), 2) : SystemInfo.dipToPx(getActivity(), 4);
	}

	/**
	 * 添加弹窗内容
	 * 
	 * @param messageBox
	 */
	public void addFullView(RelativeLayout messageBox, View messageView) {
		messageBox.addView(messageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		if (closeButton == v) {
			// Input is closed before the interception check, so the keyboard goes away even when a
			// subclass consumes the click.
			closeInput();
			if (isCloseIntercepted()) {
				return;
			}

			// If the top page is already a user center page, only that page is finished.
			if (getMainPluginVirtualActivity().getCurrentPage() instanceof UserCenterPage) {
				finishPage();
			} else {
				// look for a finishable user center page further down the stack
				boolean hasUserCenterPage = false;
				// Scans the stack from the bottom up, in Vector order, for a user center page that
				// can finish; the first match ends the search.
				Stack<PluginPage> pageStack = getMainPluginVirtualActivity().getPageStack();
				if (pageStack != null && pageStack.size() > 0) {
					Iterator<PluginPage> iter = pageStack.iterator();
					while (iter.hasNext()) {
						PluginPage page = iter.next();
						if (page.canFinish() && page instanceof UserCenterPage) {
							hasUserCenterPage = true;
							break;
						}
					}
				}
				// A logged-in user with such a page goes back to the user center; otherwise every
				// page is finished.
				if (getMainActivityProxy().isLoggedIn() && hasUserCenterPage) {
					startPage(UserCenterPage.class, true);
				} else {
					finishAllPage();
				}
			}
		} else if (v == backButton) {
			closeInput();
			if (isBackIntercepted()) {
				return;
			}
			finishPage();
		}
	}

	public boolean isCloseIntercepted() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is ever consumed here, and only when isBackIntercepted is true, so the
		// hardware key and the bar's back button share the same hook.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackIntercepted()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected boolean isBackIntercepted() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
	}

	public void showCloseButton() {
		// Honors isCloseButtonVisible, so a page that hides its close button by design keeps it
		// hidden; the null check covers calls made before onPageCreate built the view.
		if (isCloseButtonVisible() && closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideCloseButton() {
		closeButton.setVisibility(View.GONE);
	}

	public void hideAllCloseButtons() {
		// Walks the proxy's whole page stack, so every stacked page changes its close button, not
		// just this one; each page is cast to ActionBarPage.
		Stack<PluginPage> pageStack = getMainActivityProxy().getPageStack();
		if (pageStack != null && pageStack.size() > 0) {
			Iterator<PluginPage> iter = pageStack.iterator();
			while (iter.hasNext()) {
				PluginPage page = iter.next();
				((ActionBarPage) page).hideCloseButton();
			}
		}
	}

	public void showAllCloseButtons() {
		Stack<PluginPage> pageStack = getMainActivityProxy().getPageStack();
		if (pageStack != null && pageStack.size() > 0) {
			Iterator<PluginPage> iter = pageStack.iterator();
			while (iter.hasNext()) {
				PluginPage page = iter.next();
				((ActionBarPage) page).showCloseButton();
			}
		}
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	public void onPageResume() {
		getActivity().getWindow().setSoftInputMode(getSoftInputMode());
		getActivity().setRequestedOrientation(getScreenOrientation());
	}

	protected int getScreenOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	@Override
	public void onPagePause() {
		closeInput();
	}

	@Override
	public void onPageDestory() {
		// Dismisses a dialog that is still showing so it does not outlive the page's window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			dismissLoadingDialog();
		}
	}

	public void onSessionExpired(String message) {
		if (TextUtils.isEmpty(message)) {
			// Falls back to a fixed notice when no message was given.
			showToastSafe("登录信息已失效，请重新登录", Toast.LENGTH_SHORT);
		} else {
			showToastSafe(message, Toast.LENGTH_SHORT);
		}
		// Logs out through the proxy first and then opens the login page.
		getMainActivityProxy().logoutAndCallback(true, false);
		startPage(LoginPage.class, true);
	}

	public boolean isActionBarVisible() {
		return true;
	}

	public boolean isCloseButtonVisible() {
		return true;
	}

	public void notifySdkCallback(int responseCode, String message) {
		getMainActivityProxy().callbackSdk(responseCode, message);
	}

	public boolean launchApp(String packageName) {
		// Returns true only when one of the two startActivity calls completes without throwing;
		// every exception is logged and none is rethrown.
		boolean isSuccess = false;

		try {
			// 获取要打开应用程序的意图
			Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			/*
			 * ①在手机上打开指定包名应用程序 ②如果包名不存在，手机上没有安装不存在包名的程序将会抛异常
			 */

			try {
				// A null launch intent, which the package manager returns for a package that is
				// missing or has no launcher entry, makes this line throw; the catch then skips
				// the fallback because intent is still null, and the result is false.
				intent.setAction("android.intent.action.MAIN");
				// NEW_TASK is required because the start goes through the application context
				// rather than an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// ③打开应用程序
				getApplicationContext().startActivity(intent);
				// ①如果没有打指定应用程序的意图，就异常了

				isSuccess = true;

			} catch (Exception e) {
				Logger.error(e);

				// Fallback path: query the package's launcher activities and start the first one
				// explicitly by package and class name.
				if (intent != null) {
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setPackage(packageName);

					List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
					if (resolveInfos.size() > 0) {
						ResolveInfo launchAch = resolveInfos.get(0);
						if (launchAch != null) {
							// ②得到"包名/类名"
							String className = launchAch.activityInfo.packageName;
							String className2 = launchAch.activityInfo.name;
							ComponentName cn = new ComponentName(className, className2);

							intent.setComponent(cn);
							intent.setAction("android.intent.action.MAIN");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							getApplicationContext().startActivity(intent);
							isSuccess = true;
						}
					}
				}
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return isSuccess;
	}

	public abstract String getPageTitle();

	public void setTitleText(String text) {
		if (text != null && titleView != null) {
			// Titles longer than 12 characters get 38dp left and 24dp right padding. For example,
			// a 13-character title gets that padding, while a 12-character one gets none.
			if (text.length() > 12) {
				titleView.setPadding(dip2px(38), 0, dip2px(24), 0);
			} else {
				titleView.setPadding(0, 0, 0, 0);
			}
			titleView.setText(text);
		}
	}

	public void onHandleMessage(Message message) {
	}

	public void postEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void postMessage(int what, Object obj) {
		// obtainMessage takes a pooled Message, and sendToTarget queues it on this page's handler.
		handler.obtainMessage(what, obj).sendToTarget();
	}

	// The names the pages' helper classes use for postEmptyMessage, postMessage and getMainActivityProxy.
	public void sendHandlerMessage(int what) {
		postEmptyMessage(what);
	}

	public void sendHandlerMessageWithObject(int what, Object obj) {
		postMessage(what, obj);
	}

	public MainActivityProxy getProxy() {
		return getMainActivityProxy();
	}

	public boolean canFinishPage() {
		// Default false; rootLayout's click listener consults it.
		return false;
	}

	public void startWebPage(String url, String title) {
		startWebPageWithType(url, title, 1);
	}

	/**
	 * type is the LoadUrlWebPage orientation: 2 follows the host, other values keep the page's own.
	 */
	public void startWebPageWithType(String url, String title, int type) {
		Intent intent = new Intent();
		intent.putExtra(LoadUrlWebPage.titleExtra, title);
		intent.putExtra(LoadUrlWebPage.noticeExtra, url);
		intent.putExtra(LoadUrlWebPage.orientationExtra, type);
		startPage(LoadUrlWebPage.class, intent);
	}

	/**
	 * Static and shared by all pages; logout resets it to false first.
	 */
	public static Boolean logoutFlag = false;

	protected void logout() {
		logoutFlag = false;

		// Tears down the pop, floating widget, overlay, timers and background process killer,
		// pauses every download, and finishes all pages. Only then does it report code 4 through
		// the SDK callback.
		getMainActivityProxy().refreshPop();
		if (getMainActivityProxy().getFloatingWidget() != null) {
			getMainActivityProxy().getFloatingWidget().dismiss();
		}

		if (getMainActivityProxy().getGameOverlayHelper() != null) {
			getMainActivityProxy().getGameOverlayHelper().hide(true);
		}

		NoticeManager.stopTimer();
		getMainActivityProxy().cancelHookMarketTimer();

		BackgroundProcessKiller.stopKillSwitch();

		DownloadManager2.getInstance(getActivity()).pauseAll();
		finishAllPage();

		notifySdkCallback(4, null);

	}

	public void onTextAfterChanged(Editable s) {

	}

	public void onTextBeforeChanged(CharSequence s, int start, int count, int after) {

	}

	protected void onTextChangedAt(int id, CharSequence s) {

	}

	protected TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The change is attributed to whichever view holds focus, so one watcher can serve
			// several fields, and onTextChangedAt tells them apart by id; if no view has focus,
			// the change is dropped.
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				int id = view.getId();
				onTextChangedAt(id, s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			onTextBeforeChanged(s, start, count, after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextAfterChanged(s);
		}

	};

	public boolean shouldShowGuide() {
		String tel = SdkPreferences.getInstance(getActivity()).getUserInfo().getUserTel();

		// Returns true only for a user with no phone number whose VIP request returns 200 with
		// sortId below 1 and a count at or above the configured minimum; any other status gives
		// false.
		if (!TextUtils.isEmpty(tel)) {
			return false;
		}

		VipInfoRequest vipInfoRequest = new VipInfoRequest(getMainActivityProxy());

		if (vipInfoRequest.execute() == 200) {
			VipInfo appDetail = (VipInfo) vipInfoRequest.getData();
			if (appDetail.getSortId() >= 1) {
				return false;
			}
			if (appDetail.getCount() >= SdkPreferences.getInstance(getActivity()).getMinVipValue()) {
				return true;
			}
		}

		return false;
	}

	public void handleGuideResult(int tag, boolean isShow) {
		if (isShow) {
			showGuideByType(tag);
		}
	}

	public void showGuideByType(int tag) {
		// Guides are considered only for logged-in users whose auth status is 0.
		if (!getMainActivityProxy().isLoggedIn()) {
			return;
		}
		if (!(SdkPreferences.getInstance(getActivity()).getUserInfo().getAuthStatus() == 0)) {
			return;
		}

		boolean b = false;
		// Tag 1 checks the pay guide and every other tag checks the bind guide. A check that
		// returns true has already spent one of today's shows, even if no window opens below.
		if (tag == 1) {
			if (shouldShowPayGuide(getActivity())) {
				b = true;
			}
		} else {
			if (shouldShowBindGuide(getActivity())) {
				b = true;
			}
		}
		if (!b) {
			return;
		}

		// A user who qualifies for the VIP guide is sent to the grant VIP phone window through
		// AgencyActivity. Otherwise, a user with neither phone nor email gets the account safety
		// window, with FROMTAG saying which guide triggered it.
		if (shouldShowGuide()) {
			Intent intent = new Intent();
			intent.setClassName(getActivity().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
			intent.putExtra("EXTRA_SWITCH", true);
			intent.putExtra("EXTRA_SWITCH_ACTIVITY", "GRANT_VIPTEL_WINDOW_ACTIVITY");
			getActivity().startActivity(intent);
		} else {
			String tel = SdkPreferences.getInstance(getActivity()).getUserInfo().getUserTel();
			String email = SdkPreferences.getInstance(getActivity()).getUserInfo().getUserEmail();
			if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(email) && b) {
				Intent intent = new Intent();
				intent.setClassName(getActivity().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACCOUNT_SAFE_WINDOW_ACTIVITY");
				intent.putExtra("FROMTAG", tag);
				getActivity().startActivity(intent);
			}
		}

	}

	private String getPrefixedKey(String key) {
		// Adds the current user's prefix to the key so guide counters are kept per account;
		// without user info, the bare key is used.
		if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo() != null) {
			return SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getKeyPrefix() + key;
		} else {
			return key;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean b = false;
		// Only IME_ACTION_NEXT is consumed, and it closes the keyboard; other actions return false
		// so the system handles them.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			closeInput();
			b = true;
		}
		return b;
	}

	/**
	 * 判断是否需要展示支付引导层
	 */
	public boolean shouldShowPayGuide(Context context) {
		int max = SdkPreferences.getInstance(getActivity()).getGrantPayGuideMaxTimes(1);
		String key = getPrefixedKey("sp_last_show_day");
		// An unset day reads as 0, so the first call ever sees a large gap and shows.
		int lastTime = SdkPreferences.getInstance(getActivity()).getIntOrZero(key);
		int interDay = SystemInfo.getDaysSinceEpoch() - lastTime;
		// A gap of more than one day starts a new day: today is stored and max - 1 shows remain.
		// With max 3, the first call on day N stores 2 and returns true; later calls that day read
		// 2, 1 and 0 and return true, true and false, for three shows in all.
		if (interDay > 1) {
			SdkPreferences.getInstance(getActivity()).setPrefInt(key, SystemInfo.getDaysSinceEpoch());
			SdkPreferences.getInstance(getActivity()).setIntByName(getPrefixedKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), max - 1);
			return true;
		} else {
			// Reads the remaining count, defaulting to max when none is stored.
			int lastShowTimes = SdkPreferences.getInstance(getActivity()).getIntByName(getPrefixedKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), max);
			lastShowTimes--;
			if (lastShowTimes >= 0 && SystemInfo.getDaysSinceEpoch() == lastTime) {
				SdkPreferences.getInstance(getActivity()).setPrefInt(key, SystemInfo.getDaysSinceEpoch());
				SdkPreferences.getInstance(getActivity()).setIntByName(getPrefixedKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), lastShowTimes);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 判断是否需要展示绑定引导
	 */
	public boolean shouldShowBindGuide(Context context) {
		int max = SdkPreferences.getInstance(getActivity()).getBindMaxTimes(1);
		String key = getPrefixedKey("sp_last_show_day");
		boolean showDialog = false;
		int lastTime = SdkPreferences.getInstance(getActivity()).getIntOrZero(key);
		// Nothing is shown when the configured maximum is below 1.
		if (max >= 1) {
			// Today is stored before the reqOtherActivity check, so even an early false return
			// marks the day; lastTime was read earlier, so the gap below still uses the previous
			// value.
			SdkPreferences.getInstance(getActivity()).setPrefInt(key, SystemInfo.getDaysSinceEpoch());
			if (MainActivityProxy.reqOtherActivity) {
				return false;
			}
			int interDay = SystemInfo.getDaysSinceEpoch() - lastTime;
			// Any gap of one day or more opens a new day with max - 1 shows left. With max 2, day
			// N returns true, then true (the count goes from 1 to 0), then false.
			if (interDay > 0) {
				SdkPreferences.getInstance(getActivity()).setPrefInt(key, SystemInfo.getDaysSinceEpoch());
				SdkPreferences.getInstance(getActivity()).setIntValue(getPrefixedKey("key_bind_max_times"), max - 1);
				showDialog = true;
			} else {
				int lastShowTimes = SdkPreferences.getInstance(getActivity()).getIntValue(getPrefixedKey("key_bind_max_times"), max) - 1;
				if (lastShowTimes >= 0 && SystemInfo.getDaysSinceEpoch() == lastTime) {
					SdkPreferences.getInstance(getActivity()).setBindMaxDays(SystemInfo.getDaysSinceEpoch());
					SdkPreferences.getInstance(getActivity()).setIntValue(getPrefixedKey("key_bind_max_times"), lastShowTimes);
					showDialog = true;
				} else {
					showDialog = false;
				}
			}
		}
		return showDialog;
	}

	public synchronized void showLoadingDialog(final boolean cancelable) {
		// Compares the calling thread with the proxy's recorded UI thread; from any other thread
		// the same steps are posted. The previous dialog is dismissed first so only one is
		// referenced, and nothing is shown once the activity is finishing.
		if (Process.myTid() == getMainActivityProxy().getUIThread()) {
			dismissLoadingDialog();
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(cancelable);
			if (!getActivity().isFinishing()) {
				loadingDialog.show();
			}
		} else {
			post(new Runnable() {
				public void run() {
					dismissLoadingDialog();
					loadingDialog = new LoadingDialog(ActionBarPage.this);
					loadingDialog.setCancelable(cancelable);
					if (!getActivity().isFinishing()) {
						loadingDialog.show();
					}
				}
			});
		}
	}

	public synchronized void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (Process.myTid() == getMainActivityProxy().getUIThread()) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						// Checked again when the runnable runs, since another dismissal may have
						// cleared the field between posting and running.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				});
			}
		}
	}

	public void downloadApp(final AnzhiAppInfo info) {
		// With no network, only a toast is shown. On Wi-Fi the download starts at once; on any
		// other connection a non-cancelable dialog asks first, and only its continue button starts
		// the download.
		if (SystemInfo.isNetworkUnavailable(getApplicationContext())) {
			showToastSafe("网络连接异常，请稍后重试");
		} else {
			if (NetworkManager.getInstance(getApplicationContext()).isWifiConnected()) {
				DownloadManager2.getInstance(getApplicationContext()).startDownload(info);
				showToastSafe("正在下载...");
			} else {
				View view = inflate(R.layout.no_wifi_connection_layout);
				final CustomDialog dialog = new CustomDialog(this, "温馨提示", view);
				Button cancelButton = (Button) view.findViewWithTag("azplg_no_wifi_connection_layout_btn_update_game_cancle");
				Button continueButton = (Button) view.findViewWithTag("azplg_no_wifi_connection_layout_btn_update_game_continue");
				ViewStyles.applyGreyButton(cancelButton, this);
				ViewStyles.applyBlueButton(continueButton, this);
				cancelButton.setText("取消");
				continueButton.setText("继续下载");
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				continueButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadManager2.getInstance(getApplicationContext()).startDownload(info);
						showToastSafe("正在下载...");
						dialog.dismiss();
					}
				});
				dialog.setShowCloseButton(true);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

}
