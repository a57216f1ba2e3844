/*
 * Collects a new payment password twice and submits it, authorised by a validate token received
 * through the intent. onPageCreate reports a stat event and stores the token and password type
 * before the base page creation runs. createContentView binds the inputs by view tag. onClick
 * validates the input in a fixed order and then sends SetPayPasswordRequest on a background
 * thread. The outcome decides whether the page, or every page, closes.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;

import unnamed.BbsUrlChecker;
import unnamed.SdkPreferences;
import unnamed.SetPayPasswordRequest;
import unnamed.StatCodes;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class SetPayPasswordPage extends ActionBarPage {

	private EditText payPasswordEdit;
	private Button submitButton;
	private EditText confirmEdit;
	private String validateToken;
	/**
	 * Passed through unchanged to SetPayPasswordRequest; it defaults to 0 when the extra is
	 * missing.
	 */
	private int payPwdType;
	@Override
	public void onPageCreate(Intent savedInstanceState) {
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode120_100);
		validateToken = savedInstanceState.getStringExtra("VALIDATETOKEN");
		payPwdType = savedInstanceState.getIntExtra("paypwdType", 0);
		super.onPageCreate(savedInstanceState);
	}

	@Override
	public View createContentView() {
		View root = inflate(R.layout.set_pay_password_layout);
		RelativeLayout payPasswordParent = (RelativeLayout) root
				.findViewWithTag("azplg_set_pay_password_layout_rl_password");
		payPasswordEdit = (EditText) root
				.findViewWithTag("azplg_set_pay_password_layout_et_pay_password");
		RelativeLayout confirmParent = (RelativeLayout) root
				.findViewWithTag("azplg_set_pay_password_layout_rl_password_again");
		confirmEdit = (EditText) root
				.findViewWithTag("azplg_set_pay_password_layout_et_pay_password_again");
		submitButton = (Button) root
				.findViewWithTag("azplg_set_pay_password_layout_btn_change_pay_password");
		payPasswordParent.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		confirmParent.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		submitButton.setOnClickListener(this);
		ViewStyles.applyBlueButton(submitButton, this);
		// Focus and the soft keyboard are requested only on API level 14 and above.
		if (Build.VERSION.SDK_INT >= 14) {
			payPasswordEdit.setFocusable(true);
			payPasswordEdit.setFocusableInTouchMode(true);
			payPasswordEdit.requestFocus();
			showSoftInput(payPasswordEdit);
		}
		return root;
	}

	@Override
	public String getPageTitle() {
		return "设置支付密码";
	}
	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (submitButton == v) {
			final String payPassword = payPasswordEdit.getText().toString()
					.trim();
			final String confirmPassword = confirmEdit.getText().toString()
					.trim();
			// The checks run in order: missing token, empty password, length, empty confirmation,
			// mismatch, then the BbsUrlChecker rule. The first failing check shows its toast and
			// nothing is sent.
			if (TextUtils.isEmpty(validateToken)) {
				showToastSafe("错误");
			} else if (TextUtils.isEmpty(payPassword)) {
				showToastSafe("请输入6-16位支付密码");
			} else if (payPassword.getBytes().length < 6
					|| payPassword.getBytes().length > 16) {
				showToastSafe("支付密码为6-16位字符");
			} else if (TextUtils.isEmpty(confirmPassword)) {
				showToastSafe("请再次确认支付密码");
			} else if(!payPassword.equals(confirmPassword)){
			  showToastSafe("两次输入的支付密码不一致");
			}else if (BbsUrlChecker.isValidPayPassword(
					payPassword, this)
					&&BbsUrlChecker.isValidPayPassword(
							confirmPassword, this)) {
				if (payPassword.equals(confirmPassword)) {
					final SetPayPasswordRequest request = new SetPayPasswordRequest(
							getMainActivityProxy(), validateToken, payPassword,payPwdType);
					// Only a 200 result closes the keyboard, records that a payment password now
					// exists and closes the page. Any other result shows the request's message.
					TaskRunner.runInBackground(new Runnable() {
						@Override
						public void run() {
							// execute runs on the TaskRunner background thread, and UI feedback
							// goes through showToastSafe.
							int result = request.execute();
							if (result == 200) {
								closeInput();
								// Records locally that the account now has a payment password.
								SdkPreferences.getInstance(getApplicationContext()).setHasPayPass(true);
								// A logged-in user has every page closed; otherwise only this page
								// closes.
								if (getMainActivityProxy().isLoggedIn()){
									finishAllPage();
								}else {
									finishPage();
								}

								showToastSafe(request.getMessage());
							} else {
								String message = request.getMessage();
								showToastSafe(TextUtils.isEmpty(message) ? "设置支付密码失败" : message);
							}
						}
					});

				}
			}

		}

	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

}
