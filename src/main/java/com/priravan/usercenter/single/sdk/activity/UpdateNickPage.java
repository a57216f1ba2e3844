/*
 * Edits either a nickname or a QQ number in one input field, chosen by KEY_TYPE and pre-filled
 * from the "Nick" extra. Pressing OK checks the input and sends it with UpdateProfileRequest on a
 * background thread. A 200 reply returns RESULT_OK carrying the type and value, then finishes the
 * page.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;

import unnamed.AsyncExecutor;
import unnamed.Logger;
import unnamed.NickValidator;
import unnamed.UpdateProfileRequest;
import unnamed.ViewStyles;

/**
 * 修改昵称、QQ的页面
 * 
 */
public class UpdateNickPage extends ActionBarPage {

	private EditText nickInput;
	private String nick;
	private Button okButton;
	private int keyType = -1;

	@Override
	public void onPageCreate(Intent intent) {
		keyType = intent.getIntExtra("KEY_TYPE", 0);
		nick = intent.getStringExtra("Nick");
		// KEY_TYPE defaults to 0; a negative type skips the base page setup.
		if (keyType >= 0) {
			super.onPageCreate(intent);
		}
	}

	@Override
	public View getContentView() {
		View v = inflate(R.layout.azuc_update_nick);
		// type 5 edits the QQ number, otherwise the nickname
		if (keyType == 5) {
			nickInput = (EditText) v
					.findViewWithTag("azplg_nickqq_edit_qq");
		} else {
			nickInput = (EditText) v
					.findViewWithTag("azplg_nickqq_edit_nick");
		}
		nickInput.setVisibility(View.VISIBLE);
		// Focus and the soft keyboard are requested only on API 14 and above.
		if (Build.VERSION.SDK_INT >= 14) {
			nickInput.setFocusable(true);
			nickInput.setFocusableInTouchMode(true);
			nickInput.requestFocus();
			showSoftInput(nickInput);
		}
		if (!TextUtils.isEmpty(nick)) {
			nickInput.setText(nick);
			// Places the cursor at the end of the pre-filled text.
			nickInput.setSelection(nick.length());
		}

		nickInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));

		okButton = (Button) v
				.findViewWithTag("azplg_nickqq_btn_ok");

		ViewStyles.applyBlueButton(okButton, this);

		okButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// super.onClick runs first for every click. The code below then acts only on the view
		// whose id is btn_ok.
		if (v.getId() == R.id.btn_ok) {
			closeInput();

			// Types other than 0 and 5 get no toast for empty input.
			if (TextUtils.isEmpty(nickInput.getText().toString())) {
				if (keyType == 0) {
					showToastSafe("请输入昵称");
				} else if (keyType == 5) {
					showToastSafe("请输入QQ号");
				}
			} else {

				try {
					// The limit counts GB2312 bytes, so for a nickname each Chinese character
					// counts as two. For example, 8 Chinese characters (16 bytes) pass, 9 (18
					// bytes) fail, and 16 ASCII letters pass. An encoding failure is logged and
					// the check is skipped.
					if ((nickInput.getText().toString().getBytes("GB2312").length > 16 || nickInput
							.getText().toString().getBytes("GB2312").length < 1) && keyType == 0) {
						showToastSafe("昵称为1-16位字符");
						return;
					}

				} catch (Exception e) {
					Logger.error(e);
				}

				// A QQ number is sent without validation, while a nickname must pass NickValidator
				// on the trimmed text. A rejected nickname or any other type clears the field. The
				// value sent is the untrimmed text.
				if (keyType == 5
						|| (keyType == 0 && NickValidator.validate(nickInput.getText()
								.toString().trim(), this))) {
					submitProfile(keyType, nickInput.getText().toString());
				} else {
					nickInput.setText("");
				}
			}
		}
	}

	private void submitProfile(final int type, final String value) {
		AsyncExecutor.execute(new Runnable() {

			@Override
			public void run() {
				UpdateProfileRequest actionProfile = new UpdateProfileRequest(
						getMainActivityProxy(), type, value);
				int state = actionProfile.request();
				if (state == 200) {
					showToastSafe(actionProfile.getMessage());
					Intent intent = new Intent();
					intent.putExtra("KEY_TYPE", type);
					intent.putExtra("KEY_PARAMS", value);
					setResultCode(Activity.RESULT_OK);
					setResultData(intent);
					closeInput();
					finishPage();
				} else if(TextUtils.isEmpty(actionProfile.getMessage())){
					showToastSafe("个人资料修改失败", Toast.LENGTH_SHORT);
				} else {
					if (state != -1) {
						showToastSafe(actionProfile.getMessage(),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	@Override
	public String getTitleText() {
		// The title is empty for any type other than 0 and 5.
		return keyType==0?"昵称":keyType== 5?"QQ":"";
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
}
