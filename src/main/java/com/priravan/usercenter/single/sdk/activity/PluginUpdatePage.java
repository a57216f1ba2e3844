/*
 * Shows a plugin update prompt and drives the update download through PluginUpdateManager, turning
 * download callbacks into button states. onPageCreate fills the layout from the UpdateInfo extra
 * and adds a ProgressBarView as the main button. For a forced update with a network connection, it
 * starts downloading at once. The listener callbacks match downloads by the negated update id,
 * store the state in downloadState and post refreshButtonState, which redraws the button and also
 * handles completion at state 5. Button clicks pause, resume or retry according to downloadState,
 * and a forced update hides the close button and exits the game on the second back press.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.single.sdk.item.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfo;
import unnamed.DialogQueue;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.NetworkManager;
import unnamed.PluginCleaner;
import unnamed.PluginUpdateManager;
import unnamed.ProgressBarView;
import unnamed.ReportHelper;
import unnamed.SessionManager;

/**
 * update page
 */
public class PluginUpdatePage extends PluginPage implements View.OnClickListener, PluginUpdateManager.UpdateListener {

	private ImageView closeButton;
	private RelativeLayout buttonLayout;
	private ProgressBarView progressButton;
	private TextView contentText;
	private UpdateInfo updateInfo;
	private PluginUpdateManager updateManager;
	/**
	 * Null before the first callback and after a deletion; otherwise the last state any callback
	 * reported.
	 */
	private Integer downloadState;
	/**
	 * While true, the next qualifying key release only shows a warning; it is never set back to
	 * true.
	 */
	private boolean exitPrompted = true;
	/**
	 * Returned by canFinish; set only just before exitGame or a forced-update finish closes the
	 * pages.
	 */
	private boolean finishAllowed = false;
	long lastClickTime = 0;
	
