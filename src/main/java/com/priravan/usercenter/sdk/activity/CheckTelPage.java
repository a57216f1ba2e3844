/*
 * Verifies the user with an SMS code plus the login password, then opens SetPayPasswordPage with a
 * token returned by the server. Tapping the get-code button fills the shared authData with the
 * user id, registers an SmsCodeObserver that can fill the code field, and starts an
 * AuthTaskRunner. That runner's progress events are turned into handler messages that drive a
 * countdown on the button. Tapping next requires a password, a non-empty label on authData (which
 * this page never sets itself) and a 6-character code, then runs ValidateTelAndPwdRequest on a
 * background thread. onPageDestory detaches the listener and the SMS observer.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.AuthTaskRunner;
import unnamed.CertificateDetail;
import unnamed.SdkPreferences;
import unnamed.SmsCodeObserver;
import unnamed.TaskRunner;
import unnamed.ValidateTelAndPwdRequest;
import unnamed.ViewStyles;

public class CheckTelPage extends ActionBarPage implements AuthTaskRunner.ProgressListener {
	/**
	 * Static accessors for the pay-password type and the shared CertificateDetail.
	 */
	public static int getPaypwdType(CheckTelPage page) { return page.payPwdType; }
	public static CertificateDetail getRequest(CheckTelPage page) { return page.authData; }


	private EditText pwdEdit;
	private TextView telText;
	private EditText codeEdit;
	private Button getCodeButton;
	private Button nextButton;
	private AuthTaskRunner codeRequester;
	/**
	 * Reused across taps: the get-code path and the validate path write into the same object, and
	 * the tag it holds after validation becomes the token.
	 */
	private CertificateDetail authData;
	private SmsCodeObserver smsObserver;
	private String title;
	/**
	 * Read from the "paypwdType" extra, defaulting to 0, and forwarded unchanged to
	 * SetPayPasswordPage.
	 */
	private int payPwdType;

	@Override
	public View createContentView() {
		View view = inflate(R.layout.tel_check);
		view.findViewWithTag("azplg_tel_check_ll_tel").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		view.findViewWithTag("azplg_tel_check_ll_code").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		view.findViewWithTag("azplg_tel_check_ll_pwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal));
		pwdEdit = (EditText)view.findViewWithTag("azplg_tel_check_ed_pwd");
		telText = (TextView)view.findViewWithTag("azplg_tel_check_tv_tel");
		codeEdit = (EditText)view.findViewWithTag("azplg_tel_check_ed_code");
		getCodeButton = (Button)view.findViewWithTag("azplg_tel_check_btn_getcode");
		nextButton = (Button)view.findViewWithTag("azplg_tel_check_btn_next");
		getCodeButton.setOnClickListener(this);
		ViewStyles.applyGreenButton(getCodeButton, this);
		nextButton.setOnClickListener(this);
		ViewStyles.applyBlueButton(nextButton, this);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			pwdEdit.setFocusable(true);
			pwdEdit.setFocusableInTouchMode(true);
			pwdEdit.requestFocus();
			showSoftInput(pwdEdit);
		}

		return view;
	}
	
	@Override
	protected int getScreenOrientation(){
		// An orientation value of 1 locks the page to portrait; any other value lets the sensor
		// decide.
		if(getMainActivityProxy().getOrientation() != 1){
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Runs on every resume, so it reflects the latest stored number. The mask keeps the first
		// three characters, adds five asterisks, then keeps everything from index 8: "13812345678"
		// becomes "138*****678".
		if(!TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTel())){
			StringBuffer telBuffer=new StringBuffer();
			telBuffer.append(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTel().substring(0,3)).append("*****")
			.append(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getTel().substring(8));
			telText.setText(telBuffer);
		}
	}

	@Override
	public String getPageTitle() {
		return title;
	}

	@Override
	public void onProgress(int event, int extra) {
		// Forwards runner progress into the page's message queue: the event becomes msg.what and
		// the extra becomes the boxed obj.
		postMessage(event, Integer.valueOf(extra));
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		final Integer obj;
		switch(msg.what){
			// Countdown loop: each message with a remaining value above zero shows that value and
			// schedules the next message one second later with one less. Starting from 60, the
			// button re-enables about 60 seconds later, when 0 arrives. Other what values are
			// ignored.
			case 1:
				Integer remain = (Integer) msg.obj;
				if(remain.intValue() == 0){
					getCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
					getCodeButton.setEnabled(true);
				}else{
					getCodeButton.setEnabled(false);
					getCodeButton.setFocusable(false);
					getCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt, String.valueOf(remain)));
					 obj = Integer.valueOf(remain.intValue() - 1);
					 postDelayed(new Runnable() {
						
						@Override
						public void run() {
							postMessage(1, obj);
						}
					}, 1000);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPageCreate(Intent data) {
		// getPageTitle returns whatever this extra holds, so a missing "TITLE" extra leaves the
		// title null.
		title = data.getStringExtra("TITLE");
		payPwdType = data.getIntExtra("paypwdType", 0);
		super.onPageCreate(data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == getCodeButton){
			if(authData == null){
				authData = new CertificateDetail();
			}
			// Header and link are rewritten on every tap, so a reused authData always carries the
			// current user id.
			authData.setHeader(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getUserId());
			authData.setLink("6");
			// The previous observer is removed before a new one is registered, so repeated taps do
			// not stack observers on the SMS provider.
			if(smsObserver!=null){
				getActivity().getContentResolver().unregisterContentObserver(smsObserver);
			}
			smsObserver = new SmsCodeObserver(getActivity(), new Handler(),codeEdit);
    		getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,smsObserver);
			codeRequester = new AuthTaskRunner();
			codeRequester.addListener(this);
			codeRequester.startAuthTask(getMainActivityProxy(), authData);
		}else if(v == nextButton){
			if(authData == null){
				authData = new CertificateDetail();
			}
			final String pwd = pwdEdit.getText().toString();
			String code = codeEdit.getText().toString();
			if(TextUtils.isEmpty(pwd)){
				showToastSafe("请输入登录密码");
				return;
			}else if(TextUtils.isEmpty(authData.getLabel())){
				showToastSafe("请获取验证码");
				return;
			}else if(TextUtils.isEmpty(code) || code.length() != 6){
				showToastSafe("请输入6位验证码");
				return;
			}
			// The password goes in the footer and the code in the note before the validate request
			// reads authData.
			authData.setFooter(pwd);
			authData.setNote(code);
			final ValidateTelAndPwdRequest validateRequest = new ValidateTelAndPwdRequest(getMainActivityProxy(), authData);
			TaskRunner.execute(new Runnable() {
				@Override
				public void run() {
					// This runs on the background thread. A -1 result shows nothing; any other
					// result that is not 200 shows the server message.
					int result = validateRequest.execute();
					if (result == 200) {
						Intent intent = new Intent();
						intent.putExtra("paypwdType", payPwdType);
						intent.putExtra("VALIDATETOKEN", authData.getTag());
						// Posting 0 through the countdown handler puts the get-code button back to
						// its initial label and enables it.
						postMessage(1, Integer.valueOf(0));
						startPage(SetPayPasswordPage.class, intent);
						closeInput();
					} else if (result != -1 ) {
						showToastSafe(validateRequest.getMessage());
					}
				}
			});
		}
	}
	
	@Override
	public void onPageNewIntent(Intent intent) {}
	
	
	@Override
	public void onPageDestory() {
		// A runner is created if none exists so that removeListener always has a target; on a
		// fresh runner the removal has no effect.
		if (codeRequester == null) {
			codeRequester = new AuthTaskRunner();
		}
		 codeRequester.removeListener(this);
		 // Only an observer that was actually registered by a get-code tap is unregistered, and
		 // this happens before the base page is torn down.
		 if(smsObserver!=null){
		    	getActivity().getContentResolver().unregisterContentObserver(smsObserver);
		 }
		 super.onPageDestory();
	}

}
