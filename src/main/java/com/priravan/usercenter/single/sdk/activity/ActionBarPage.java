/*
 * Base page for the user-center plugin screens, building a shared frame of root layout, action bar
 * and content area in onPageCreate, and leaving the content and title to subclasses. Clicks on the
 * close and back icons, the hardware back key, the IME action and text edits are each routed to
 * overridable hooks. Messages sent through the page's Handler arrive at dispatchMessage. The page
 * also shares login, logout, loading-dialog, app-launch and download helpers, which go through the
 * MainActivityProxy that hosts the page stack, and UserManager preferences that limit how often
 * guide screens are shown.
 */
package com.priravan.usercenter.single.sdk.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import unnamed.AccountCache;
import unnamed.DeviceInfo;
import unnamed.DownloadHelper;
import unnamed.GrantInfo;
import unnamed.GrantInfoRequest;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginCache;
import unnamed.NetworkHelper;
import unnamed.CustomDialog;
import unnamed.UserManager;
import unnamed.ViewStyles;

public abstract class ActionBarPage extends PluginPage implements OnClickListener, OnEditorActionListener {
    /**
     * Static flag shared by all pages; logout resets it to false.
     */
    public static Boolean sessionActive = Boolean.valueOf(false);
    protected RelativeLayout actionBarLayout;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected EditText editText;
    protected ImageView functionButton;
    protected TextView functionText;
    protected RelativeLayout mainLayout;
    private View actionBarView;
    private LoadingDialog loadingDialog;
    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the page;
     * every message it receives goes to dispatchMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ActionBarPage.this.dispatchMessage(msg);
        }
    };
    protected TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            ActionBarPage.this.onTextChangedAfter(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ActionBarPage.this.onTextBeforeChanged(s, start, count, after);
        }

        // Text changes are reported with the id of the currently focused view, so a subclass can
        // tell which field changed; nothing is reported when no view has focus.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            View currentID = ActionBarPage.this.getActivity().getCurrentFocus();
            if (currentID != null) {
                ActionBarPage.this.onTextChangedById(currentID.getId(), s);
            }
        }
    };
    protected TextView titleView;

    protected RelativeLayout rootLayout;

    /**
     * Soft-input mode and orientation are applied before any view is built. The action bar views
     * are found by tag inside the inflated layout. getTitleText and getContentView are called
     * during this method, so subclass state they read must be set before super.onPageCreate runs.
     */
    public void onPageCreate(Intent bundle) {
        this.getActivity().getWindow().setSoftInputMode(this.getSoftInputMode());
        this.getActivity().setRequestedOrientation(this.getScreenOrientation());
        this.rootLayout = new RelativeLayout(this.getActivity());
        // Bottom padding comes from getContentPadding, which is 8 dp unless overridden.
        this.rootLayout.setPadding(0, 0, 0, this.getContentPadding());
        // A tap on the root area outside the action bar view closes the page only when
        // canFinishOnTouch returns true (false by default).
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActionBarPage.this.canFinishOnTouch()) {
                    ActionBarPage.this.finishPage();
                }
            }
        });
        this.setPageContentView(this.rootLayout);
        if (this.useAdLayout()) {
            this.actionBarView = inflate(R.layout.azuc_actionbar_ad);
        } else {
            this.actionBarView = inflate(R.layout.azuc_actionbar);
        }
        this.actionBarLayout = (RelativeLayout) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_rl_actionbar");
        ((RelativeLayout) this.actionBarLayout).setBackgroundDrawable(this.getDrawable(R.drawable.bg_ab));
        if (!this.isActionBarVisible()) {
            this.actionBarLayout.setVisibility(View.GONE);
        }

        this.actionBarLayout.setOnClickListener(this);
        this.closeButton = (ImageView) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_close");
        this.closeButton.setImageDrawable(this.getDrawable(R.drawable.close_bg));
        this.closeButton.setOnClickListener(this);
        if (!this.isCloseButtonVisible()) {
            this.closeButton.setVisibility(View.GONE);
        }

        this.backButton = (ImageView) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_back");
        this.backButton.setImageDrawable(this.getDrawable(R.drawable.arrow_bg_left));
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_tv_title");
        // The title is applied only when it is non-empty; otherwise the layout's own title text
        // stays.
        if (!TextUtils.isEmpty(this.getTitleText())) {
            this.setTitle(this.getTitleText());
        }

        this.mainLayout = (RelativeLayout) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_rl_main");
        this.mainLayout.setOnClickListener(this);
        ViewStyles.applyTitleStyle(this.titleView);
        this.functionButton = (ImageView) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_iv_function");
        this.functionText = (TextView) this.actionBarView.findViewWithTag("azplg_azuc_actionbar_ad_tv_function");
        // The action bar view is added to the root only when the subclass supplies content; a null
        // content view leaves the root layout empty.
        View mainlayout = this.getContentView();
        if (mainlayout != null) {
            this.mainLayout.setBackgroundDrawable(this.getActionBarBackground());
            this.addViewToLayout(this.mainLayout, mainlayout);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 13 is CENTER_IN_PARENT, so the
            // frame is full width and centred vertically, with 2 dp (landscape) or 4 dp margins
            // above and below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, this.getMarginForOrientation(), 0, this.getMarginForOrientation());
            layoutParams.addRule(13);
            this.rootLayout.addView(this.actionBarView, layoutParams);
        }

    }

    public boolean useAdLayout() {
        return false;
    }

    protected Drawable getActionBarBackground() {
        return this.getDrawable(R.drawable.bg1);
    }

    public MainActivityProxy getMainActivityProxy() {
        return (MainActivityProxy) this.getMainPluginVirtualActivity();
    }

    public abstract View getContentView();

    @Override
    public int getPageDefaultBackgroundColor() {
        return 570425344;
    }

    public int getContentPadding() {
        return this.dip2px(8);
    }

    /**
     * True when the hosting proxy reports user-center mode; the cast assumes the page is hosted by
     * a MainActivityProxy.
     */
    public boolean checkProxyState() {
        MainActivityProxy proxy = (MainActivityProxy) this.getMainPluginVirtualActivity();
        return proxy.isUserCenterMode();
    }

    /**
     * If the first showSoftInput call returns false, for example because the view is not ready
     * yet, one retry is posted 50 ms later; exceptions are only logged.
     */
    public void showSoftInput(final EditText editText) {
        try {
            final InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
            if (inputManager != null && !inputManager.showSoftInput(editText, 0)) {
                this.postDelayed(new Runnable() {
                    public void run() {
                        inputManager.showSoftInput(editText, 0);
                    }
                }, 50);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }

    public void setMainActivityFlag(boolean isShow) {
        MainActivityProxy proxy = (MainActivityProxy) this.getMainPluginVirtualActivity();
        proxy.setMainFlag(isShow);
    }

    public abstract String getTitleText();

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getPrimaryToken() {
        return UserManager.getInstance(this.getApplicationContext()).getPrimaryToken();
    }

    public String getSecondaryToken() {
        return UserManager.getInstance(this.getApplicationContext()).getSecondaryToken();
    }

    public void onCallbackResult(int resultCode, String value) {
    }

    /**
     * Only Configuration.ORIENTATION_LANDSCAPE (2) counts as not portrait, so undefined or square
     * orientations are treated as portrait.
     */
    public boolean isPortrait() {
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        return orientation != 2;
    }

    /**
     * Returns 2 dp in landscape and 4 dp otherwise, used for both the top and bottom margin of the
     * action bar frame.
     */
    private int getMarginForOrientation() {
        DeviceInfo.dip2px(this.getActivity(), 4);
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        return orientation == 2 ? DeviceInfo.dip2px(this.getActivity(), 2) : DeviceInfo.dip2px(this.getActivity(), 4);
    }

    public void addViewToLayout(RelativeLayout mainlayout, View view) {
        mainlayout.addView(view, -1, -1);
    }

    /**
     * Close: if the current page is a UserCenterPage it just finishes; otherwise the stack is
     * scanned for a finishable UserCenterPage, and if one exists while in user-center mode the
     * user returns to it, else every page is closed. Back: handleBackPressed may consume the click
     * before the page finishes.
     */
    public void onClick(View v) {
        boolean state;
        MainActivityProxy proxy;
        Stack stack;
        if (this.closeButton == v) {
            this.closeInput();
            // A subclass that returns true from isBackIntercepted keeps the page open on close,
            // after the keyboard has already been hidden.
            if (this.isBackIntercepted()) {
                return;
            }

            if (this.getMainPluginVirtualActivity().getCurrentPage() instanceof UserCenterPage) {
                this.finishPage();
            } else {
                proxy = (MainActivityProxy) this.getMainPluginVirtualActivity();
                stack = proxy.getPageStack();
                boolean onStack = false;
                if (stack != null && stack.size() > 0) {
                    Iterator iterator = stack.iterator();

                    while (iterator.hasNext()) {
                        PluginPage page = (PluginPage) iterator.next();
                        if (page.canFinish() && page instanceof UserCenterPage) {
                            onStack = true;
                            break;
                        }
                    }
                }

                state = proxy.isUserCenterMode();
                if (state && onStack) {
                    this.startPage(UserCenterPage.class, true);
                } else {
                    this.finishAllPage();
                }
            }
        } else if (this.backButton == v) {
            this.closeInput();
            if (this.handleBackPressed()) {
                return;
            }

            this.finishPage();
        }

    }

    public boolean isBackIntercepted() {
        return false;
    }

    /**
     * Key code 4 is KEYCODE_BACK; the back key is consumed only when handleBackPressed returns
     * true, otherwise the base page handles it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == 4 && this.handleBackPressed() ? true : super.onKeyUp(keyCode, event);
    }

    protected boolean handleBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Does nothing when the subclass hides the close button, or before onPageCreate has created
     * it.
     */
    public void showCloseButton() {
        if (this.isCloseButtonVisible() && this.closeButton != null) {
            this.closeButton.setVisibility(View.VISIBLE);
        }

    }

    public void hideCloseButton() {
        this.closeButton.setVisibility(View.GONE);
    }

    /**
     * Every page on the proxy's stack is cast to ActionBarPage, so all of them must extend this
     * class; a page still lacking its close button view would fail here.
     */
    public void hideAllCloseButtons() {
        Stack stack = ((MainActivityProxy) this.getMainActivityProxy()).getPageStack();
        if (stack != null && stack.size() > 0) {
            Iterator iterator = stack.iterator();

            while (iterator.hasNext()) {
                PluginPage page = (PluginPage) iterator.next();
                ((ActionBarPage) page).hideCloseButton();
            }
        }

    }

    public void showAllCloseButtons() {
        Stack stack = ((MainActivityProxy) this.getMainActivityProxy()).getPageStack();
        if (stack != null && stack.size() > 0) {
            Iterator iterator = stack.iterator();

            while (iterator.hasNext()) {
                PluginPage page = (PluginPage) iterator.next();
                ((ActionBarPage) page).showCloseButton();
            }
        }

    }

    public void onPageNewIntent(Intent intent) {

    }

    public void onPageResume() {
        this.getActivity().getWindow().setSoftInputMode(this.getSoftInputMode());
        this.getActivity().setRequestedOrientation(this.getScreenOrientation());
    }

    /**
     * 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; re-applied on each resume because pages share
     * one host activity.
     */
    protected int getScreenOrientation() {
        return 1;
    }

    /**
     * 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks for the keyboard instead of panning.
     */
    protected int getSoftInputMode() {
        return 16;
    }

    public void onPagePause() {
        this.closeInput();
    }

    public void onPageDestory() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.dismissLoadingDialog();
        }

    }

    /**
     * Shows the given message, or a default login-expired text when it is null or empty, resets
     * the proxy's login state and opens LoginPage.
     */
    public void handleLoginExpired(String msg) {
        if (TextUtils.isEmpty(msg)) {
            this.showToastSafe("登录信息已失效，请重新登录", 0);
        } else {
            this.showToastSafe(msg, 0);
        }

        ((MainActivityProxy) this.getMainPluginVirtualActivity()).resetLogin(true, false);
        this.startPage(LoginPage.class, true);
    }

    public boolean isActionBarVisible() {
        return true;
    }

    public boolean isCloseButtonVisible() {
        return true;
    }

    public void sendCallback(int resultCode, String msg) {
        ((MainActivityProxy) this.getMainActivityProxy()).callbackSdk(resultCode, msg);
    }

    /**
     * Flags 268435456 and 2097152 are FLAG_ACTIVITY_NEW_TASK (needed because the application
     * context is used) and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. Returns true once an activity start
     * call succeeds and false when both attempts fail.
     */
    public boolean launchApp(String packageName) {
        try {
            Intent launchIntent = this.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);

            try {
                launchIntent.setAction("android.intent.action.MAIN");
                launchIntent.addFlags(268435456);
                launchIntent.addFlags(2097152);
                this.getApplicationContext().startActivity(launchIntent);
                return true;
            } catch (Exception ex) {
                Logger.error(ex);
                // Fall back to resolving the launcher activity explicitly
                if (launchIntent != null) {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setPackage(packageName);
                    List apps = this.getActivity().getPackageManager().queryIntentActivities(intent, 0);
                    if (apps.size() > 0) {
                        ResolveInfo launchable = (ResolveInfo) apps.get(0);
                        if (launchable != null) {
                            ActivityInfo activity = launchable.activityInfo;
                            ComponentName name = new ComponentName(activity.packageName, activity.name);
                            intent.setComponent(name);
                            intent.setAction("android.intent.action.MAIN");
                            intent.addFlags(268435456);
                            intent.addFlags(2097152);
                            this.getApplicationContext().startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return false;
    }

    /**
     * Titles longer than 12 characters get 38 dp left and 24 dp right padding; a 13-character
     * title is padded, a 12-character one is not. A null title or a missing title view leaves the
     * text unchanged.
     */
    public void setTitle(String title) {
        if (title != null) {
            if (this.titleView != null) {
                if (title.length() > 12) {
                    this.titleView.setPadding(this.dip2px(38), 0, this.dip2px(24), 0);
                } else {
                    this.titleView.setPadding(0, 0, 0, 0);
                }

                this.titleView.setText(title);
            }

        }
    }

    public void dispatchMessage(Message msg) {
    }

    public void sendEmptyMessage(int what) {
        this.handler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, Object object) {
        this.handler.obtainMessage(what, object).sendToTarget();
    }

    public boolean canFinishOnTouch() {
        return false;
    }

    /**
     * Type 1 is passed as the title type by default.
     */
    public void openUrlPage(String url, String title) {
        this.openUrlPageWithType(url, title, 1);
    }

    public void openUrlPageWithType(String url, String title, int type) {
        Intent intent = new Intent();
        intent.putExtra(LoadUrlWebPage.EXTRA_URL, url);
        intent.putExtra(LoadUrlWebPage.EXTRA_TITLE, title);
        intent.putExtra(LoadUrlWebPage.EXTRA_TITLE_TYPE, type);
        this.startPage(LoadUrlWebPage.class, intent);
    }

    /**
     * Clears the flag, the proxy's account and login state and both caches, stops all downloads
     * and closes every page before reporting result code 4 with a null message to the SDK
     * callback.
     */
    protected void logout() {
        sessionActive = Boolean.valueOf(false);
        ((MainActivityProxy) this.getMainActivityProxy()).clearAccount();
        LoginCache.clear();
        ((MainActivityProxy) this.getMainActivityProxy()).clearLoginState();
        AccountCache.clear();
        DownloadHelper.getInstance(this.getActivity()).stopAll();
        this.finishAllPage();
        this.sendCallback(4, (String) null);
    }

    public void onTextChangedAfter(Editable editable) {
    }

    public void onTextBeforeChanged(CharSequence s, int start, int count, int after) {
    }

    protected void onTextChangedById(int id, CharSequence s) {
    }

    /**
     * A user with a phone number never needs confirmation. Otherwise a grant-info request is made
     * and its status read right after construction; confirmation is needed only on status 200 with
     * a count below 1 and a value at or above the user manager's grant threshold.
     */
    public boolean needsVipTelConfirm() {
        if (!TextUtils.isEmpty(UserManager.getInstance(this.getApplicationContext()).getUserInfo().getPhone())) {
            return false;
        } else {
            GrantInfoRequest request = new GrantInfoRequest((MainActivityProxy) this.getMainActivityProxy());
            if (request.getStatusCode() == 200 && ((GrantInfo) request.getResult()).getCount() < 1) {
                return ((GrantInfo) request.getResult()).getValue() >= UserManager.getInstance(this.getApplicationContext()).getGrantThreshold();
            }

            return false;
        }
    }

    public void showGuideIfNeeded(int type, boolean show) {
        if (show) {
            this.startGuideActivity(type);
        }

    }

    /**
     * Runs only when the user's guide flag is 0; type 1 checks the pay guide and any other type
     * the bind guide. Those checks write their counters even when no activity is started. The
     * VIP-phone window wins over the account-safety window, which also needs the user to have
     * neither phone nor email.
     */
    public void startGuideActivity(int type) {
        if (UserManager.getInstance(this.getApplicationContext()).getUserInfo().getGuideFlag() == 0) {
            boolean show = false;
            if (type == 1) {
                show = this.shouldShowPayGuide(this.getActivity());
            } else {
                show = this.shouldShowBindGuide(this.getActivity());
            }

            Intent aIntent;
            if (show && this.needsVipTelConfirm()) {
                aIntent = new Intent();
                aIntent.setClassName(this.getActivity().getPackageName(), "com.priravan.sdk.middle.single.manage.AgencyActivity");
                aIntent.putExtra("EXTRA_SWITCH", true);
                aIntent.putExtra("EXTRA_SWITCH_ACTIVITY", "GRANT_VIPTEL_WINDOW_ACTIVITY");
                this.getActivity().startActivity(aIntent);
            } else if (TextUtils.isEmpty(UserManager.getInstance(this.getApplicationContext()).getUserInfo().getPhone()) && TextUtils.isEmpty(UserManager.getInstance(this.getApplicationContext()).getUserInfo().getEmail()) && show) {
                aIntent = new Intent();
                aIntent.setClassName(this.getActivity().getPackageName(), "com.priravan.sdk.middle.single.manage.AgencyActivity");
                aIntent.putExtra("EXTRA_SWITCH", true);
                aIntent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACCOUNT_SAFE_WINDOW_ACTIVITY");
                aIntent.putExtra("FROMTAG", type);
                this.getActivity().startActivity(aIntent);
            }
        }

    }

    // Prefixes a preference key with the current user's id, if a user is known
    private String buildKey(String key) {
        // With a user whose id is "42", "sp_last_show_day" becomes "42sp_last_show_day", so each
        // user keeps separate guide counters.
        return UserManager.getInstance(this.getApplicationContext()).getUserInfo() != null ? UserManager.getInstance(this.getApplicationContext()).getUserInfo().getUserId() + key : key;
    }

    /**
     * Action id 5 is EditorInfo.IME_ACTION_NEXT; it hides the keyboard and is consumed, while
     * other actions return false so default handling continues.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isSvar = false;
        if (actionId == 5) {
            this.closeInput();
            isSvar = true;
        }

        return isSvar;
    }

    /**
     * With lastDay 10 and today 12 (more than one day apart), today is recorded, totalTimes - 1
     * stored and true returned. With today 10 and 2 showings left, 1 is stored and true returned;
     * with 0 left the count would go to -1, so false. Today 11 takes the else branch and returns
     * false because it differs from lastDay.
     */
    public boolean shouldShowPayGuide(Context context) {
        boolean isEnable = true;
        int totalTimes = UserManager.getInstance(this.getApplicationContext()).getPayGuideMaxTimes(1);
        int lastDay = UserManager.getInstance(this.getApplicationContext()).getIntValue(this.buildKey("sp_last_show_day"));
        if (DeviceInfo.getCurrentDay() - lastDay > 1) {
            UserManager.getInstance(this.getApplicationContext()).putIntValue(this.buildKey("sp_last_show_day"), DeviceInfo.getCurrentDay());
            UserManager.getInstance(this.getApplicationContext()).putPayGuideTimes(this.buildKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), totalTimes - 1);
        } else {
            int stillLeaveTimes = UserManager.getInstance(this.getApplicationContext()).getPayGuideTimes(this.buildKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), totalTimes);
            --stillLeaveTimes;
            if (stillLeaveTimes < 0 || DeviceInfo.getCurrentDay() != lastDay) {
                isEnable = false;
            }

            if (isEnable) {
                UserManager.getInstance(this.getApplicationContext()).putIntValue(this.buildKey("sp_last_show_day"), DeviceInfo.getCurrentDay());
                UserManager.getInstance(this.getApplicationContext()).putPayGuideTimes(this.buildKey("KEY_GRANT_PAY_GUIDE_MAX_TIMES"), stillLeaveTimes);
            }
        }

        return isEnable;
    }

    /**
     * Returns false when totalTimes is below 1 or the proxy's bind guide flag is set. With
     * totalTimes 3, lastDay 10 and today 11, it returns true and stores 2; later calls on day 11
     * store 1 then 0 and return true, and the next one reaches -1 and returns false.
     */
    public boolean shouldShowBindGuide(Context context) {
        boolean isEnable = true;
        boolean defValue = false;
        int totalTimes = UserManager.getInstance(this.getApplicationContext()).getBindMaxTimes(1);
        int lastDay = UserManager.getInstance(this.getApplicationContext()).getIntValue(this.buildKey("sp_last_show_day"));
        if (totalTimes >= 1) {
            // Today is written before the proxy flag check, so even a disabled guide moves the
            // stored last-show day forward.
            UserManager.getInstance(this.getApplicationContext()).putIntValue(this.buildKey("sp_last_show_day"), DeviceInfo.getCurrentDay());
            if (MainActivityProxy.bindGuideDisabled) {
                return false;
            }

            int stillLeaveTimes;
            if (DeviceInfo.getCurrentDay() - lastDay > 0) {
                defValue = true;
                UserManager.getInstance(this.getApplicationContext()).putIntValue(this.buildKey("sp_last_show_day"), DeviceInfo.getCurrentDay());
                UserManager.getInstance(this.getApplicationContext()).putBindTimes(this.buildKey("key_bind_max_times"), totalTimes - 1);
            } else {
                stillLeaveTimes = UserManager.getInstance(this.getApplicationContext()).getBindTimes(this.buildKey("key_bind_max_times"), totalTimes);
                --stillLeaveTimes;
                if (stillLeaveTimes < 0 || DeviceInfo.getCurrentDay() != lastDay) {
                    isEnable = false;
                    defValue = false;
                }

                if (!isEnable) {
                    defValue = false;
                } else {
                    defValue = true;
                    UserManager.getInstance(this.getApplicationContext()).setLastShowDay(DeviceInfo.getCurrentDay());
                    UserManager.getInstance(this.getApplicationContext()).putBindTimes(this.buildKey("key_bind_max_times"), stillLeaveTimes);
                }
            }
        }

        return defValue;
    }

    public synchronized void showLoadingDialog(final boolean isCancelable) {
        // When called off the proxy's UI thread, the dismiss, creation and show are posted to run
        // on the page's thread instead; in both paths any earlier dialog is dismissed first, so
        // only one is kept in the field.
        if (Process.myTid() != ((MainActivityProxy) this.getMainActivityProxy()).getUIThread()) {
            this.post(new Runnable() {
                public void run() {
                    ActionBarPage.this.dismissLoadingDialog();
                    ActionBarPage.this.loadingDialog = new LoadingDialog(ActionBarPage.this);
                    ActionBarPage.this.loadingDialog.setCancelable(isCancelable);
                    if (!ActionBarPage.this.getActivity().isFinishing()) {
                        ActionBarPage.this.loadingDialog.show();
                    }

                }
            });
        } else {
            this.dismissLoadingDialog();
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCancelable(isCancelable);
            // No dialog is shown while the activity is finishing.
            if (!this.getActivity().isFinishing()) {
                this.loadingDialog.show();
            }
        }

    }

    /**
     * Off the UI thread the dismissal is posted and the field is checked again when it runs,
     * because it may have been cleared in between.
     */
    public synchronized void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            if (Process.myTid() != ((MainActivityProxy) this.getMainActivityProxy()).getUIThread()) {
                this.post(new Runnable() {
                    public void run() {
                        if (ActionBarPage.this.loadingDialog != null) {
                            ActionBarPage.this.loadingDialog.dismiss();
                            ActionBarPage.this.loadingDialog = null;
                        }

                    }
                });
            } else {
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                    this.loadingDialog = null;
                }

            }
        }
    }

    /**
     * No network shows an error toast; on Wi-Fi the download starts at once; on other connections
     * a non-cancelable dialog asks first, and only its continue button starts the download.
     */
    public void downloadApp(final AnzhiAppInfo info) {
        if (DeviceInfo.isNetworkUnavailable(this.getApplicationContext())) {
            this.showToastSafe("网络连接异常，请稍后重试");
        } else {
            if (NetworkHelper.getInstance(this.getApplicationContext()).isWifiConnected()) {
                DownloadHelper.getInstance(this.getApplicationContext()).download(info);
                this.showToastSafe("正在下载...");
            } else {
                View view = this.inflate((int) R.layout.no_wifi_connection_layout);
                final CustomDialog dialog = new CustomDialog(this, "温馨提示", view);
                Button cancleBtn = (Button) view.findViewWithTag("azplg_no_wifi_connection_layout_btn_update_game_cancle");
                Button continueBtn = (Button) view.findViewWithTag("azplg_no_wifi_connection_layout_btn_update_game_continue");
                ViewStyles.applyGreyButton(cancleBtn, this);
                ViewStyles.applyBlueButton(continueBtn, this);
                cancleBtn.setText("取消");
                continueBtn.setText("继续下载");
                cancleBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DownloadHelper.getInstance(ActionBarPage.this.getApplicationContext()).download(info);
                        ActionBarPage.this.showToastSafe("正在下载...");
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
