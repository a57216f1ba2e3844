/*
 * Shows a change-password form with old, new and confirm fields, checks the input locally, then
 * sends the change to the server off the main thread. createContentView binds the three fields and
 * the save button by view tag. onClick runs validateInput before building a ChangePasswordRequest,
 * and the result code is handled back on the UI thread through saveButton.post. On a 200 result
 * the stored user record is refreshed, the session is logged out and the login page replaces this
 * one.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.plugin.R;

import unnamed.ChangePasswordRequest;
import unnamed.SdkPreferences;
import unnamed.TaskRunner;
import unnamed.UserDao;
import unnamed.ViewStyles;

public class ChangeLoginPwdPage extends ActionBarPage {
	/**
	 * Static accessor for the save button; it is null until createContentView has run.
	 */
	public static Button getSaveButton(ChangeLoginPwdPage page) { return page.saveButton; }


	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText surePwdEdit;
	private Button saveButton;

	@Override
	protected int getSoftInputMode() {
		// ADJUST_PAN shifts the window so the focused field stays above the soft keyboard instead
		// of resizing the layout.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}


	@Override
	public View createContentView() {
		View view = inflate(R.layout.change_login_pwd);
		view.findViewWithTag("azplg_change_login_pwd_ll_oldpwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		view.findViewWithTag("azplg_change_login_pwd_ll_newpwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		view.findViewWithTag("azplg_change_login_pwd_ll_surepwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		oldPwdEdit = (EditText) view.findViewWithTag("azplg_change_login_pwd_ed_oldpwd");
		newPwdEdit = (EditText) view.findViewWithTag("azplg_change_login_pwd_ed_newpwd");
		surePwdEdit = (EditText) view.findViewWithTag("azplg_change_login_pwd_ed_surepwd");
		saveButton = (Button) view.findViewWithTag("azplg_change_login_pwd_btn_save");
		ViewStyles.applyBlueButton(saveButton, this);
		saveButton.setOnClickListener(this);

		// Only on API 14 and above does the old-password field take focus and open the keyboard;
		// older devices start with no field focused.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			oldPwdEdit.setFocusable(true);
			oldPwdEdit.setFocusableInTouchMode(true);
			oldPwdEdit.requestFocus();
			showSoftInput(oldPwdEdit);
		}

		return view;
	}

	@Override
	public String getPageTitle() {
		return "修改密码";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == saveButton) {
			// Disabled first so a second tap cannot submit twice while validation or the request
			// runs; each branch below re-enables it except a -1 result code.
			saveButton.setClickable(false);

			// Trimming means leading or trailing spaces never become part of the password that is
			// sent or compared.
			String oldpwd = oldPwdEdit.getText().toString().trim();
			String newpwd = newPwdEdit.getText().toString().trim();
			String surepwd = surePwdEdit.getText().toString().trim();

			if(validateInput(oldpwd, newpwd, surepwd)){
				// The constructor takes the new password before the old one.
				final ChangePasswordRequest request = new ChangePasswordRequest(getMainActivityProxy(), newpwd, oldpwd);
				TaskRunner.execute(new Runnable() {
					@Override
					public void run() {
						// The request blocks on TaskRunner's thread, so the code is handed back
						// through saveButton.post, because views and toasts must be touched on the
						// UI thread.
						final int code = request.execute();
						saveButton.post(new Runnable() {
							@Override
							public void run() {
								if (code == 200) {
									saveButton.setClickable(true);
									showToastSafe(request.getMessage(), 0);

									// The local user record is updated from preferences before
									// logout, and the login page is opened last.
									UserDao.getInstance(getActivity()).updateUser(SdkPreferences.getInstance(getApplicationContext()).getUserInfo());
									getMainActivityProxy().logoutAndCallback(true, true);
									startPage(LoginPage.class, true);
								}else if(code != -1){
									saveButton.setClickable(true);
									showToastSafe(request.getMessage(), 0);
								}
							}
						});
					}
				});
			}else{
				saveButton.setClickable(true);
			}
		}
	}

	/**
	 * Checks run in order and only the first failure shows a toast. The length rule counts bytes
	 * from getBytes in the platform charset, not characters: "abc12" gives 5 bytes and is
	 * rejected, "abc123" gives 6 and goes on to the match check, while six non-ASCII characters
	 * can exceed 16 bytes in UTF-8 and be rejected.
	 */
	public boolean validateInput(String oldpwd, String newpwd, String surepwd){
		boolean isValidate = false;
		if(TextUtils.isEmpty(oldpwd)){
			showToastSafe("请输入原密码");
		}else if(TextUtils.isEmpty(newpwd)){
			showToastSafe("请输入6-16位新密码");
		}else if(TextUtils.isEmpty(surepwd)){
			showToastSafe("请确认新密码");
		}else if(newpwd.getBytes().length < 6 || newpwd.getBytes().length > 16){
			showToastSafe("请输入6-16位新密码");
		}else if(!newpwd.equals(surepwd)){
			showToastSafe("两次新密码输入不一致");
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}
}
