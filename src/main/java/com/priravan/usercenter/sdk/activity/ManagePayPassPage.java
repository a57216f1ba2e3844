/*
 * Shows the payment-password settings page: a switch whose image reflects whether the payment
 * password is on, plus buttons that open the modify-password page and the phone-check reset page.
 * Tapping the switch opens a verification dialog that asks for the current password. Confirming
 * flips the shared payPwdOn flag and sends a ManagePayPwdRequest through TaskRunner. On status 200
 * it posts a message whose handler saves the new flag to SdkPreferences and swaps the switch
 * image; on any other status the flag is flipped back.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priravan.usercenter.plugin.R;

import unnamed.StatCodes;
import unnamed.CustomDialog;
import unnamed.SdkPreferences;
import unnamed.ManagePayPwdRequest;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class ManagePayPassPage extends ActionBarPage implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private ToggleButton payPwdSwitch;
	/**
	 * Starts from the ISONPAYPWS extra. The confirm handler and the request task both read and
	 * flip it while holding a lock on this page, and the success handler reads it.
	 */
	private volatile boolean payPwdOn;//支付密码开启关闭
	private Button resetPwdButton;
	private Button findPwdButton;
	
	private Button sureButton;
	private Button cancelButton;
	/**
	 * The dialog and its controls are rebuilt on every toggle of the switch, so these fields refer
	 * to the latest dialog; they stay null until the first toggle.
	 */
	private CustomDialog verifyDialog;
	private EditText pwdInput;
	private TextView forgetPwdView;
	
	@Override
	public void onPageCreate(Intent intent) {
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode121_100);
		
		// Defaults to off when the extra is missing; createContentView picks the switch image from
		// this value.
		payPwdOn = intent.getBooleanExtra("ISONPAYPWS",false);
		super.onPageCreate(intent);
	}
	
	@Override
	public View createContentView() {
		View view = inflate(R.layout.manage_paypwd);
		payPwdSwitch = (ToggleButton) view.findViewWithTag("azplg_manage_paypwd_on_off_paypwd");
		// The on/off state is shown by the background image, not the checked state, and the image
		// is chosen from payPwdOn.
		payPwdSwitch.setOnCheckedChangeListener(this);
		
		if(payPwdOn){
			payPwdSwitch.setBackgroundDrawable(getDrawable(R.drawable.ic_paypsw_on));
		}else{
			payPwdSwitch.setBackgroundDrawable(getDrawable(R.drawable.ic_paypsw_off));
		}
		resetPwdButton = (Button) view.findViewWithTag("azplg_manage_paypwd_reset_paypwd");
		findPwdButton = (Button) view.findViewWithTag("azplg_manage_paypwd_find_paypwd");
		resetPwdButton.setOnClickListener(this);
		findPwdButton.setOnClickListener(this);
		ViewStyles.applyBlueButton(findPwdButton, this);
		ViewStyles.applyGreenButton(resetPwdButton, this);

		return view;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==resetPwdButton){
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode121_101);
			startPage(ModifyPayPwdPage.class);
			
		}else if(v==findPwdButton){
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode121_102);
			Intent intent = new Intent();
			intent.putExtra("TITLE", "重置支付密码");
			// Passes type 0 and the title to CheckTelPage; the forgot-password link below sends
			// the same extras.
			intent.putExtra("paypwdType", 0);
			startPage(CheckTelPage.class, intent);
		}else if(v== forgetPwdView){
			
			Intent intent = new Intent();
			intent.putExtra("TITLE", "重置支付密码");
			intent.putExtra("paypwdType", 0);
			// Closes the verification dialog first, then opens the same phone-check page as
			// findPwdButton.
			verifyDialog.dismiss();
			startPage(CheckTelPage.class, intent);
			
		}else if(v==cancelButton){
			verifyDialog.dismiss();
		}else if(v==sureButton){
			
			// An empty entry only shows a toast; neither the flag nor the server state changes.
			if ((!TextUtils.isEmpty(pwdInput.getText().toString()))) {
				final boolean target;
				// The flag is flipped before the request, so the value sent is the value saved on
				// success. For example, off gives target true, and the request asks to enable the
				// password.
				synchronized (this) {
					target = !payPwdOn;
					payPwdOn = target;
				}
				final ManagePayPwdRequest request = new ManagePayPwdRequest(getMainActivityProxy(),pwdInput.getText().toString(),target);
				TaskRunner.execute(new Runnable() {
					@Override
					public void run() {
						// Status 200 counts as success; the message handler then persists payPwdOn
						// and redraws the switch.
						int status = request.execute();
						if (status == 200) {
							verifyDialog.dismiss();
							postEmptyMessage(WHAT_UPDATE_PAYPWD_SUCCESS);
							showToastSafe(request.getResultMessage());
							
						} else {
							// 请求失败，恢复原来的开关状态
							synchronized (ManagePayPassPage.this) {
								// Reverts only if nothing has flipped the flag since; for example,
								// a failed target true puts payPwdOn back to false. Status -1
								// shows no toast, and any other failure shows the server message.
								if (payPwdOn == target) {
									payPwdOn = !target;
								}
							}
							if (status != -1) {
								showToastSafe(request.getResultMessage());
							}
						}
					}
				});
			}else{
				showToastSafe("请输入支付密码");
			}
		}
		
	}
	
	@Override
	public String getPageTitle() {
		return "支付密码";
	}
	@Override
	public void onPageNewIntent(Intent intent) {
		
	}
	
	/**
	 * Message code used only for a successful update.
	 */
	private static final int WHAT_UPDATE_PAYPWD_SUCCESS = 0x100;
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
				
		case WHAT_UPDATE_PAYPWD_SUCCESS:
			// Saves whatever payPwdOn holds when the message is handled, so the stored setting and
			// the switch image both follow the flag.
			SdkPreferences.getInstance(getApplicationContext()).setOpenPayPass(payPwdOn);
			if(payPwdOn){
				payPwdSwitch.setBackgroundDrawable(getDrawable(R.drawable.ic_paypsw_on));
			}else{
				payPwdSwitch.setBackgroundDrawable(getDrawable(R.drawable.ic_paypsw_off));
			}
			break;
			
		default:

			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle, in either direction, opens the dialog instead of changing the setting
		// directly.
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode121_103);
		
		View verifyView = inflate(R.layout.verify_dialog);
		pwdInput = (EditText) verifyView.findViewWithTag("azplg_verify_dialog_verify_edit");
		pwdInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		// On API 14 and above the input takes focus and the soft keyboard opens at once; below
		// that the user has to tap the field.
		if (Build.VERSION.SDK_INT >= 14) {
			pwdInput.setFocusable(true);
			pwdInput.setFocusableInTouchMode(true);
			pwdInput.requestFocus();
			showSoftInput(pwdInput);
		}
		forgetPwdView = (TextView)verifyView.findViewWithTag("azplg_verify_dialog_forget_pay_pwd");
		forgetPwdView.setOnClickListener(this);
		sureButton = (Button)verifyView.findViewById(R.id.btn_sure);
		cancelButton = (Button) verifyView.findViewWithTag("azplg_verify_dialog_btn_cancle");
		sureButton = (Button)verifyView.findViewWithTag("azplg_verify_dialog_btn_sure");
		
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		ViewStyles.applyGreyButton(cancelButton, this);
		ViewStyles.applyBlueButton(sureButton, this);
		verifyDialog = new CustomDialog(this, "安全验证", verifyView, true);
		verifyDialog.show();
		// The listener is detached while the switch is forced back to checked, so setChecked does
		// not call this method again and open a second dialog.
		payPwdSwitch.setOnCheckedChangeListener(null);
		payPwdSwitch.setChecked(true);
		payPwdSwitch.setOnCheckedChangeListener(this);
	}
}
