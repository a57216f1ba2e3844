/*
 * Collects the old, new and confirmation payment passwords, checks them locally, then sends a
 * ModifyPayPwdRequest on a background thread. createContentView inflates the form, looks up views
 * by tag and, on newer APIs, focuses the old-password field with the soft keyboard. onClick checks
 * emptiness, equality and byte length in that order before any network call. On a 200 result the
 * keyboard is closed, the server message shown and the page finished.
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

import unnamed.ModifyPayPwdRequest;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

/**
 * <p>Title: ModifyPayPwdPage</p>
 */
public class ModifyPayPwdPage extends ActionBarPage {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    private Button submitButton;

    @Override
    public View createContentView() {
        View contentView = inflate(R.layout.modify_paypwd);

        oldPwdInput = (EditText) contentView
                .findViewWithTag("azplg_modify_paypwd_old_pwd");
        newPwdInput = (EditText) contentView
                .findViewWithTag("azplg_modify_paypwd_new_pwd");
        confirmPwdInput = (EditText) contentView.findViewWithTag("azplg_modify_paypwd_confirm_pwd");

        View layout = contentView.findViewWithTag("azplg_modify_paypwd_ll_old_pwd");
        layout.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
        layout = contentView.findViewWithTag("azplg_modify_paypwd_ll_new_pwd");
        layout.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
        layout = contentView.findViewWithTag("azplg_modify_paypwd_ll_confirm_pwd");
        layout.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));

        submitButton = (Button) contentView.findViewWithTag("azplg_modify_paypwd_submit_btn");

        // Focus and the soft keyboard are only requested on API level 14 and above; older devices
        // open with no focused field.
        if (Build.VERSION.SDK_INT >= 14) {
            oldPwdInput.setFocusable(true);
            oldPwdInput.setFocusableInTouchMode(true);
            oldPwdInput.requestFocus();
            showSoftInput(oldPwdInput);
        }

        submitButton.setOnClickListener(this);

        ViewStyles.applyBlueButton(submitButton, this);
        return contentView;
    }

    @Override
    public String getPageTitle() {
        return "修改支付密码";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == submitButton) {
            String oldPwd = oldPwdInput.getText().toString();
            String newPwd = newPwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();

            // The confirmation is not checked for emptiness here; an empty confirmation fails the
            // equality test below instead.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
                showToastSafe("请输入支付密码");
                return;
            }

            if (!newPwd.equals(confirmPwd)) {
                showToastSafe("两次密码不一致");
                return;
            }

            // Length is counted in bytes of the default charset, not characters, so multi-byte
            // characters count more than once; "abc123" is 6 bytes and passes, "abc12" is 5 and
            // fails.
            if (newPwd.getBytes().length < 6 || newPwd.getBytes().length > 16) {
                showToastSafe("支付密码为6-16位字符");
                return;
            }

            // The constructor takes the new password before the old one.
            final ModifyPayPwdRequest request = new ModifyPayPwdRequest(getMainActivityProxy(), newPwd, oldPwd);
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    int result = request.execute();

                    if (result == 200) {
                        closeInput();
                        showToastSafe(request.getMessage());
                        finishPage();
                    } else if (result != -1) {
                        showToastSafe(request.getMessage());
                    }
                }
            });

        }

    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    /**
     * Left empty, so a new intent keeps the current field contents.
     */
    @Override
    public void onPageNewIntent(Intent intent) {
    }
}
