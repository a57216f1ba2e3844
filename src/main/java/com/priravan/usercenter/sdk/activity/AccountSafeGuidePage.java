/*
 * Runs a two-tab screen that binds a phone number or an email address to the signed-in account,
 * each tab with its own entry fields, code request and bind action. createContentView builds both
 * pages inside an InterceptLayout pager and sizes it by orientation. Taps on the code buttons
 * start a request on the shared AuthTaskRunner. Its progress comes back through onProgress and
 * postMessage to onHandleMessage, which counts down once per second on the button. Bind taps send
 * UpdateBindTelRequest or UpdateBindEmailRequest on TaskRunner and close the page when the server
 * returns 200. When fromTag is 2, the close button is hidden and back is blocked.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.priravan.usercenter.plugin.R;

import unnamed.BaseTouchLayout;
import unnamed.AuthTaskRunner;
import unnamed.AuthTaskRunner.ProgressListener;
import unnamed.BbsUrlChecker;
import unnamed.CertificateDetail;
import unnamed.InterceptLayout;
import unnamed.InterceptScrollView;
import unnamed.Logger;
import unnamed.SdkPreferences;
import unnamed.SmsCodeObserver;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.UpdateBindEmailRequest;
import unnamed.UpdateBindTelRequest;
import com.priravan.usercenter.sdk.activity.PluginViewPage.ViewPagerAdapter;
import unnamed.ViewStyles;

public class AccountSafeGuidePage extends ActionBarPage implements View.OnClickListener, BaseTouchLayout.OnPageChangeListener, ProgressListener{
    private TextView telTab;
    private TextView mailTab;
    private TextView mailPresentText;
    private View leftUpDivider;
    private View rightUpDivider;
    private Button telGetCodeButton;
    private Button bindTelButton;
    private Button mailGetCodeButton;
    private View leftDownDivider;
    private View rightDownDivider;
    // 页面来源标识，2 表示第三方账号登录后进入
    private int fromTag = 0;
    private Button mailBindButton;
    private View mailView;
    private View telView;
    private RelativeLayout telTabLayout;
    private RelativeLayout mailTabLayout;
    private InterceptLayout pager;
    // 第三方账号登录绑定手机、邮箱的说明
    private String thirdLoginTelDesc;
    private String thirdLoginMailDesc;
    private TextView telContentText;
    private EditText telEdit;
    private LinearLayout mailLayout;
    private LinearLayout telLayout;
    private EditText telCodeEdit;
    private EditText mailEdit;
    private EditText mailCodeEdit;
    // 当前显示的页卡 0：手机页卡 1：邮箱页面
    private int currentTab = 0;
    /**
     * Single request object shared by both tabs: each code request overwrites its fields, and both
     * bind requests read its label.
     */
    private CertificateDetail bindRequest;
    private RelativeLayout contentLayout;
    private ViewPagerAdapter pagerAdapter;
    private AuthTaskRunner presenter;
    private View rootView;
    /**
     * At most one observer is registered at a time: it is replaced on each phone-code request and
     * unregistered in onPageDestory.
     */
    private SmsCodeObserver smsObserver;
    /**
     * Pager height used in portrait, set in initMailView, so initMailView must run before the
     * pager is added to contentLayout.
     */
    private int pageHeight;
    private InterceptScrollView telPage;
    private InterceptScrollView mailPage;

    @Override
    public void onPageCreate(Intent intent) {
        // A missing FROMTAG extra gives 0, which selects the first pair of description strings in
        // initDescription.
        fromTag = intent.getIntExtra("FROMTAG", 0);
        thirdLoginTelDesc = intent.getStringExtra("THIRDLOGINTELBINDDESC");
        thirdLoginMailDesc = intent.getStringExtra("THIRDLOGINEMAILBINDDESC");
        StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode103_100);
        // This writes a static field, so the value is seen by every later user of
        // UpdateBindTelRequest, not only this page.
        UpdateBindTelRequest.TYPE_NONE = UpdateBindTelRequest.TYPE_UNBIND;
        super.onPageCreate(intent);
    }

    private void initTelView() {
        telView = this.inflate(R.layout.azuc_account_saft_window_tel);
        telPage = new InterceptScrollView(getApplicationContext());
        // The -1, -1 sizes make the page fill the scroll wrapper, which is later registered with
        // the pager as an interceptor view.
        telPage.addView(telView, -1, -1);
        telLayout = (LinearLayout) telView.findViewWithTag("azplg_accgui_ll_tel");
        telContentText = (TextView) telView.findViewWithTag("azplg_accgui_tel_content");
        telEdit = (EditText) telView.findViewWithTag("azplg_accgui_anzhi_tel");
        telCodeEdit = (EditText) telView.findViewWithTag("azplg_accgui_anzhi_code");
        telGetCodeButton = (Button) telView.findViewWithTag("azplg_accgui_anzhi_tel_getcode");
        bindTelButton = (Button) telView.findViewWithTag("azplg_accgui_anzhi_now_bind");
        ViewStyles.applyGreenButton(telGetCodeButton, this);
        ViewStyles.applyBlueButton(bindTelButton, this);
        // 对手机号和验证框设置背景边框
        RelativeLayout telLayout = (RelativeLayout) telView.findViewWithTag("azplg_accgui_rl_tel");
        telLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        RelativeLayout telCodeLayout = (RelativeLayout) telView.findViewWithTag("azplg_accgui_rl_tel_code");
        telCodeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        // Focus and the soft keyboard are requested after a 10 ms delay, and only on API level 14
        // or higher; on older devices the phone field is not focused automatically.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    telEdit.setFocusable(true);
                    telEdit.setFocusableInTouchMode(true);
                    telEdit.requestFocus();
                    showSoftInput(telEdit);
                }
            }
        }, 10);
        telGetCodeButton.setOnClickListener(this);
        bindTelButton.setOnClickListener(this);
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }

    private void initMailView() {
        mailView = this.inflate(R.layout.azuc_account_saft_window_mail);
        mailPage = new InterceptScrollView(getApplicationContext());
        mailPage.addView(mailView, -1, -1);
        mailLayout = (LinearLayout) mailView.findViewWithTag("azplg_acgui_ll_mail");
        mailPresentText = (TextView) mailView.findViewWithTag("azplg_accgui_bind_present");
        mailEdit = (EditText) mailView.findViewWithTag("azplg_accgui_anzhi_tel_mail");
        mailCodeEdit = (EditText) mailView.findViewWithTag("azplg_accgui_mail_anzhi_code");
        mailGetCodeButton = (Button) mailView.findViewWithTag("azplg_accgui_mail_btn_mail_getcode");
        mailBindButton = (Button) mailView.findViewWithTag("azplg_accgui_mail_anzhi_mail_bind");
        RelativeLayout mailAccountLayout = (RelativeLayout) mailView.findViewWithTag("azplg_accgui_mail_rl_email");
        RelativeLayout mailCodeLayout = (RelativeLayout) mailView.findViewWithTag("azplg_accgui_mail_rl_email_code");
        ViewStyles.applyGreenButton(mailGetCodeButton, this);
        ViewStyles.applyBlueButton(mailBindButton, this);
        mailAccountLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        mailCodeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        // Measuring with (0, 0) passes unspecified specs, which gives the layout's natural height
        // before it is attached. For example, a 300 px layout at density 2 gives 300 + 31 = 331
        // px.
        mailLayout.measure(0, 0);
        pageHeight = mailLayout.getMeasuredHeight() + SystemInfo.dipToPx(getActivity(), 15.5f);
        mailGetCodeButton.setOnClickListener(this);
        mailBindButton.setOnClickListener(this);
    }

    @Override
    public boolean hideLastPage() {
        return false;
    }

    /**
     * Values 0 and 1 pick string resources and 2 renders the HTML passed in the intent. Any other
     * value leaves the layout's own text. Both text views must already exist, so this runs after
     * initTelView and initMailView.
     */
    private void initDescription() {
        switch (fromTag) {
        case 0:
            telContentText.setText(getString(R.string.anzhi_bind_tel_present_1));
            mailPresentText.setText(getString(R.string.anzhi_bind_mail_present_1));
            break;
        case 1:
            telContentText.setText(getString(R.string.anzhi_bind_tel_present_2));
            mailPresentText.setText(getString(R.string.anzhi_bind_mail_present_2));
            break;
        case 2:
            Logger.debug("thirdLoginBindDesc  " + thirdLoginTelDesc);
            telContentText.setText(Html.fromHtml(thirdLoginTelDesc));
            mailPresentText.setText(Html.fromHtml(thirdLoginMailDesc));
            break;
        }
    }

    @Override
    public boolean isCloseButtonVisible() {
        // Together with isBackIntercepted, this leaves no close or back exit for the third-party
        // login entry (fromTag 2).
        return fromTag != 2;
    }

    @Override
    public boolean canFinish() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 绑定手机
        if (view == bindTelButton) {
            final String code = telCodeEdit.getText().toString();
            final String tel = telEdit.getText().toString();
            // 验证输入的手机号和验证码
            boolean verify = BbsUrlChecker.validatePhoneCode(tel, code, AccountSafeGuidePage.this);
            if (verify) {
                // The request runs on TaskRunner, away from the click handler. On 200 the phone is
                // saved to SdkPreferences before the page closes, so later pages read the new
                // value.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        final UpdateBindTelRequest request = new UpdateBindTelRequest(getMainActivityProxy(), tel, code, bindRequest.getLabel(), "0");
                        int stat = request.execute();
                        if (stat == 200) {
                            showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
                            SdkPreferences.getInstance(getApplicationContext()).setUserTel(tel);
                            finishPage();
                        } else if (stat != -1) {
                            // 返回 -1 时不提示
                            showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
        // 绑定邮箱
        else if (view == mailBindButton) {
            // Unlike the phone bind, both email values are trimmed before validation and sending.
            final String email = mailEdit.getText().toString().trim();
            final String code = mailCodeEdit.getText().toString().trim();
            boolean verify = BbsUrlChecker.validateEmailCode(email, code, AccountSafeGuidePage.this);
            if (verify) {
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        final UpdateBindEmailRequest request = new UpdateBindEmailRequest(getMainActivityProxy(), email, code, bindRequest.getLabel(), "0");
                        int stat = request.execute();
                        if (stat == 200) {
                            showToastSafe(request.getMessage());
                            SdkPreferences.getInstance(getApplicationContext()).setUserEmail(email);
                            finishPage();
                        } else if (stat != -1) {
                            // 返回 -1 时不提示
                            showToastSafe(request.getMessage());
                        }
                    }
                });
            }
        }
        // 上方tabwidget的tel布局点击事件
        else if (view == telTabLayout) {
            currentTab = 0;
            // Hides the keyboard and restyles the tabs before the pager animates, so the highlight
            // follows the tap at once.
            this.getVerticalMargin();
            // 切换到手机页卡
            pager.setCurrentItem(0, true);
        }
        // 上方tabwidget的mail布局点击事件
        else if (view == mailTabLayout) {
            currentTab = 1;
            this.getVerticalMargin();
            // 切换到邮箱页卡
            pager.setCurrentItem(1, true);
        }
        // 获取验证码
        else if (view == telGetCodeButton) {
            // 关闭软键盘
            closeInput();
            final String tel = telEdit.getText().toString().trim();
            // 验证输入的手机号
            boolean verify = BbsUrlChecker.validatePhone(tel, AccountSafeGuidePage.this);
            if (verify) {
                // Unregistering the earlier observer first means repeated taps never leave two
                // observers writing into telCodeEdit.
                if (smsObserver != null) {
                    getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                }
                smsObserver = new SmsCodeObserver(getActivity(), new Handler(), telCodeEdit);
                getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,smsObserver);
                // Phone code request: session id as header, phone as body, link "2". The listener
                // is added again before the task starts, and the countdown arrives through
                // onProgress.
                bindRequest.setHeader(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getSessionId());
                bindRequest.setBody(tel);
                bindRequest.setLink("2");
                presenter.addListener(this);
                presenter.startAuthTask(getMainActivityProxy(),bindRequest);
            }
        }
        // 获得邮箱验证码
        else if (view == mailGetCodeButton) {
            closeInput();
            final String email = mailEdit.getText().toString().trim();
            boolean verify = BbsUrlChecker.validateEmail(email, AccountSafeGuidePage.this);
            if (verify) {
                // Email code request: the address goes in the icon field with link "0" and is sent
                // with startPayTask. Progress relies on the listener added in createContentView.
                bindRequest.setIcon(email);
                bindRequest.setLink("0");
                presenter.startPayTask(getMainActivityProxy(), bindRequest);
            }
        }
        else if (view == closeButton) {
            finishPage();
        }
    }

    @Override
    protected boolean isBackIntercepted() {
        // For the third-party login entry, back is consumed and only a toast is shown.
        if (fromTag == 2) {
            showToastSafe("请先绑定手机号或邮箱");
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘，并按当前页卡设置上方tab字体颜色、下划线颜色及上下分割线是否显示
     */
    public void getVerticalMargin() {
        // getCurrentFocus can return null when no view has focus. The resulting exception is
        // ignored so that the tab styling below still runs.
        try {
            InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        // Tab 0 shows the phone label and upper-left divider in blue and the mail side in grey.
        // The lower dividers always take the visibility opposite to the upper ones on the same
        // side.
        if (currentTab == 0) {
            telTab.setTextColor(Color.rgb(30, 186, 255));
            leftUpDivider.setBackgroundColor(Color.rgb(30, 186, 255));
            mailTab.setTextColor(0xffa6a6a6);
            rightUpDivider.setBackgroundColor(0xffececec);
            leftUpDivider.setVisibility(View.VISIBLE);
            rightUpDivider.setVisibility(View.GONE);
            rightDownDivider.setVisibility(View.VISIBLE);
            leftDownDivider.setVisibility(View.GONE);
        } else {
            telTab.setTextColor(0xffa6a6a6);
            leftUpDivider.setBackgroundColor(0xffececec);
            mailTab.setTextColor(Color.rgb(30, 186, 255));;
            rightUpDivider.setBackgroundColor(Color.rgb(30, 186, 255));
            leftUpDivider.setVisibility(View.GONE);
            rightUpDivider.setVisibility(View.VISIBLE);
            rightDownDivider.setVisibility(View.GONE);
            leftDownDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isCloseIntercepted() {
        // Returning true after finishing the page and reporting the event tells the caller that
        // the close was handled here.
        finishPage();
        StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode103_101);
        return true;
    }

    @Override
    public View createContentView() {
        // The request object and presenter are created before any view, because the click handlers
        // and onProgress use them.
        bindRequest = new CertificateDetail();
        presenter = new AuthTaskRunner();
        presenter.addListener(this);
        rootView = this.inflate(R.layout.azuc_account_saft_window);
        telTabLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_re_bind_tel");
        mailTabLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_re_bind_email");
        telTab = (TextView) rootView.findViewWithTag("azplg_azuc_account_saft_window_bind_tel");
        mailTab = (TextView) rootView.findViewWithTag("azplg_azuc_account_saft_window_bind_email");
        leftUpDivider = rootView.findViewWithTag("azplg_safe_divider_left_up");
        rightUpDivider = rootView.findViewWithTag("azplg_azuc_account_saft_window_divider_right_up");
        leftDownDivider = rootView.findViewWithTag("azplg_safeguide_divider_left_down");
        rightDownDivider = rootView.findViewWithTag("azplg_azuc_account_saft_window_divider_right_down");
        contentLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_account_saft_window_rl_content");
        telTabLayout.setOnClickListener(this);
        mailTabLayout.setOnClickListener(this);
        initTelView();
        initMailView();
        // Page order sets the indices: phone at 0 and mail at 1, matching currentTab and the
        // setCurrentItem calls in onClick.
        List<View> viewList = new ArrayList<View>();
        viewList.add(telPage);
        viewList.add(mailPage);
        pager = new InterceptLayout(getActivity());
        pager.setOnPageChangeListener(this);
        pager.addInterceptorView(telPage);
        pager.addInterceptorView(mailPage);
        pagerAdapter = new ViewPagerAdapter(viewList);
        pager.setAdapter(pagerAdapter);
        // Portrait uses the measured pageHeight; landscape uses a fixed 200 dp.
        // onConfigurationChanged applies the same rule.
        if (this.isPortrait()) {
            contentLayout.addView(pager, -1, pageHeight);
        } else {
            contentLayout.addView(pager, -1, SystemInfo.dipToPx(getActivity(), 200));
        }
        // Runs after every divider and tab view has been found. currentTab is still 0 here, so the
        // phone tab starts highlighted.
        getVerticalMargin();
        initDescription();
        return rootView;
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the mail tab.
        if (position == 0) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }
        getVerticalMargin();
    }

    @Override
    public void onPageScrolled(int which, boolean enter) {
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onPageNewIntent(Intent intent) {
    }

    @Override
    public void onPageDestory() {
        // presenter is null if the page is destroyed before createContentView. A fresh instance
        // keeps removeListener from failing.
        if (presenter == null) {
            presenter = new AuthTaskRunner();
        }
        presenter.removeListener(this);
        if (smsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onPageDestory();
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public void addFullView(RelativeLayout parent, View content) {
        // Content fills the parent's width and wraps its height.
        parent.addView(content, -1, -2);
    }
    
    /**
     * 监听认证的进度信息
     * @param establish 消息类型
     * @param state 剩余秒数
     */
    @Override
    public void onProgress(int establish ,int state) {
        // Forwards the progress to the handler as message what = establish and obj = state, so
        // onHandleMessage updates the views.
        postMessage(establish,state);
    }


    @Override
    public void onHandleMessage(Message message) {
        // what 1 drives the phone countdown and what 10 the email countdown; other values are
        // ignored. Each nonzero value disables the button and field, shows the seconds left and
        // reposts value - 1 one second later. For example, a start value of 60 shows 60, 59, ...
        // 1, then restores the button after about 60 seconds.
        switch (message.what) {
        case 1:
            final Integer timeO = (Integer) message.obj;
            // obj is unboxed here, so these messages must carry a non-null Integer.
            if (timeO == 0) {
                telGetCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
                telGetCodeButton.setEnabled(true);
                telEdit.setEnabled(true);
                telEdit.setFocusable(true);
                telEdit.setFocusableInTouchMode(true);
            } else {
                telGetCodeButton.setEnabled(false);
                telGetCodeButton.setFocusable(false);
                telEdit.setEnabled(false);
                telEdit.setFocusable(false);
                telGetCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt, String.valueOf(timeO)));
                // The loop keeps itself running through postMessage and stops only when the value
                // reaches 0.
                final Integer time = timeO - 1;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postMessage(1, time);
                    }
                }, 1000);
            }
            break;
        case 10:
            Integer timeOO = (Integer)message.obj;
            if (timeOO == 0) {
                mailGetCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
                mailGetCodeButton.setEnabled(true);
                mailEdit.setEnabled(true);
                mailGetCodeButton.setFocusable(true);
                mailEdit.setFocusable(true);
                mailEdit.setFocusableInTouchMode(true);
            } else {
                mailGetCodeButton.setEnabled(false);
                mailGetCodeButton.setFocusable(false);
                mailEdit.setEnabled(false);
                mailEdit.setFocusable(false);
                mailGetCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt, String.valueOf(timeOO)));
                final Integer time = timeOO - 1 ;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postMessage(10, time);
                    }
                }, 1000);
            }
            break;
        }
    }
    
    @Override
    protected int getScreenOrientation() {
        int orientation = getMainActivityProxy().getOrientation();
        // A proxy orientation of 1 is returned as 1; any other value becomes 4.
        return orientation != 1 ? 4 : 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        // The pager's height is fixed when it is added, so it is removed and added again with the
        // height for the new orientation.
        contentLayout.removeView(pager);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.addView(pager, -1, SystemInfo.dipToPx(getActivity(), 200));
        } else {
            contentLayout.addView(pager, -1, pageHeight);
        }
    }

}