	@Override
	public void onPageCreate(Intent arguments) {
		super.onPageCreate(arguments);
		getActivity().getWindow().setSoftInputMode(getSoftInputMode());
		updateInfo = (UpdateInfo) createParceableItem(UpdateInfo.class, arguments.getParcelableExtra("EXTRA_INFO"));
		Logger.debug("mUpdateInfo " + updateInfo.getVersionName() + ", " + updateInfo.getSize());
		updateManager = new PluginUpdateManager(getActivity(), updateInfo, null);
		updateManager.setListener(this);
		setPageContentView(R.layout.azuc_updately);
		closeButton = (ImageView) getRootView().findViewWithTag("azplg_azuc_updately_iv_close");
		closeButton.setOnClickListener(this);
		// A forced update hides the close button, so only the back-key exit can leave the page.
		if (updateInfo.isForceUpdate()) {
			closeButton.setVisibility(View.GONE);
		}
		contentText = (TextView) getRootView().findViewWithTag("azplg_azuc_updately_tv_content");
		String size = null;
		// Incremental updates show the incremental size instead of the full package size.
		if (!updateInfo.isIncremental()) {
			size = DeviceInfo.formatSize(updateInfo.getSize());
		} else {
			size = DeviceInfo.formatSize(updateInfo.getIncrementalSize());
		}
		contentText.setText(getString(R.string.azuc_updata_content, size));
		progressButton = new ProgressBarView(this);
		progressButton.setBackgroundDrawable(getDrawable(R.drawable.anzhi_bg_intro_progress));
		progressButton.setProgressDrawable(getDrawable(R.drawable.azuc_bg_btn_blue));
		progressButton.setMinimumWidth(dip2px(9));
		progressButton.setProgressTextSize(dip2px(14));
		progressButton.setProgressTextColor(0xFF1EBAFF);
		progressButton.setMax(100);
		// A full bar with centered text makes the progress view look like a plain button until a
		// download starts.
		progressButton.setProgress(100);
		progressButton.setCenterText("立即更新");
		progressButton.setProgressTextVisible(true);
		progressButton.setOnClickListener(this);
		buttonLayout = (RelativeLayout) getRootView().findViewWithTag("azplg_azuc_updately_ll_btn");
		buttonLayout.addView(progressButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getRootView().findViewWithTag("azplg_azuc_updately_ll_main").setBackgroundDrawable(getDrawable(R.drawable.bg));
		getRootView().findViewWithTag("azplg_azuc_updately_iv_close").setBackgroundDrawable(getDrawable(R.drawable.azuc_close_bg));
		refreshButtonState();
		if (updateInfo.isForceUpdate()) {
			// Auto-start happens only with a connection; otherwise the user must tap the button.
			if (NetworkManager.getInstance(getApplicationContext()).isConnected()) {
				startUpdate();
				showToastSafe("用户中心更新中，请稍候…");
			}
		}
		ReportHelper.report((MainActivityProxy) getMainPluginVirtualActivity(), ReportHelper.SHOW_EVENT);
	}

	@Override
	public int getPageDefaultBackgroundColor() {
		return 0;
	}
	
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public void onClick(View v) {
		// Clicks within one second of the last accepted click are ignored, for example clicks at
		// 0, 600 and 1100 ms act at 0 and 1100; only accepted clicks move lastClickTime.
		if (System.currentTimeMillis() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		if (v == progressButton) {
			ReportHelper.report((MainActivityProxy) getMainPluginVirtualActivity(), ReportHelper.CLICK_EVENT);
			// States 1 and 2 pause the download and relabel the button, states 3 and 4 start it
			// again, and any other state ignores the click.
			if (null == downloadState) {
				showToastSafe("用户中心更新中，请稍候…");
				startUpdate();
			} else if (downloadState == 1) {
				progressButton.setProgress(100);
				progressButton.setCenterText("继续下载");
				cancelDownload();
			} else if (downloadState == 3) {
				showToastSafe("继续下载");
				startUpdate();
			} else if (downloadState == 4) {
				showToastSafe("正在重新下载，请稍候…");
				startUpdate();
			} else if (downloadState == 2) {
				progressButton.setProgress(100);
				progressButton.setCenterText("继续下载");
				cancelDownload();
			}
		} else if (v.getId() == closeButton.getId()) {
			cancelDownload();
			finishPage();
		}
	}
	
	private void cancelDownload() {
		// Download ids are the negated update id, the same value every callback compares against.
		DownloadManager.getInstance(getActivity()).cancelDownload(-(long) updateInfo.getId());
	}
	
	private void startUpdate() {
		updateManager.startDownload();
	}

	@Override
	public void onDownloadComplete(AnzhiDownloadInfo downloadInfo) {
		// Callbacks for other downloads are ignored.
		if (downloadInfo.getId() == -updateInfo.getId()) {
			downloadState = 1;
			post(new Runnable() {
				
				@Override
				public void run() {
					refreshButtonState();
				}
			});
		}
		
	}

	@Override
	public void onDownloadProgress(AnzhiDownloadInfo downloadInfo, long downloadedBytes, long totalBytes) {
		if (downloadInfo.getId() == -updateInfo.getId()) {
			downloadState = 1;
			// A progress report with a zero total still sets state 1 but skips the redraw.
			if (totalBytes != 0) {
				post(new Runnable() {
					
					@Override
					public void run() {
						refreshButtonState();
					}
				});
			}
		}
		
	}

	@Override
	public void onPluginStateChanged(AnzhiDownloadInfo downloadInfo, final int state) {
		if (downloadInfo.getId() == -updateInfo.getId()) {
			// The state is stored on the callback's thread, and the button is redrawn through
			// post.
			this.downloadState = state;
			Logger.logInfo("onPluginChangeState " + state);
			post(new Runnable() {
				
				@Override
				public void run() {
					refreshButtonState();
				}
			});
		}
		
	}

	@Override
	public void onPluginDeleted(AnzhiDownloadInfo downloadInfo) {
		if (downloadInfo.getId() == -updateInfo.getId()) {
			downloadState = null;
			Logger.logWarn("onPluginDeleted ");
			post(new Runnable() {
				
				@Override
				public void run() {
					refreshButtonState();
				}
			});
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For a forced update, the first back press warns and the second exits the game;
		// otherwise, the first key released while downloading is consumed with a cancel prompt,
		// and later ones go to the base class.
		if (updateInfo.isForceUpdate() && keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitPrompted) {
				showToastSafe("再按一次退出该游戏");
				exitPrompted = false;
			} else {
				exitGame();
			}
		} else if (exitPrompted && downloadState != null && downloadState == 1) {
			showToastSafe("再按一次取消更新");
			exitPrompted = false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	@Override
	public boolean canFinish() {
		Logger.debug("canFinishSelf");
		return finishAllowed;
	}
	
	/**
	 * 退出游戏
	 */
	protected void exitGame() {
		// Teardown order: allow finishing, prepare the main plugin, clear the session, release the
		// plugin, clear queued dialogs, then close every page and send callback code 4.
		finishAllowed = true;
		MainActivityProxy mainPlugin = (MainActivityProxy) getMainPluginVirtualActivity();
		mainPlugin.prepareExit();
		SessionManager.clearSession();
		mainPlugin.release();
		DialogQueue.clear();
		// The dialog host's method is invoked by name, through the page's invoke helper.
		invoke(mainPlugin.getDialogHost(), "clearAllNextDialog", null, null);
		finishAllPage();
		mainPlugin.callbackSdk(4, null);
	}
	
	private void refreshButtonState(){
		long downloadId = -updateInfo.getId();
		if (downloadState == null) {
			progressButton.setProgress(100);
			progressButton.setCenterText("立即更新");
		} else if (downloadState == 1) {
			// The fraction is scaled and truncated, so 0.457 becomes 45.
			float progress = DownloadManager.getInstance(getActivity()).getProgress(downloadId);
			progressButton.setProgress((int) (progress * 100));
		} else if (downloadState == 5) {
			// A finished forced update cleans the plugin, drops completed downloads and closes all
			// pages; two seconds later it finishes the host activity and sends code 4 with
			// killSelf set.
			if (updateInfo.isForceUpdate()) {
				PluginCleaner.getInstance(getMainPluginVirtualActivity()).clean();
				DownloadManager.getInstance(getActivity()).removeCompleted();
				finishAllowed = true;
				finishAllPage(true);
				showToastSafe("用户中心更新完毕，请重新启动游戏");
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MainActivityProxy mainPlugin = (MainActivityProxy) getMainPluginVirtualActivity();
						mainPlugin.getActivity().finish();
						JSONObject data = new JSONObject();
						try {
							data.put("killSelf", true);
						} catch (JSONException e) {
						}
						mainPlugin.callbackSdk(4, data.toString());
					}
				}, 2000);
			} else {
				finishPage();
				showToastSafe("用户中心更新完毕");
			}
		} else if (downloadState == 4) {
			showToastSafe("下载更新失败，请稍后重试");
			progressButton.setProgress(100);
			progressButton.setCenterText("重试");
		} else if (downloadState == 3) {
			// The network toast appears only when no connection type is reported.
			if (NetworkManager.getInstance(getApplicationContext()).getNetworkInfo().getType() == NetworkManager.NetworkType.NONE) {
				showToastSafe("网络连接异常、请稍后重试");
			}
			progressButton.setProgress(100);
			progressButton.setCenterText("继续下载");
		} else if (downloadState == 2) {
			progressButton.setProgress(100);
			progressButton.setCenterText("等待中");
		} else if (downloadState == 9) {
			progressButton.setProgress(100);
			progressButton.setCenterText("请稍后");
		}
	}
	

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		if (updateManager != null) {
			updateManager.release();
		}
		// Leaving the page during an active download cancels it, and the dialog host is then asked
		// to show its next dialog.
		if (downloadState != null && downloadState == 1) {
			cancelDownload();
		}
		invoke(((MainActivityProxy) getMainPluginVirtualActivity()).getDialogHost(), "startNextDialog", null, null);
	}

}
