/*
 * Shows the account-security menu. It has rows for phone binding, mail binding, pay password and
 * login password, with labels taken from the cached user info. On every resume it fetches account
 * status in the background; only result 200 posts message 0, which reruns refreshStatus through
 * the page's message dispatch. Row clicks lead through onClick to jumpToBind, a confirmation
 * dialog, or other pages. jumpToBind refuses to change the credential type the user logged in
 * with.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.AccountStatusRequest;
import unnamed.AsyncExecutor;
import unnamed.CustomDialog;
import unnamed.ReportHelper;
import unnamed.UserManager;
import unnamed.ViewStyles;

public class AccountSafePage extends ActionBarPage {

    private LinearLayout bindTelLayout;

    private LinearLayout bindMailLayout;

    private LinearLayout payPwdLayout;

    private LinearLayout loginPwdLayout;

    private TextView telStatusText;

    private TextView mailStatusText;

    private TextView payPwdStatusText;

    View dialogView;

    private Button sureButton;

    private Button cancelButton;

    /**
     * Confirmation shown before changing an already bound phone when a pay password exists. Its
     * two buttons are handled in onClick.
     */
    private CustomDialog dialog;

    /**
     * Rows and icons are looked up by tag and styled. refreshStatus fills the labels before the
     * view is returned. The pay-password row is hidden at the end for every account type, but it
     * keeps its click listener.
     */
    @Override
    public View getContentView() {
        View rootView = inflate(R.layout.account_saft);
        bindTelLayout = (LinearLayout) rootView.findViewWithTag("azplg_account_saft_ll_bindtel");
        bindMailLayout = (LinearLayout) rootView.findViewWithTag("azplg_account_saft_ll_bindmail");
        payPwdLayout = (LinearLayout) rootView.findViewWithTag("azplg_account_saft_ll_paypwd");
        loginPwdLayout = (LinearLayout) rootView.findViewWithTag("azplg_accsafe_ll_loginpwd");
        bindTelLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        bindMailLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        payPwdLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        loginPwdLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        telStatusText = (TextView) rootView.findViewWithTag("azplg_account_saft_tv_st_tel");
        mailStatusText = (TextView) rootView.findViewWithTag("azplg_account_saft_tv_st_mail");
        payPwdStatusText = (TextView) rootView.findViewWithTag("azplg_account_saft_tv_st_paypwd");

        ImageView telIcon = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_tel");
        telIcon.setImageDrawable(getDrawable(R.drawable.ic_bindphone));
        ImageView mailIcon = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_mail");
        mailIcon.setImageDrawable(getDrawable(R.drawable.ic_bindmail));
        ImageView payIcon = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_paypwd");
        payIcon.setImageDrawable(getDrawable(R.drawable.ic_psw_pay));

        ImageView loginPwder = (ImageView) rootView.findViewWithTag("azplg_safe_iv_loginpwd");
        loginPwder.setImageDrawable(getDrawable(R.drawable.ic_psw_rigister));

        ImageView telArrow = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_telarrow");
        telArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));

        ImageView mailArow = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_mailarrow");
        mailArow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));

        ImageView payArrow = (ImageView) rootView.findViewWithTag("azplg_account_saft_iv_paypwdarrow");
        payArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));

        ImageView loginPwdArrow = (ImageView) rootView.findViewWithTag("azplg_accsafe_iv_loginpwdarrow");
        loginPwdArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));

        // Only account type 0 keeps the phone, mail and login-password rows.
        if (UserManager.getInstance(getApplicationContext()).getUserInfo().getAccountType() != 0) {
            bindTelLayout.setVisibility(View.GONE);
            bindMailLayout.setVisibility(View.GONE);
            loginPwdLayout.setVisibility(View.GONE);
        }

        bindTelLayout.setOnClickListener(this);
        bindMailLayout.setOnClickListener(this);
        payPwdLayout.setOnClickListener(this);
        loginPwdLayout.setOnClickListener(this);

        refreshStatus();
        payPwdLayout.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Runs on every resume, so status is re-fetched after returning from a bind or password page.
     * The request runs off the UI thread. A result other than 200 posts nothing and leaves the
     * labels unchanged.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountStatusRequest request = new AccountStatusRequest(getMainActivityProxy());
                if (request.getResultCode() == 200) {
                    sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Message 0 comes from the resume request and reruns refreshStatus here instead of on the
     * worker thread.
     */
    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        switch (message.what) {
            case 0:
                refreshStatus();
                break;

            default:
                break;
        }

    }

    /**
     * Does nothing when there is no user info. An empty phone or mail shows 未绑定 (not bound);
     * otherwise it shows 已绑定 (bound). The pay-password label comes from hasPayPassword: 已设置 (set)
     * or 未设置 (not set).
     */
    private void refreshStatus() {
        if (UserManager.getInstance(getApplicationContext()).getUserInfo()!=null){
            if (TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getTel())) {
                telStatusText.setText("未绑定");
            } else {
                telStatusText.setText("已绑定");
            }
            if (TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getMail())) {
                mailStatusText.setText("未绑定");
            } else {
                mailStatusText.setText("已绑定");
            }
            if (UserManager.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
                payPwdStatusText.setText("已设置");
            } else {
                payPwdStatusText.setText("未设置");
            }
        }
    }

    @Override
    public String getTitleText() {
        return "账号安全";
    }

    @Override
    public void onPageCreate(Intent intent) {
        super.onPageCreate(intent);
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    /**
     * With login type 2, email changes are refused with a toast; with login type 1, phone changes
     * are. Otherwise BindWebPage opens with the type and a data-source code: 4 from the security
     * rows, 2 from the pay-password row.
     */
    private void jumpToBind(String type, int dataSource) {//跳转绑定手机\邮箱
        if (type == "email" && UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginType() == 2) {
            showToastSafe("请使用手机号或用户名登录，进行邮箱修改");
        } else if (type == "tel" && UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginType() == 1) {
            showToastSafe("请使用邮箱或用户名登录，进行手机号修改");
        } else {
            Intent intent = new Intent();
            intent.putExtra(BindWebPage.nextKey, type);
            intent.putExtra(BindWebPage.dataSourceKey, dataSource);
            startPage(BindWebPage.class, intent);
        }
    }

    /**
     * The mail row always goes to jumpToBind. The phone row goes straight to binding when no phone
     * is bound, or when no pay password exists. With both, login type 1 gets a toast and any other
     * type gets the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bindMailLayout) {
            jumpToBind("email", 4);
        } else if (v == bindTelLayout) {
            if (TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getTel())) {
                jumpToBind("tel", 4);
            } else {
                if (UserManager.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
                    if(UserManager.getInstance(getApplicationContext()).getUserInfo().getLoginType()==1){
                        showToastSafe("请使用邮箱或用户名登录，进行手机号修改");
                    }else {
                        dialogView = inflate(R.layout.prompt_dlog);
                        sureButton = (Button) dialogView.findViewWithTag("azplg_prompt_dlog_btn_sure");
                        cancelButton = (Button) dialogView.findViewWithTag("azplg_prompt_dlog_btn_cancle");
                        sureButton.setOnClickListener(this);
                        cancelButton.setOnClickListener(this);
                        ViewStyles.applyGreyButton(cancelButton, this);
                        ViewStyles.applyBlueButton(sureButton, this);

                        dialog = new CustomDialog(this, "温馨提示", dialogView);
                        dialog.show();
                    }
                } else {
                    jumpToBind("tel", 4);
                }
            }
        } else if (v == cancelButton) {
            showAllCloseButtons();
            dialog.dismiss();
        } else if (v == sureButton) {
            dialog.dismiss();
            showAllCloseButtons();
            jumpToBind("tel", 4);
        } else if (v == loginPwdLayout) {//修改登录密码
            //跳转修改登录密码页
            ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_CHANGE_PWD);
            startPage(ChangeLoginPwdPage.class);
        } else if (v == payPwdLayout) {
            if (!UserManager.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
                if (TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getTel())) {
                    showToastSafe("请先绑定手机号，再进行支付密码设置");
                    jumpToBind("tel", 2);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", "设置支付密码");
                    intent.putExtra("paypwdType", 1);
                    startPage(CheckTelPage.class, intent);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("ISONPAYPWS", UserManager.getInstance(getApplicationContext()).getUserInfo().getPayPwdFlag());
                startPage(ManagePayPassPage.class, intent);
            }
        }
    }

}
