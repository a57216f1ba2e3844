/*
 * A two-tab page that binds a phone number or an email address to the logged-in account.
 * getContentView builds both tab pages and puts them in a pager. In portrait the pager height is
 * the measured mail layout; otherwise it is 200dp. A code-button click fills the shared
 * AccountInfo and asks the CodeSender to send a code; countdown ticks come back as messages, with
 * what 1 for phone and 10 for mail, and each drives a once-per-second button countdown. A bind
 * click runs its request on a background executor; on result 200 it stores the value locally and
 * closes the page. Tab clicks and pager swipes both set currentTab and restyle the tab headers.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AsyncExecutor;
import unnamed.CodeSender;
import unnamed.DeviceInfo;
import unnamed.InputValidator;
import unnamed.MailBindRequest;
import unnamed.PageContainer;
import unnamed.PagerView;
import unnamed.ReportHelper;
import unnamed.SmsObserver;
import unnamed.TelBindRequest;
import unnamed.UserManager;
import unnamed.ViewStyles;

public class AccountSafeGuidePage extends ActionBarPage implements ViewPager.OnPageChangeListener, View.OnClickListener, CodeSender.Callback {

    /**
     * Serves the two prebuilt tab containers; it is created once in getContentView.
     */
    private PagerAdapter pagerAdapter;

    private View mailView;

    private View telView;

    /**
     * Selected tab: 0 is the phone page, any other value the mail page. getMarginForOrientation
     * reads it to colour the headers.
     */
    private int currentTab = 0;

    private TextView telContentText;

    private TextView mailPresentText;

    private EditText mailInput;

    private EditText mailCodeInput;

    private Button mailCodeButton;

    private Button mailBindButton;

    /**
     * Sends phone and mail verification codes and reports countdown ticks back through
     * onCountdown. It is created in getContentView, and this page is removed as its callback in
     * onPageDestory.
     */
    private CodeSender codePresenter;

    /**
     * Request data shared by the code-sending branches, which fill user id, mobile, mail and bind
     * type. The bind branches read its token.
     */
    private AccountInfo accountInfo;

    private EditText telCodeInput;

    private Button telCodeButton;

    private EditText telInput;

    private Button telBindButton;

    private PageContainer telContainer;//绑定手机的容器

    private PageContainer mailContainer;//绑定邮箱的容器

    /**
     * Holds the phone and mail containers. It is removed and re-added to contentLayout whenever
     * the configuration changes, so that its height follows the orientation.
     */
    private PagerView pager;

    private LinearLayout telLayout;

    private LinearLayout mailLayout;

    /**
     * Watches the SMS content provider to fill telCodeInput. It is replaced on each phone-code
     * request and unregistered in onPageDestory.
     */
    private SmsObserver smsObserver;

    /**
     * Set in initMailPage from the measured layout plus 15.5dp. It is reused whenever the pager
     * returns to portrait.
     */
    private int mailHeight;//竖屏时邮箱容器的高度

    private View rootView;
    private RelativeLayout telTabLayout;
    private RelativeLayout mailTabLayout;
    private TextView telTab;
    private TextView mailTab;
    private View dividerLeftUp;
    private View dividerRightUp;
    private View dividerLeftDown;
    private View dividerRightDown;

    /**
     * Read from the FROMTAG extra, defaulting to 0. updateHints shows one hint set for 0 and
     * another for 1; any other value leaves the layout's own texts.
     */
    private int fromTag = 0;
    private RelativeLayout contentLayout;

    @Override
    public void onPageCreate(Intent intent) {
        fromTag = intent.getIntExtra("FROMTAG",0);
        ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_PAGE_OPEN);
        // A static field on TelBindRequest, reset to idle each time this page is created, before
        // the parent builds it.
        TelBindRequest.bindStatus = TelBindRequest.STATUS_IDLE;
        super.onPageCreate(intent);
    }

    /**
     * Inflates the phone tab and wraps it in a container filling it (-1 is MATCH_PARENT). It then
     * finds views by tag and styles and wires both buttons. This must run before the pager adapter
     * reads telContainer.
     */
    private void initTelPage(){
        telView = inflate(R.layout.azuc_account_saft_window_tel);
        telContainer = new PageContainer(getApplicationContext());//绑定手机的容器
        telContainer.addView(telView, -1, -1);

        telLayout = (LinearLayout) telView.findViewWithTag("azplg_accgui_ll_tel");
        telContentText = (TextView) telView.findViewWithTag("azplg_accgui_tel_content");
        telInput = (EditText) telView.findViewWithTag("azplg_accgui_anzhi_tel");
        telCodeInput = (EditText) telView.findViewWithTag("azplg_accgui_anzhi_code");
        telCodeButton = (Button) telView.findViewWithTag("azplg_accgui_anzhi_tel_getcode");
        telBindButton = (Button) telView.findViewWithTag("azplg_accgui_anzhi_now_bind");
        ViewStyles.applyBlueButton(telCodeButton, this);
        ViewStyles.applyBlueButton(telBindButton, this);
        ((RelativeLayout) telView.findViewWithTag("azplg_accgui_rl_tel")).setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        ((RelativeLayout) telView.findViewWithTag("azplg_accgui_rl_tel_code")).setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        // Focus and the soft keyboard are applied 10 ms later, not during inflation, and only on
        // API level 14 or higher.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    telInput.setFocusable(true);
                    telInput.setFocusableInTouchMode(true);
                    telInput.requestFocus();
                    showSoftInput(telInput);
                }
            }
        }, 10);
        telCodeButton.setOnClickListener(this);
        telBindButton.setOnClickListener(this);
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }

    /**
     * Builds the mail tab the same way as the phone tab and also derives mailHeight.
     * getContentView must call this before adding the pager, because the portrait height depends
     * on mailHeight.
     */
    private void initMailPage(){
        mailView = inflate(R.layout.azuc_account_saft_window_mail);
        mailContainer = new PageContainer(getApplicationContext());//绑定邮箱的容器
        mailContainer.addView(mailView, -1, -1);
        mailLayout = (LinearLayout) mailView.findViewWithTag("azplg_acgui_ll_mail");
        mailPresentText = (TextView) mailView.findViewWithTag("azplg_accgui_bind_present");
        mailInput = (EditText) mailView.findViewWithTag("azplg_accgui_anzhi_tel_mail");
        mailCodeInput = (EditText) mailView.findViewWithTag("azplg_accgui_mail_anzhi_code");
        mailCodeButton = (Button) mailView.findViewWithTag("azplg_accgui_mail_btn_mail_getcode");
        mailBindButton = (Button) mailView.findViewWithTag("azplg_accgui_mail_anzhi_mail_bind");
        RelativeLayout mailInputLayout = (RelativeLayout) mailView.findViewWithTag("azplg_accgui_mail_rl_email");
        RelativeLayout mailCodeLayout = (RelativeLayout) mailView.findViewWithTag("azplg_accgui_mail_rl_email_code");
        ViewStyles.applyBlueButton(mailCodeButton, this);
        ViewStyles.applyBlueButton(mailBindButton, this);
        mailInputLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        mailCodeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        // Both arguments 0 form UNSPECIFIED measure specs, so the layout reports its natural
        // height, unconstrained by any parent.
        mailLayout.measure(0, 0);
        mailHeight = mailLayout.getMeasuredHeight() + DeviceInfo.dpToPx(getActivity(), 15.5f);

        mailCodeButton.setOnClickListener(this);
        mailBindButton.setOnClickListener(this);
    }

    @Override
    public boolean hideLastPage() {
        return false;
    }

    /**
     * Both tab pages must already be inflated, because this sets text on a view from each.
     */
    private void updateHints(){
        switch (fromTag){
            case 0:
                telContentText.setText(getString(R.string.anzhi_bind_tel_present_1));
                mailPresentText.setText(getString(R.string.anzhi_bind_mail_present_1));
                break;
            case 1:
                telContentText.setText(getString(R.string.anzhi_bind_tel_present_2));
                mailPresentText.setText(getString(R.string.anzhi_bind_mail_present_2));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canFinish() {
        return false;
    }

    /**
     * Chooses the action by comparing the view id with each stored widget. Every one of these
     * fields, plus the inherited closeButton, must be set before any click arrives. super.onClick
     * runs first for every click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == telBindButton.getId()){//绑定手机
            final String code = telCodeInput.getText().toString();
            final String tel = telInput.getText().toString();
            // The validator receives this page and returns false to stop here. The request is
            // created and read inside a background runnable, not on the UI thread.
            if (InputValidator.validateTelBind(tel, code, this)) {
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        TelBindRequest request = new TelBindRequest(getMainActivityProxy(), tel, code, accountInfo.getToken(), "0");
                        int result = request.getResultCode();
                        // 200 shows the request message, saves the phone in UserManager and closes
                        // the page. -1 shows nothing; any other code shows the request message.
                        if (result == 200) {
                            showToastSafe(request.getMessage(), 0);
                            UserManager.getInstance(getApplicationContext()).saveTel(tel);
                            finishPage();
                        } else if (result != -1) {
                            showToastSafe(request.getMessage(), 0);
                        }
                    }
                });
            }
        }else if(v.getId() == mailBindButton.getId()){//绑定邮箱
            final String mail = mailInput.getText().toString().trim();
            final String code = mailCodeInput.getText().toString().trim();
            // Same flow as the phone bind, except both inputs are trimmed and the toast uses the
            // one-argument overload.
            if (InputValidator.validateMailBind(mail, code, this)) {
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MailBindRequest request = new MailBindRequest(getMainActivityProxy(), mail, code, accountInfo.getToken(), "0");
                        int result = request.getResultCode();
                        if (result == 200) {
                            showToastSafe(request.getMessage());
                            UserManager.getInstance(getApplicationContext()).saveMail(mail);
                            finishPage();
                        } else if (result != -1) {
                            showToastSafe(request.getMessage());
                        }
                    }
                });
            }
        }else if(v.getId() == telTabLayout.getId()){
            // The tab is restyled at once, before the animated scroll. onPageSelected sets the
            // same tab again when the pager lands.
            currentTab = 0;
            getMarginForOrientation();
            pager.setCurrentItem(0,true);
        }else if(v.getId() == mailTabLayout.getId()){
            currentTab = 1;
            getMarginForOrientation();
            pager.setCurrentItem(1,true);
        }else if(v.getId() == telCodeButton.getId()) {//手机获取验证码
            // Hides the keyboard, then validates only the phone number; the code field is not
            // needed to request a code.
            closeInput();
            String tel = telInput.getText().toString().trim();
            if (InputValidator.validateTelInput(tel, this)) {
                //注册短信观察者，自动填入短信验证码
                if (smsObserver != null) {
                    getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                }
                smsObserver= new SmsObserver(getActivity(), new Handler(), telCodeInput);
                getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/")
                        , true,  smsObserver);
                //发送验证码
                accountInfo.setUserId(UserManager.getInstance(getApplicationContext()).getUserInfo().getUserId());
                accountInfo.setMobile(tel);
                accountInfo.setBindType("2");
                codePresenter.addCallback(this);
                codePresenter.sendTelCode(getMainActivityProxy(), accountInfo);
            }
        }else if(v.getId() == mailCodeButton.getId()){//邮箱获取验证码
            closeInput();
            String mail = mailInput.getText().toString().trim();
            if(InputValidator.validateMailInput(mail, this)){
                accountInfo.setMail(mail);
                accountInfo.setBindType("0");
                codePresenter.sendMailCode(getMainActivityProxy(), accountInfo);
            }
        }else if (v.getId()==closeButton.getId()){
            finishPage();
        }
    }

    /**
     * When a drag starts, both tab views are set visible so that neither page is hidden mid-swipe.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            telView.setVisibility(View.VISIBLE);
            mailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Styles the headers from currentTab. For 0, the phone label and its upper divider turn blue
     * (RGB 30, 186, 255) and the mail side turns grey; any other value reverses this. Exactly one
     * upper divider and one lower divider show, always on opposite sides.
     */
    public void getMarginForOrientation() {
        if (currentTab == 0) {
            telTab.setTextColor(Color.rgb(30, 186, 255));
            dividerLeftUp.setBackgroundColor(Color.rgb(30, 186, 255));
            mailTab.setTextColor(0xFFA6A6A6);
            dividerRightUp.setBackgroundColor(0xFFECECEC);
            dividerLeftUp.setVisibility(View.VISIBLE);
            dividerRightUp.setVisibility(View.GONE);
            dividerRightDown.setVisibility(View.VISIBLE);
            dividerLeftDown.setVisibility(View.GONE);
        } else {
            telTab.setTextColor(0xFFA6A6A6);
            dividerLeftUp.setBackgroundColor(0xFFECECEC);
            mailTab.setTextColor(Color.rgb(30, 186, 255));
            dividerRightUp.setBackgroundColor(Color.rgb(30, 186, 255));
            dividerLeftUp.setVisibility(View.GONE);
            dividerRightUp.setVisibility(View.VISIBLE);
            dividerRightDown.setVisibility(View.GONE);
            dividerLeftDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back always closes the page and reports a close event. Returning true marks the back press
     * as handled.
     */
    @Override
    public boolean isBackIntercepted() {
        finishPage();
        ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_PAGE_CLOSE);
        return true;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * Creates the shared AccountInfo and the code sender before any view exists, then inflates the
     * frame and both tabs. The list order fixes the pager positions: 0 is phone and 1 is mail,
     * matching currentTab.
     */
    @Override
    public View getContentView() {
        accountInfo = new AccountInfo();
        codePresenter = new CodeSender();
        codePresenter.addCallback(this);
        rootView = inflate(R.layout.azuc_account_saft_window);

        telTabLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_re_bind_tel");
        mailTabLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_re_bind_email");
        telTab = (TextView) rootView.findViewWithTag("azplg_azuc_account_saft_window_bind_tel");
        mailTab = (TextView) rootView.findViewWithTag("azplg_azuc_account_saft_window_bind_email");
        dividerLeftUp = rootView.findViewWithTag("azplg_safe_divider_left_up");
        dividerRightUp = rootView.findViewWithTag("azplg_azuc_account_saft_window_divider_right_up");
        dividerLeftDown = rootView.findViewWithTag("azplg_safeguide_divider_left_down");
        dividerRightDown = rootView.findViewWithTag("azplg_azuc_account_saft_window_divider_right_down");
        contentLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_rl_content");

        telTabLayout.setOnClickListener(this);
        mailTabLayout.setOnClickListener(this);

        initTelPage();
        initMailPage();

        final List<PageContainer> pages = new ArrayList<PageContainer>();
        pages.add(telContainer);
        pages.add(mailContainer);
        pager = new PagerView(getActivity());
        pager.setOnPageChangeListener(this);
        // Keeps no cache of its own. instantiateItem adds the prebuilt container and returns that
        // same object as the key, so isViewFromObject can compare by identity. destroyItem removes
        // it again.
        pagerAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }
        };

        pager.setAdapter(pagerAdapter);
        // Pager height is mailHeight in portrait and a fixed 200dp otherwise.
        // onConfigurationChanged repeats this choice on rotation.
        if (isPortrait()) {
            contentLayout.addView(pager, -1, mailHeight);
        }else {
            contentLayout.addView(pager, -1, DeviceInfo.dpToPx(getActivity(), 200));
        }
        getMarginForOrientation();
        updateHints();

        return rootView;
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    /**
     * Detaches this page from the code sender and stops SMS observation before the parent
     * teardown. A sender is created first if none exists, so removeCallback never runs on null.
     */
    @Override
    public void onPageDestory() {
        if (codePresenter == null) {
            codePresenter = new CodeSender();
        }
        codePresenter.removeCallback(this);
        if (smsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onPageDestory();
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    /**
     * Position 0 selects the phone tab; every other position selects the mail tab.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }
        getMarginForOrientation();
    }

    /**
     * Adds views at full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT).
     */
    @Override
    public void addViewToLayout(RelativeLayout contentLayout, View view) {
        contentLayout.addView(view, -1, -2);
    }

    /**
     * Relays each tick as a message whose what is mType and whose obj is the seconds left.
     * dispatchMessage acts only on what 1 and 10.
     */
    @Override
    public void onCountdown(int mType, int seconds) {
        sendMessage(mType, Integer.valueOf(seconds));
    }

    /**
     * Runs a self-repeating countdown. Each non-zero value disables the button and input, shows
     * the seconds left, and posts the value minus one after 1000 ms; 0 restores the button and
     * input. Example: a tick of 3 shows 3, then 2 and 1 a second apart, then re-enables at 0.
     */
    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 1:
                final Integer currentTimeSms = (Integer) message.obj;
                if (currentTimeSms == 0) {//倒数计时器停止
                    telCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
                    telCodeButton.setEnabled(true);
                    telInput.setEnabled(true);
                    telInput.setFocusable(true);
                    telInput.setFocusableInTouchMode(true);
                } else {//倒数计时
                    telCodeButton.setEnabled(false);
                    telCodeButton.setFocusable(false);
                    telInput.setEnabled(false);
                    telInput.setFocusable(false);
                    telCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt, String.valueOf(currentTimeSms)));
                    final Integer nextTime = currentTimeSms - 1;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(1, nextTime);
                        }
                    }, 1000);
                }
                break;
            case 10:
                // Same countdown for the mail button and input under what 10. Its reset also makes
                // the code button focusable again.
                final Integer currentTimeMail = (Integer) message.obj;
                if (currentTimeMail == 0) {//倒数计时停止
                    mailCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
                    mailCodeButton.setEnabled(true);
                    mailInput.setEnabled(true);
                    mailCodeButton.setFocusable(true);
                    mailInput.setFocusable(true);
                    mailInput.setFocusableInTouchMode(true);
                } else {//倒数计时
                    mailCodeButton.setEnabled(false);
                    mailCodeButton.setFocusable(false);
                    mailInput.setEnabled(false);
                    mailInput.setFocusable(false);
                    mailCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt, String.valueOf(currentTimeMail)));
                    final Integer nextTime = currentTimeMail - 1;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(10, nextTime);
                        }
                    }, 1000);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns 1 when the main activity reports orientation 1, and 4 for any other value.
     */
    @Override
    protected int getScreenOrientation() {
        return getMainActivityProxy().getOrientation() != 1
                ? 4 : 1;
    }

    /**
     * Re-adds the pager with the height for the new orientation. Landscape (2) gets 200dp; any
     * other value gets the portrait mailHeight.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        contentLayout.removeView(pager);
        if (getActivity().getResources().getConfiguration().orientation == 2) {
            contentLayout.addView(pager, -1, DeviceInfo.dpToPx(getActivity(), 200));
        } else {
            contentLayout.addView(pager, -1, mailHeight);
        }

    }
}
