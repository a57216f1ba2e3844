/*
 * Displays one notice, with its title, time and content taken from intent extras, and sends its
 * single button to a destination chosen by the notice type. onPageCreate copies the extras into
 * fields and reports a stat event. onClick reports another event, logs a read with reportRead,
 * then opens an H5 game for type 3, a member payment page or an action web page for type 2, or a
 * plain web page for any other type. Closing also logs a read but with a different type code. When
 * the user is not logged in, reportRead also appends the notice id to a JSON array kept in
 * SdkPreferences.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;

import org.json.JSONArray;

import unnamed.BitUtil;
import unnamed.Logger;
import unnamed.OperationLogRequest2;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.H5LaunchParams;
import unnamed.TaskRunner;
import unnamed.UserAccount;
import unnamed.ViewStyles;

/**
 * 显示详细公告
 *
 */
public class NoticePage extends ActionBarPage {

    /**
     * 公告标题
     */
    private String title;
    /**
     * 公告时间
     */
    private String time;
    /**
     * 公告内容
     */
    private String content;
    /**
     * 公告类型
     */
    private int noticeType;
    /**
     * Used by the type 2 action page and the default web page, while h5Url is used only for type
     * 3.
     */
    private String url;
    /**
     * Defaults to 0 when the extra is absent, and is sent with every stat event and read report.
     */
    private long noticeId;
    private long actionId;
    private Button searchButton;
    private String h5Url;
    /**
     * Bit flags parsed from a string extra; it stays 0 when that extra is empty, which makes the
     * H5 orientation 0.
     */
    private int h5Flag;

    /**
     * Only an explicit false extra makes reportRead store the notice id locally.
     */
    private boolean loggedIn = true;// 是否已经登录


    private String actionJump;// 活动跳转类型

    private String actionType;//活动用户类型

    @Override
    public void onPageCreate(Intent intent) {
        // The try covers only the H5 extras; if it throws, the page is finished but the remaining
        // extras are still read below.
        try {
            h5Url = intent.getStringExtra("H5_URL");
            String h5FlagStr = intent.getStringExtra("H5_FLAG");
            if(!TextUtils.isEmpty(h5FlagStr))
                h5Flag = SystemInfo.parseIntOrZero(h5FlagStr);
        }catch (Exception e){
            finishPage();
        }

        actionType =intent.getStringExtra("ACTION_TYPE");
        actionJump = intent.getStringExtra("ACTION_JUMP");

        title = intent.getStringExtra("NOTICE_TITLE");
        content = intent.getStringExtra("NOTICE_CONTENT");
        url = intent.getStringExtra("NOTICE_URL");
        time = intent.getStringExtra("NOTICE_TIME");
        noticeId = intent.getLongExtra("NOTICE_ID", 0);
        noticeType = intent.getIntExtra("NOTICE_TYPE", 0);
        actionId = intent.getLongExtra("ACTION_ID", 0);
        loggedIn = intent.getBooleanExtra("IS_LOGING", true);

        StatCodes.reportEventWithValue(
                getMainActivityProxy(), StatCodes.eventCode129_100, noticeId);
        // All fields are filled before the superclass create runs.
        super.onPageCreate(intent);
    }

