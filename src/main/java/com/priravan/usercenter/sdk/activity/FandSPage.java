/*
 * Menu page with two rows, one for the forum and one for strategies. createContentView binds each
 * row and its icons by view tag and sets the drawables in code. onClick matches the tapped view
 * against the two row layouts, reports a distinct StatCodes event, and then opens AnzhiBBSPage or
 * StrategyListPage.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.usercenter.plugin.R;

import unnamed.StatCodes;

public class FandSPage extends ActionBarPage{

	/**
	 * Package-private, unlike the icon fields; onClick compares the tapped view against these two
	 * by reference.
	 */
	LinearLayout bbsLayout, strategyLayout;
	private ImageView bbsHeadIcon, strategyHeadIcon;
	private ImageView bbsTipIcon, strategyTipIcon;

	//----------------攻略论坛--------------------
	//----------------布局页面--------------------
	@Override
	public View createContentView() {
		View view = inflate(R.layout.azuc_fas);
		
		bbsLayout = (LinearLayout)view.findViewWithTag("azplg_bbs_ll");
		// The strategy row uses a tag with a different prefix from the other views, so the layout
		// must carry exactly this tag or the lookup returns null.
		strategyLayout = (LinearLayout)view.findViewWithTag("anzhi_fas_strategylistpage_11");
		
		bbsHeadIcon = (ImageView)view.findViewWithTag("azplg_bbs_iv_head");
		bbsTipIcon = (ImageView)view.findViewWithTag("azplg_bbs_iv_head_tip");
		strategyHeadIcon = (ImageView)view.findViewWithTag("azplg_str_iv_head");
		strategyTipIcon = (ImageView)view.findViewWithTag("azplg_str_iv_head_tip");
		
		bbsHeadIcon.setImageDrawable(getDrawable(R.drawable.ic_forum_mem));
		strategyHeadIcon.setImageDrawable(getDrawable(R.drawable.ic_raiders_mem));
		bbsTipIcon.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		strategyTipIcon.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		
		bbsLayout.setOnClickListener(this);
		strategyLayout.setOnClickListener(this);
		return view;
	}
	
	@Override
	public String getPageTitle() {
		return "论坛攻略";
	}
	
	//----------------点击响应--------------------
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bbsLayout) {
			// The stat event is reported before the page opens, so it is counted even if
			// navigation fails.
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode152_102);
			
			Intent intent = new Intent();
			intent.putExtra("loadurl", "");
			startPage(AnzhiBBSPage.class, intent);
		}else if(v == strategyLayout){
			StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode152_101);
			
			// Opens the strategy list with no intent extras.
			startPage(StrategyListPage.class, null);
		}
	}
	
	
}
