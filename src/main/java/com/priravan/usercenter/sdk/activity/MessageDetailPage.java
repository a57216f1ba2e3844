/*
 * Shows one message: its title, formatted start time and body, read from intent extras in
 * onPageCreate and laid out top to bottom in a vertical LinearLayout built in code.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.WrappingTextView;
import unnamed.SystemInfo;

public class MessageDetailPage extends ActionBarPage {
	
	private String messageTitle;
	/**
	 * 0 when the MessageStartTime extra is missing, and passed to SystemInfo.formatDateTime as it
	 * is.
	 */
	private long startTime;
	private String messageContent;
	
	@Override
	public void onPageCreate(Intent intent) {
		// The title and content stay null when their extras are absent.
		messageTitle = intent.getStringExtra("MessageTitle");
		startTime = intent.getLongExtra("MessageStartTime", 0);
		messageContent = intent.getStringExtra("MessageContent");
		
		super.onPageCreate(intent);
	}
	@Override
	public View createContentView() {
		LinearLayout mainLayout = new LinearLayout(getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 标题
		TextView titleTextView = new TextView(getActivity());
		titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTextView.setTextColor(0xff494949);
		titleTextView.setText(messageTitle);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Title and time use the same 12dp side margins as the body, so the three blocks line up;
		// the title uses 16dp text and the others 14dp.
		titleLayoutParams.setMargins(dip2px(12), dip2px(10), dip2px(12), 0);
		mainLayout.addView(titleTextView, titleLayoutParams);
		
		// 时间
		TextView timeTextView = new TextView(getActivity());
		timeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		timeTextView.setTextColor(0xffa6a6a6);
		timeTextView.setText(SystemInfo.formatDateTime(startTime));
		LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeLayoutParams.setMargins(dip2px(12), dip2px(2), dip2px(12), 0);
		mainLayout.addView(timeTextView, timeLayoutParams);
		
		
		// 内容
		WrappingTextView contentTextView = new WrappingTextView(getActivity(), dip2px(5));
		contentTextView.setTextColor(0xff8a8a8a);
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		contentTextView.setCalLine(10000);
		contentTextView.setText(messageContent);		
		// The body fills the remaining height, with 6.8dp above it and 12dp on the other sides.
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayoutParams.setMargins(dip2px(12), dip2px(6.8f), dip2px(12), dip2px(12));
		mainLayout.addView(contentTextView, contentLayoutParams);
		
		return mainLayout;
	}
	

	
	@Override
	public String getPageTitle() {
		return "消息详情";
	}
}
