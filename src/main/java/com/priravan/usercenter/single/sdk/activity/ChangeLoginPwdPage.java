/*
 * Lets the user change the login password. The save button validates the three fields locally,
 * runs a ChangePwdRequest through AsyncExecutor and handles the resulting status inside post. On
 * success, the current user record is saved, the login state is set and LoginPage is started. The
 * save button is made unclickable while a submission is in progress to block repeat requests.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;

import java.net.HttpURLConnection;

import unnamed.AsyncExecutor;
import unnamed.UserManager;
import unnamed.UserDao;
import unnamed.ChangePwdRequest;
import unnamed.ViewStyles;

public class ChangeLoginPwdPage extends ActionBarPage {

	private EditText oldPwdInput;

	private EditText newPwdInput;

	private EditText confirmPwdInput;

	private Button saveButton;

	@Override
	public View getContentView() {
		View root = inflate(R.layout.change_login_pwd);
		root.findViewWithTag("azplg_change_login_pwd_ll_oldpwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		root.findViewWithTag("azplg_change_login_pwd_ll_newpwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		root.findViewWithTag("azplg_change_login_pwd_ll_surepwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		oldPwdInput = (EditText) root.findViewWithTag("azplg_change_login_pwd_ed_oldpwd");
		newPwdInput = (EditText) root.findViewWithTag("azplg_change_login_pwd_ed_newpwd");
		confirmPwdInput = (EditText) root.findViewWithTag("azplg_change_login_pwd_ed_surepwd");

		saveButton = (Button) root.findViewWithTag("azplg_change_login_pwd_btn_save");
		ViewStyles.applyBlueButton(saveButton, this);
		saveButton.setOnClickListener(this);

		// Focus and the soft keyboard are requested only on API 14 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			oldPwdInput.setFocusable(true);
			oldPwdInput.setFocusableInTouchMode(true);
			oldPwdInput.requestFocus();
			showSoftInput(oldPwdInput);
		}
		return root;
	}

	@Override
	public String getTitleText() {
		return "修改密码";
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// The base handler runs first for every click; only the save button is handled here.
		if (view == saveButton) {
			// Made unclickable at once so a second tap cannot send a second request. Every outcome
			// below makes it clickable again except a status of -1.
			saveButton.setClickable(false);
			final String oldPwd = oldPwdInput.getText().toString().trim();
			final String newPwd = newPwdInput.getText().toString().trim();
			String surePwd = confirmPwdInput.getText().toString().trim();

			if (validateInput(oldPwd, newPwd, surePwd)) {
				final ChangePwdRequest request = new ChangePwdRequest(getMainActivityProxy(), newPwd, oldPwd);
				AsyncExecutor.execute(new Runnable() {

					@Override
					public void run() {
						// The status is read inside the background task, and only the outcome is
						// handed to post.
						final int statusCode = request.getStatusCode();
						post(new Runnable() {

							@Override
							public void run() {
								if (statusCode == HttpURLConnection.HTTP_OK) {
									// 修改密码成功,返回登录页面
									saveButton.setClickable(true);
									showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
									UserDao.getInstance(getApplicationContext()).saveUser(UserManager.getInstance(getApplicationContext()).getUserInfo());
									getMainActivityProxy().setLoginState(true, true);
									// 返回登录页面
									startPage(LoginPage.class, true);
								} else if (statusCode == -1) {
									// A status of -1 shows nothing and leaves the button
									// unclickable.
									return;
								} else {
									saveButton.setClickable(true);
									showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
								}
							}
						});
					}

				});
			} else {
				saveButton.setClickable(true);
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing a toast: old, new and confirm
	 * fields must be non-empty, the new password must be 6 to 16 bytes, and the confirm value must
	 * equal it.
	 */
	public boolean validateInput(String oldPwd, String newPwd, String surePwd) {
		if (TextUtils.isEmpty(oldPwd)) {
			showToastSafe("请输入原密码");
			return false;
		}

		if (TextUtils.isEmpty(newPwd)) {
			showToastSafe("请输入6-16位新密码");
			return false;
		}

		if (TextUtils.isEmpty(surePwd)) {
			showToastSafe("请确认新密码");
			return false;
		}

		// Length is counted in bytes of the default charset, UTF-8 on Android. "abc" (3 bytes)
		// fails, and so do six Chinese characters (18 bytes).
		if (newPwd.getBytes().length < 6 || newPwd.getBytes().length > 16) {
			showToastSafe("请输入6-16位新密码");
			return false;
		}

		if (!newPwd.equals(surePwd)) {
			showToastSafe("两次新密码输入不一致");
			return false;
		}

		return true;
	}

	@Override
	protected int getSoftInputMode() {
		return 32;
	}

	public void onPageNewIntent(Intent intent) {
	}
}
