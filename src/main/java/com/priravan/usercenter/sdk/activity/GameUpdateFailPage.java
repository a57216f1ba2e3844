/*
 * Shows a failed delta update page that offers the full update package instead. onPageCreate reads
 * the app info and a force-update flag, and createContentView shows the package size and wires two
 * buttons. On continue, onClick starts the download and switches to the update screen. On cancel
 * it switches there only when the update is forced, and otherwise closes all pages.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.plugin.R;

import unnamed.SystemInfo;
import unnamed.ViewStyles;

public class GameUpdateFailPage extends ActionBarPage {

	private TextView infoText;
	private Button continueButton;
	private Button cancelButton;
	private AnzhiAppInfo appInfo;
	private boolean forceUpdate;

	@Override
	public void onPageCreate(Intent intent) {
		// createContentView reads appInfo's file size, so the extra is stored before the
		// superclass call.
		appInfo = (AnzhiAppInfo) intent.getParcelableExtra("ANZHIAPPINFO");
		forceUpdate = intent.getBooleanExtra("ISFORCEUPDATE", false);
		super.onPageCreate(intent);
	}

	@Override
	public View createContentView() {
		View contentView = inflate(R.layout.delta_update_fail_layout);
		infoText = (TextView) contentView.findViewWithTag("azplg_delta_update_fail_layout_tv_update_fail_info");
		cancelButton = (Button) contentView.findViewWithTag("azplg_delta_update_fail_layout_btn_update_game_cancle");
		continueButton = (Button) contentView.findViewWithTag("azplg_delta_update_fail_layout_btn_update_game_continue");
		infoText.setText("抱歉，省流量更新失败，请重新下载完整更新包("
				+ SystemInfo.formatFileSize(appInfo.getFileSize()) + ")");
		ViewStyles.applyBlueButton(cancelButton, this);
		ViewStyles.applyGreenButton(continueButton, this);
		cancelButton.setText("取消");
		continueButton.setText("继续下载");
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void addFullView(RelativeLayout rootLayout, View contentView) {
		// The content fills the width but wraps its height, with no action bar shown.
		rootLayout.addView(contentView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Continue starts the download, opens the activity named in the intent with switch extras
		// asking for the update game screen, and closes this page.
		if (continueButton == v) {
			downloadApp(appInfo);
			Intent intent = new Intent();
			intent.setClassName(getActivity().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
			intent.putExtra("EXTRA_SWITCH", true);
			intent.putExtra("EXTRA_SWITCH_ACTIVITY", "UPDATE_GAME_ACTIVITY");
			getActivity().startActivity(intent);
			finishPage();
		} else if (cancelButton == v) {
			// Cancel on a forced update still goes to the update screen, but without downloading;
			// otherwise every page is closed.
			if (forceUpdate) {
				Intent intent = new Intent();
				intent.setClassName(getActivity().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "UPDATE_GAME_ACTIVITY");
				getActivity().startActivity(intent);
				finishPage();
			} else {
				finishAllPage();
			}
		}
	}
}