    @Override
    public View createContentView() {
        View contentView = inflate(R.layout.notice_ly);
        TextView titleView = (TextView) contentView.findViewWithTag("azplg_notice_ly_notice_title");
        titleView.setText(title);

        TextView timeView = (TextView) contentView.findViewWithTag("azplg_notice_ly_notice_time");
        timeView.setText(time);
        TextView contentView2 = (TextView) contentView
                .findViewWithTag("azplg_notice_ly_notice_content");
        contentView2.setText(content);
        searchButton = (Button) contentView.findViewWithTag("azplg_notice_ly_btn_seach");
        searchButton.setOnClickListener(this);
        ViewStyles.applyBlueButton(searchButton, this);
        return contentView;
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public void addFullView(RelativeLayout parent, View view) {
        // The view is added with wrap-content height instead of filling the parent.
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public boolean canFinish() {
        return false;
    }


    @Override
    public boolean hideLastPage() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchButton) {

            StatCodes.reportEventWithValue(
                    getMainActivityProxy(), StatCodes.eventCode129_101, noticeId);
            // A button press reports read type 0, while closing reports type 1.
            reportRead(0);
            Intent intent = new Intent();

                Logger.debug(actionJump +"=actionJump---noticeType="+noticeType);
                // Type 3 is checked first and returns, so the type 2 and default branches never
                // see H5 notices.
                if(noticeType == 3){
                    H5LaunchParams info = new H5LaunchParams();
                    info.url = h5Url;
                    info.path = 100002;
                    info.openType = 1;
                    if(1 == BitUtil.getBit(h5Flag,3,0)){
                        info.screenOrientation = 1;
                    }else{
                        info.screenOrientation = 0;
                    }
                    getMainActivityProxy().startH5Game(info);
                    finishPage();
                    return;
                }

                if (noticeType == 2) {

                    // Each type 2 gate below reads this stored account's bind count, level and
                    // user type.
                    UserAccount info = SdkPreferences.getInstance(getApplicationContext()).getUserInfo();

                    boolean flag = false;
                    // Membership gates apply only when actionJump is "1"; any other value goes
                    // straight to the action web page.
                    if ("1".equals(actionJump)) {
                        // Type "3" with bind count 0 always toasts; level 1 users then leave the
                        // page, and all others go to payment with BER_TYPE 1.
                        if(info.getBindCount()==0&&actionType.equals("3")) { //金牌会员用户
                            showToastSafe("该活动只针对金牌会员用户，请开通金牌会员",Toast.LENGTH_SHORT);
                            if(info.getLevel() == 1){
                                finishPage();
                                Logger.info("该活动只针对金牌会员用户，请开通金牌会员");
                                return;
                            }
                            flag=true;
                            intent.putExtra("BER_TYPE", 1);
                        } else if(actionType.equals("4")){
                            Logger.info("info.getShowBer()="+info.getUserType()+" info.getMenber_b()=  "+info.getLevel());
                            // The type "4" gate applies only at level 0; users with user type 0 or
                            // bind count 1 leave, others go to payment with BER_TYPE 2, and other
                            // levels fall through to the web page.
                            if(info.getLevel() == 0){
                                showToastSafe("该活动只有银牌会员用户可查看");
                                if(!(info.getUserType() == 0||info.getBindCount()==1)) {
                                    flag = true;
                                    intent.putExtra("BER_TYPE", 2);
                                }else {
                                    finishPage();
                                    Logger.info("该活动只有银牌会员用户可查看");
                                    return;
                                }
                            }
                        }
                    }
                    // Trace: actionJump "1", actionType "4", level 0, user type 2 and bind count 0
                    // set flag, so PayMemberpage opens with BER_TYPE 2.
                    if (flag) {// 跳活动支付页面
                        startPage(PayMemberpage.class, intent);
                        finishPage();
                    } else {
                           /* 跳活动页*/
                        intent.putExtra("SOURCE_TYPE", 1);
                        intent.putExtra("EXTRA_GET_AC_BEFORE_LOAD", true);
                        intent.putExtra("EXTRA_URL", url);
                        intent.putExtra("EXTRA_AID", actionId);
                        startPage(ActionWebViewPage.class, intent);
                        finishPage();
                    }

                }else {
                    // Any type other than 2 or 3 opens the notice URL as a web page with type 2.
                    String u = url;
                    startWebPageWithType(u, "公告", 2);
                    finishPage();
                }
            }
    }
    @Override
    protected int getScreenOrientation(){
        return getMainActivityProxy().getOrientation() == 1 ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }
    /**
     * 点击直接关闭
     */
    @Override
    public boolean isCloseIntercepted() {
        // Closing always reports read type 1 and finishes the page, then returns true.
        reportRead(1);
        finishPage();
        return true;
    }

    private void reportRead(final int type) {
        // Sent without waiting; its result is never read.
        final OperationLogRequest2 request = new OperationLogRequest2(getMainActivityProxy(),
                noticeId, type); // 上报阅读状态
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });


        // The stored string is parsed as a JSON array and a missing or empty value starts a new
        // one; duplicates are not filtered, so stored "[5]" with noticeId 7 becomes "[5,7]".
        if (!loggedIn) {// 未登录时记录消息ID
            JSONArray array = null;
            try {
                String id = SdkPreferences.getInstance(getActivity()).getOnlineIds();
                if (!TextUtils.isEmpty(id)) {
                    array = new JSONArray(id);
                }
                if (array == null) {
                    array = new JSONArray();
                }
                array.put(noticeId);
                SdkPreferences.getInstance(getActivity()).setOnlineIds(array.toString());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }
}
