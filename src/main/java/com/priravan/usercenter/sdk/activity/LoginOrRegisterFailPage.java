/*
 * Shows a failure screen with a help link and an acknowledge button, both handled by onClick. The
 * help link leads to the feedback page, and the button just closes this one. The action bar is
 * hidden and the view is added at full width with no bottom padding.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.ViewStyles;

/**
 * 用于显示注册或登录失败时错误页面
 */
public class LoginOrRegisterFailPage extends ActionBarPage implements View.OnClickListener{
	
	private TextView needHelpView;
	
	private Button gotItButton;
	
	@Override
	public View createContentView() {
		View rootLayout = inflate(R.layout.login_or_register_fail);
		
		needHelpView = (TextView)rootLayout.findViewWithTag("azplg_login_or_register_fail_tv_need_help");
		// Views are found by tag, so the layout must carry these exact tags or the casts yield
		// null.
		gotItButton = (Button)rootLayout.findViewWithTag("azplg_login_or_register_fail_btn_got_it");
		
		needHelpView.setOnClickListener(this);
		gotItButton.setOnClickListener(this);
		
		ViewStyles.applyBlueButton(gotItButton, this);
		ViewStyles.applyWhiteButtonText(gotItButton);
		
		return rootLayout;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {
		
	}

	@Override
	public void addFullView(RelativeLayout aSuperView, View aInsetView) {
		// Full width but only as tall as its content.
		aSuperView.addView(aInsetView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getBottomPadding() {
		return 0;
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
	}

	/**
	 * button click事件响应
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The help link opens FeedbackCenterPage with COMEFROM set to "login", then closes this
		// page so it is not left beneath the feedback page.
		if (needHelpView == v) {

			Intent localIntent = new Intent();
			localIntent.putExtra("COMEFROM", "login");
			startPage(FeedbackCenterPage.class, localIntent);
			finishPage();
			
		} else if (gotItButton == v) {
			finishPage();
		}

	}


}
