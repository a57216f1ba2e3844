/*
 * Edits one profile field: type 0 is the nickname and type 5 is the QQ number. The type, read from
 * the intent, picks the input field, the page title, the prompts and the validation. On OK the
 * input is checked, and submitUpdate sends UpdateUserInfoRequest on a background thread. On
 * success the type and value are returned as the page result and the page closes.
 */
package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

import unnamed.BbsUrlChecker;
import unnamed.Logger;
import unnamed.TaskRunner;
import unnamed.UpdateUserInfoRequest;
import unnamed.ViewStyles;

public class UpdateNickPage extends ActionBarPage {
	private EditText nickEdit;
	private Button okButton;
	/**
	 * The intent default is 0, so the value is negative only when a negative KEY_TYPE is passed.
	 * In that case base page creation is skipped.
	 */
	private int inputType = -1;
	private String nick;

	@Override
	public void onPageCreate(Intent savedInstanceState) {
		inputType = savedInstanceState.getIntExtra("KEY_TYPE", 0);
		nick = savedInstanceState.getStringExtra("Nick");
		if (inputType >= 0) {
			super.onPageCreate(savedInstanceState);
		}
	}

	@Override
	public View createContentView() {

		View root = inflate(R.layout.azuc_update_nick);
		// Type 5 binds the QQ field; every other type binds the nickname field.
		if (inputType == 5) {
			nickEdit = (EditText) root
					.findViewWithTag("azplg_nickqq_edit_qq");
		} else {
			nickEdit = (EditText) root
					.findViewWithTag("azplg_nickqq_edit_nick");
		}
		nickEdit.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= 14) {
			nickEdit.setFocusable(true);
			nickEdit.setFocusableInTouchMode(true);
			nickEdit.requestFocus();
			showSoftInput(nickEdit);
		}
		// Pre-fills the current value with the cursor placed at its end.
		if (!TextUtils.isEmpty(nick)) {
			nickEdit.setText(nick);
			nickEdit.setSelection(nick.length());
		}
		nickEdit.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		okButton = (Button) root
				.findViewWithTag("azplg_nickqq_btn_ok");
		ViewStyles.applyBlueButton(okButton, this);
		okButton.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == okButton) {
			closeInput();
			// The emptiness check uses untrimmed text, so input made only of spaces passes.
			// Prompts exist only for types 0 and 5.
			if (TextUtils.isEmpty(nickEdit.getText().toString())) {
				if (inputType == 0) {
					showToastSafe("请输入昵称");
				} else if (inputType == 5) {
					showToastSafe("请输入QQ号");
				}

			} else {
				try {
					// Nickname length is counted in GB2312 bytes. For example, 8 Chinese
					// characters are 16 bytes and pass, while 9 are 18 bytes and fail. If the
					// encoding throws, the error is logged and the checks go on.
					if ((nickEdit.getText().toString().getBytes("GB2312").length > 16 || nickEdit
							.getText().toString().getBytes("GB2312").length < 1)
							&& inputType == 0) {
						showToastSafe("昵称为1-16位字符");
						return;
					}

				} catch (Exception e) {
					Logger.error(e);
				}
				// QQ numbers are submitted without further checks. A nickname must pass
				// isValidNick on the trimmed text, and otherwise the field is cleared. The
				// submitted value is the untrimmed text.
				if (inputType == 5
						|| (inputType == 0 && BbsUrlChecker
								.isValidNick(nickEdit.getText().toString()
								.trim(), (PluginPage) this))) {
					submitUpdate(inputType, nickEdit.getText().toString());
				} else {
					nickEdit.setText("");
				}
			}
		}
	}

	private void submitUpdate(final int type, final String value) {
		TaskRunner.runInBackground(new Runnable() {
			@Override
			public void run() {
				UpdateUserInfoRequest request = new UpdateUserInfoRequest(getMainActivityProxy(), type,
						value);
				int result = request.execute();
				// On 200 the caller receives KEY_TYPE and KEY_PARAMS with RESULT_OK before the
				// page closes.
				if (result == 200) {
					showToastSafe(request.getMessage());
					Intent intent = new Intent();
					intent.putExtra("KEY_TYPE", type);
					intent.putExtra("KEY_PARAMS", value);
					setResultCode(Activity.RESULT_OK);
					setResultData(intent);
					closeInput();
					finishPage();

				} else if (TextUtils.isEmpty(request.getMessage())) {
					showToastSafe("个人资料修改失败", 0);
				} else if (result != -1) {
					showToastSafe(request.getMessage(), 0);
				}
			}
		});

	}

	@Override
	public String getPageTitle() {
		String title = "";
		if (inputType == 0) {
			title = "昵称";
		} else if (inputType == 5) {
			title = "QQ";
		}
		return title;
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	protected int getSoftInputMode() {

		// The window pans rather than resizes when the keyboard opens.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
}
