/*
 * Shows the account security menu, with rows for phone binding, email binding, pay password and
 * login password. Each row's status label comes from the user info cached in SdkPreferences. The
 * labels are drawn when the page is built and again after a background RefreshUserInfoRequest on
 * each resume returns 200. Row taps route through onClick to BindWebPage, ChangeLoginPwdPage,
 * CheckTelPage or ManagePayPassPage. The phone and email paths go through startBindPage, which
 * refuses to change the identifier the user logged in with.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.CustomDialog;
import unnamed.RefreshUserInfoRequest;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class AccountSafePage extends ActionBarPage {

	private Button confirmButton;
	private TextView telStatusText;
	private LinearLayout payPwdLayout;
	private LinearLayout bindTelLayout;
	private LinearLayout bindMailLayout;
	private LinearLayout loginPwdLayout;
	private TextView mailStatusText;
	private TextView payPwdStatusText;
	View dialogView;
	private Button cancelButton;
	private CustomDialog customDialog;

	@Override
	public String getPageTitle() {
		return "账号安全";
	}

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	public View createContentView() {
		View view = this.inflate(R.layout.account_saft);
		bindTelLayout = (LinearLayout) view.findViewWithTag("azplg_account_saft_ll_bindtel");
		bindMailLayout = (LinearLayout) view.findViewWithTag("azplg_account_saft_ll_bindmail");
		payPwdLayout = (LinearLayout) view.findViewWithTag("azplg_account_saft_ll_paypwd");
		loginPwdLayout = (LinearLayout) view.findViewWithTag("azplg_accsafe_ll_loginpwd");
		bindTelLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		bindMailLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		payPwdLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		loginPwdLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		// 手机绑定状态
		telStatusText = (TextView) view.findViewWithTag("azplg_account_saft_tv_st_tel");
		// 邮箱绑定状态
		mailStatusText = (TextView) view.findViewWithTag("azplg_account_saft_tv_st_mail");
		// 支付密码设置状态
		payPwdStatusText = (TextView) view.findViewWithTag("azplg_account_saft_tv_st_paypwd");
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_tel")).setImageDrawable(getDrawable(R.drawable.ic_bindphone));
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_mail")).setImageDrawable(getDrawable(R.drawable.ic_bindmail));
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_paypwd")).setImageDrawable(getDrawable(R.drawable.ic_psw_pay));
		((ImageView) view.findViewWithTag("azplg_safe_iv_loginpwd")).setImageDrawable(getDrawable(R.drawable.ic_psw_rigister));
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_telarrow")).setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_mailarrow")).setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		((ImageView) view.findViewWithTag("azplg_account_saft_iv_paypwdarrow")).setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		((ImageView) view.findViewWithTag("azplg_accsafe_iv_loginpwdarrow")).setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		// 如果不是普通账号登录，则绑定手机绑定邮箱和修改密码都是隐藏显示
		if (SdkPreferences.getInstance(getActivity()).getUserInfo().getChannelId() != 0) {
			bindTelLayout.setVisibility(View.GONE);
			bindMailLayout.setVisibility(View.GONE);
			loginPwdLayout.setVisibility(View.GONE);
		}
		bindTelLayout.setOnClickListener(this);
		bindMailLayout.setOnClickListener(this);
		payPwdLayout.setOnClickListener(this);
		loginPwdLayout.setOnClickListener(this);
		// Draws the status labels from cached user info right away; onPageResume refreshes them
		// later.
		this.getVerticalMargin();
		return view;

	}
	
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		// The refresh runs on TaskRunner. Only a 200 result posts message 0, which redraws the
		// labels on the page's handler. Any other result leaves the labels as they were.
		TaskRunner.execute(new Runnable() {
			public void run() {
				RefreshUserInfoRequest refresh = new RefreshUserInfoRequest(getMainActivityProxy());
				int code = refresh.execute();
				if (code == 200) {
					postEmptyMessage(0);
				}
			}
		});
	}

	@Override
	public void onHandleMessage(Message message) {
		super.onHandleMessage(message);
		switch (message.what) {
        case 0 :
        	getVerticalMargin();
        	break;
        default:
        }
	}

	private void getVerticalMargin() {
		// Each call reads user info again from SdkPreferences. If no user info is stored, all
		// three labels keep their previous text.
		if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo() != null) {
			// 判断是否设置手机号
			if (TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTelephone())) {
				telStatusText.setText("未绑定");
			} else {
				telStatusText.setText("已绑定");
			}
			// 判断是否设置邮箱号
			if (TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getUserEmail())) {
				mailStatusText.setText("未绑定");
			} else {
				mailStatusText.setText("已绑定");
			}
			// 判断是否设置支付密码
			if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
				payPwdStatusText.setText("已设置");
			} else {
				payPwdStatusText.setText("未设置");
			}
		}
	}
	
    /**
     * Login type 2 blocks opening the email page and login type 1 blocks the phone page, each with
     * a toast and no navigation. Otherwise BindWebPage opens with the target and a data source: 4
     * from the phone and email rows, 2 from the pay-password setup path.
     */
    private void startBindPage(String nextType, int dataSource) {
        if (nextType == "email" 
                && SdkPreferences.getInstance(getActivity()).getUserInfo().getLoginType() == 2) {
        	showToastSafe("请使用手机号或用户名登录，进行邮箱修改");
            return;
        } else if (nextType == "tel" 
                && SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getLoginType() == 1) {
        	showToastSafe("请使用邮箱或用户名登录，进行手机号修改");
            return;
        }

        Intent mailPageIntent = new Intent();
        mailPageIntent.putExtra(BindWebPage.NEXT_KEY, nextType);
        mailPageIntent.putExtra(BindWebPage.DATA_SOURCE_KEY, dataSource);
        startPage(BindWebPage.class, mailPageIntent);
    }
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == bindMailLayout) {
			startBindPage("email", 4);
		}
		// 修改手机号
		else if (view == bindTelLayout) {
			// With no phone bound, the bind page opens directly. With a phone bound and a pay
			// password set, a confirmation dialog is shown first.
			if (TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTelephone())) {
				// 绑定手机号
				startBindPage("tel", 4);
			} else {
				// 修改手机号
				if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
					// Login type 1 is checked before the dialog opens, so the user is not asked to
					// confirm a change that startBindPage would refuse.
					if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getLoginType() == 1) {
						
        	            showToastSafe("请使用邮箱或用户名登录，进行手机号修改");
						return;
					}
					// The dialog is inflated again on each tap. Its confirm and cancel buttons
					// route back into this same onClick.
					dialogView = this.inflate(R.layout.prompt_dlog);
					confirmButton = (Button) dialogView.findViewWithTag("azplg_prompt_dlog_btn_sure");
					cancelButton = (Button) dialogView.findViewWithTag("azplg_prompt_dlog_btn_cancle");
					confirmButton.setOnClickListener(this);
					cancelButton.setOnClickListener(this);
					ViewStyles.applyGreyButton(cancelButton, this);
					ViewStyles.applyBlueButton(confirmButton, this);
					customDialog = new CustomDialog(AccountSafePage.this, "温馨提示", dialogView);
					customDialog.show();
				} else {
					// 未设置支付密码时直接跳转至绑定手机页卡
					startBindPage("tel", 4);
				}
			}
		}
		else if (view == cancelButton) {
			closeInput();
			customDialog.dismiss();
		}
		else if (view == confirmButton) {
			// Confirming dismisses the dialog and opens the phone bind page; startBindPage applies
			// its login-type check again.
			customDialog.dismiss();
			closeInput();
			startBindPage("tel", 4);
		} 
		// 修改登录密码
		else if (view == loginPwdLayout) {
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode121_104);
			startPage(ChangeLoginPwdPage.class);
		} else if (view == payPwdLayout) {
			// 支付密码管理
			if (!SdkPreferences.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()) {
				// 判断是否绑定手机号 未绑定：跳转至绑定手机页卡
				if (TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTelephone())) {
					showToastSafe("请先绑定手机号，再进行支付密码设置");
					startBindPage("tel", 2);
				} else {
					// 已绑定跳转至设置支付密码页卡
					Intent intent = new Intent();
					intent.putExtra("TITLE", "设置支付密码");
					intent.putExtra("paypwdType", 1);
					startPage(CheckTelPage.class, intent);
				}
			} else {
				// 跳转至修改支付密码页卡
				Intent intent = new Intent();
				// The stored pay password value from user info goes to ManagePayPassPage under the
				// ISONPAYPWS extra.
				intent.putExtra("ISONPAYPWS", SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getPayPassword());
				startPage(ManagePayPassPage.class, intent);
			}
		}
	}
}
