/*
 * Shows a window where the logged-in user enters a phone number, requests an SMS code and submits
 * both to bind that number. A get-code tap fills the shared bindParams with the account, the phone
 * and "2". It then registers an SmsCodeObserver on the SMS provider, which is given codeInput, and
 * starts the auth task through presenter. The runner reports progress through onProgress, and the
 * what-1 message from it drives a per-second countdown on the button. A bind tap validates the
 * pair and runs UpdateBindTelRequest through TaskRunner; on status 200 it saves the phone and
 * closes. createContentView must run before any click, because it creates bindParams and
 * presenter.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;

import unnamed.ActivityBase;
import unnamed.AuthTaskRunner;
import unnamed.BbsUrlChecker;
import unnamed.CertificateDetail;
import unnamed.SdkPreferences;
import unnamed.SmsCodeObserver;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.UpdateBindTelRequest;
import unnamed.ViewStyles;

public class GrantVipTelWindowPage extends ActionBarPage implements View.OnClickListener, ActivityBase.GuideListener, AuthTaskRunner.ProgressListener {
	/**
	 * Static accessor exposing the page's bindParams, which the get-code step fills before the
	 * auth task starts.
	 */
	public static CertificateDetail getBindParams(GrantVipTelWindowPage page) { return page.bindParams; }

	
	private View rootView;
	
	private LinearLayout telLayout;
	
	private EditText telInput,codeInput;
	
	private Button bindButton,getCodeButton;
	
	private TextView telContent;
	
	/**
	 * The measured natural height of telLayout plus 15.5dp, fixed as that layout's height in
	 * createContentView.
	 */
	private int layoutHeight;


	/**
	 * Created in createContentView and refilled on every get-code tap; the bind request reads only
	 * its label.
	 */
	private CertificateDetail bindParams;
	private AuthTaskRunner presenter;

	/**
	 * Holds at most one registered observer; each get-code tap replaces it, and onPageDestory
	 * unregisters it.
	 */
	private SmsCodeObserver smsObserver;

	@Override
	public void onPageCreate(Intent intent) {
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode104_100);
		// Writes the shared static type before page setup continues, so UpdateBindTelRequest code
		// that reads TYPE_NONE sees TYPE_BIND for this flow.
		UpdateBindTelRequest.TYPE_NONE = UpdateBindTelRequest.TYPE_BIND;
		super.onPageCreate(intent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == bindButton){
			final String code = codeInput.getText().toString();
			final String tel = telInput.getText().toString();
			
				// Nothing is sent unless validation accepts both the phone and the code.
				if(BbsUrlChecker.validatePhoneCode(tel, code, GrantVipTelWindowPage.this)){
					TaskRunner.execute(new Runnable() {
						
						@Override
						public void run() {
							UpdateBindTelRequest request = new UpdateBindTelRequest(getMainActivityProxy(), tel, code, bindParams.getLabel(), "0");
							// Runs inside the TaskRunner job; 200 shows the message, saves the
							// phone and closes the page, -1 stays silent, and any other code only
							// shows the server message.
							int resultCode = request.execute();
							
							if(resultCode == 200){
								showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
								// Saves the newly bound number so later reads of the user's phone
								// return it.
								SdkPreferences.getInstance(getActivity()).setUserTel(tel);
								
								finishPage();
							}else if(resultCode != -1){
								showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
							}
						}
					});
				}
		}else if(v == (getCodeButton)){
			closeInput();
			String tel = telInput.getText().toString().trim();
			
			if(BbsUrlChecker.validatePhone(tel, GrantVipTelWindowPage.this)){
                // Drops the previous observer first, so repeated taps never leave several
                // observers filling codeInput.
                if (smsObserver != null)
                    getActivity().getContentResolver().unregisterContentObserver(smsObserver);
                smsObserver = new SmsCodeObserver(getActivity(), new Handler(), codeInput);
                // Watches the SMS provider and its descendants until a later get-code tap or
                // onPageDestory unregisters the observer.
                getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
                
                // All three fields are overwritten on every tap, so a changed phone number
                // replaces the earlier one before startAuthTask reads bindParams.
                bindParams.setHeader(SdkPreferences.getInstance(getActivity()).getUserInfo().getAccount());
                bindParams.setBody(tel);
                bindParams.setLink("2");
                presenter.addListener(this);
                presenter.startAuthTask(getMainActivityProxy(), bindParams);
			}
		}else if(v == (closeButton)){
			finishPage();
		}	
	}
	
	@Override
	public boolean canFinish() {
		// Returning false keeps generic finish requests from closing this window; only the
		// explicit paths call finishPage.
		return false;
	}
	
	@Override
	public boolean isCloseIntercepted() {
		// The close is handled here: the page finishes, event 104_101 is reported, and true tells
		// the caller it need not close the page itself.
		finishPage();
		StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode104_101);
		return true;
	}
	
	@Override
	public View createContentView() {
		// bindParams and presenter come into being only here, and the click handlers depend on
		// them.
		bindParams = new CertificateDetail();
		presenter = new AuthTaskRunner(); 
		presenter.addListener(this);
		rootView = inflate(R.layout.azuc_grantvip_bind_window_tel);
		
		telLayout = (LinearLayout) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_ll_tel");
		telContent = (TextView) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_tel_content");
		telInput = (EditText) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_anzhi_tel");
		codeInput = (EditText) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_anzhi_code");

		getCodeButton = (Button) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_anzhi_tel_getcode");
		ViewStyles.applyGreenButton(getCodeButton, this);
		bindButton = (Button) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_anzhi_now_bind");
		ViewStyles.applyBlueButton(bindButton, this);
		
		((RelativeLayout) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_rl_tel")).setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		((RelativeLayout) rootView.findViewWithTag("azplg_azuc_grantvip_bind_window_rl_tel_code")).setBackgroundDrawable(getDrawable(R.drawable.bg_input));

		
		telContent.setText(Html.fromHtml("完善如下资料，即可享有<font color=#ff903f >VIP福利特权</font>，专属返利、1对1客服期待您的光临！"));
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		// Measuring with 0, an UNSPECIFIED spec, yields the natural height; adding 15.5dp gives
		// the fixed height, e.g. a 200px layout at a density where 15.5dp is 31px becomes 231px.
		telLayout.measure(0, 0);
		layoutHeight = telLayout.getMeasuredHeight() + SystemInfo.dipToPx(getActivity(), 15.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
		telLayout.setLayoutParams(params);
		// Focus and the soft keyboard are requested on phone input only on API 14 and later.
		if (Build.VERSION.SDK_INT >= 14) {
			telInput.setFocusable(true);
			telInput.setFocusableInTouchMode(true);
			telInput.requestFocus();
			showSoftInput(telInput);
		}
		return rootView;
	}
	
	@Override
	protected int getScreenOrientation() {
		// A portrait main activity locks this page to portrait; otherwise it follows the sensor.
		if(getMainActivityProxy().getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	}
	
	
	@Override
	public void handleGuideResult(int guidType, boolean result) {
		
	}

	@Override
	public void showGuideByType(int guidType) {
	
	}
	
	@Override
	public String getPageTitle() {
		return "温馨提示";
	}
	
	@Override
	public void onPageNewIntent(Intent intent) {
		
	}
	@Override
	public void onPageDestory() {
		// Creates a runner if createContentView never ran, so the removeListener call below cannot
		// hit null.
		if (presenter == null) {
			presenter = new AuthTaskRunner();
		}
		 presenter.removeListener(this);
		 if(smsObserver != null)
			 getActivity().getContentResolver().unregisterContentObserver(smsObserver);
		super.onPageDestory();
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
		
	}

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg);
	}

	@Override
	public void addFullView(RelativeLayout aSuperView, View aInsetView) {
		aSuperView.addView(aInsetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onProgress(int what, int delay) {
		// Wraps the runner's progress as a message with the same what and a boxed delay, handled
		// in onHandleMessage.
		postMessage(what, Integer.valueOf(delay));
	}
	
	@Override
	public void onHandleMessage(android.os.Message aMsg) {
		switch (aMsg.what) {
		case 1:
			// countdown of the "get code" button, one tick per second
			Integer delay = (Integer) aMsg.obj;
			// Zero ends the countdown and re-enables the button and phone input, so the number can
			// be edited again.
			if (delay.intValue() == 0) {
				getCodeButton.setText(getString(R.string.anzhi_get_authcode_txt));
				getCodeButton.setEnabled(true);
				telInput.setEnabled(true);
				telInput.setFocusable(true);
				telInput.setFocusableInTouchMode(true);
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telInput.setEnabled(false);
				telInput.setFocusable(false);
				getCodeButton.setText(getString(R.string.anzhi_get_authcode_waiting_txt,
						String.valueOf(delay)));
				// Each tick reschedules itself: with 60 the button shows 60, and 59 is posted
				// 1000ms later, continuing down to 0.
				final Integer del = Integer.valueOf(delay.intValue() - 1);
				postDelayed(new Runnable() {

					@Override
					public void run() {
						postMessage(1, del);
					}
				}, 1000);
			}
			break;
	
		}
	}
}
