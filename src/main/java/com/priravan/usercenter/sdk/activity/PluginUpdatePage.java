/*
 * Shows the update page for the user-center plugin and drives its download through a PluginUpdater
 * task. The button's label and progress come from downloadState. The task's listener callbacks set
 * that state, and each one queues refreshProgress, which redraws the button and, once the state
 * reaches 5, closes the page or the whole game. For a silent install the close button is hidden,
 * the download starts by itself when the network is connected, and the back key is turned into a
 * two-press exit. Every download is addressed by the negated version code of the update.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApnType;
import unnamed.NetworkManager;
import unnamed.BackgroundProcessKiller;
import unnamed.DownloadManager2;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.NotificationDispatcher;
import unnamed.PluginUpdater;
import unnamed.ProgressBarView;
import unnamed.StatCodes;
import unnamed.SystemInfo;

/**
 * Acts as both click listener and download listener, so the same instance must stay registered
 * with downloadTask until onPageDestory unregisters it.
 */
public class PluginUpdatePage extends PluginPage implements View.OnClickListener, PluginUpdater.DownloadListener2 {

    private UpdateInfo updateInfo;   //升级信息

    private ImageView closeButton;   //关闭按钮
    private TextView contentText;   //新版本信息
    private RelativeLayout buttonContainer;  //包含按钮和进度条的容器
    private ProgressBarView progressButton;   //升级按钮

    private PluginUpdater downloadTask;    //下载任务

    /**
     * Stays null until a callback for this update's task arrives. The values 1, 2, 3, 4, 5 and 9
     * each pick a branch in onClick and refreshProgress, and onDownloadDeleted sets it back to
     * null. Comparisons against it check for null first, because unboxing a null Integer throws.
     */
    private Integer downloadState;   //下载状态
    /**
     * Set to false by the first back press and back to true by resetBackPressRunnable after 3000
     * ms. A second press inside that window takes the other branch in onKeyUp.
     */
    private boolean backPressReady = true;  //返回时的二次确认
    /**
     * Read by canFinish. It only becomes true in exitPlugin and in the silent-install branch of
     * state 5.
     */
    private boolean finishable = false;

    //按钮点击间隔
    long lastClickTime = 0;
    Runnable resetBackPressRunnable = new Runnable() {
        public void run() {
            backPressReady = true;
        }
    };

    @Override
    public void onPageCreate(Intent intent) {
        super.onPageCreate(intent);
        /**
         * 软键盘
         */
        Window window = getActivity().getWindow();
        window.setSoftInputMode(getInputMode());

        /**
         * UserCenterSdk升级所需的封装实体
         */
        updateInfo = (UpdateInfo) createParceableItem(UpdateInfo.class,
                intent.getParcelableExtra("EXTRA_INFO"));
        Logger.debug("mUpdateInfo " + updateInfo.getPackageName() + ", " + updateInfo.getTimestamp());
        //实例下载任务
        downloadTask = new PluginUpdater(getActivity(), updateInfo, null);
        //监听下载任务
        downloadTask.setListener(this);

        //设置页面内容
        setPageContentView(R.layout.azuc_updately);
        //获得最顶部的关闭按钮
        closeButton = (ImageView) getRootView().findViewWithTag("azplg_azuc_updately_iv_close");
        //设置关闭按钮的监听器
        closeButton.setOnClickListener(this);
        /**
         * 关闭按钮只在手动更新的情况下才显示 <BR>
         */
        if (updateInfo.isSilentInstall()) {
            // Without a close button, a silent-install page can only be left through the two-press
            // back exit in onKeyUp.
            closeButton.setVisibility(View.GONE);
        }

        /**
         * 更新信息：更新包的大小
         */
        contentText = (TextView) getRootView().findViewWithTag("azplg_azuc_updately_tv_content");
        // The file size of the update package is shown inside the R.string.azuc_updata_content
        // message.
        String size = SystemInfo.formatFileSize(updateInfo.getFileSize());
        contentText.setText(getString(R.string.azuc_updata_content, size));

        //下载进度条
        progressButton = new ProgressBarView(this);
        progressButton.setBackgroundDrawable(getDrawable(R.drawable.anzhi_bg_intro_progress));
        progressButton.setProgressDrawable(getDrawable(R.drawable.azuc_bg_btn_blue));
        progressButton.setMinimumWidth(dip2px(9));
        progressButton.setProgressTextSize(dip2px(14));
        progressButton.setProgressTextColor(0xFF1EBAFF);
        progressButton.setMax(100);
        // With max 100, a full bar (progress 100) is the idle look of the button, so every
        // non-downloading state resets to 100 and shows only its text.
        progressButton.setProgress(100);
        progressButton.setCenterText("立即更新");
        progressButton.setProgressTextVisible(true);
        progressButton.setOnClickListener(this);

        //按钮容器 用来装载下载进度条
        buttonContainer = (RelativeLayout) getRootView().findViewWithTag("azplg_azuc_updately_ll_btn");
        //装载
        buttonContainer.addView(progressButton, -1, -1);
        getRootView().findViewWithTag("azplg_azuc_updately_ll_main").setBackgroundDrawable(getDrawable(R.drawable.bg));
        getRootView().findViewWithTag("azplg_azuc_updately_iv_close").setBackgroundDrawable(getDrawable(R.drawable.azuc_close_bg));
        //之前这里可能下载过更新包,显示下载的进度
        refreshProgress();

        /**
         * 静默更新情况下 <BR>
         * 网络条件满足时开启一次下载任务 <BR>
         */
        if (updateInfo.isSilentInstall()) {
            // With no network connection the download is not started here, and the user has to
            // start it with the button.
            if (NetworkManager.getInstance(getApplicationContext()).isNetworkConnected()) {
                startDownload();
                showToastSafe("用户中心更新中，请稍候…");
            }
        }

        StatCodes.reportEvent((MainActivityProxy) getMainPluginVirtualActivity(), StatCodes.eventCode100_100);
    }


    @Override
    public int getPageDefaultBackgroundColor() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Clicks less than 1000 ms apart are dropped without updating lastClickTime. For example,
        // clicks at 5000 and 5600 ms: the second is ignored, and a third click at 6100 ms is
        // accepted.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }

        if (view == progressButton) {
            StatCodes.reportEvent((MainActivityProxy) getMainPluginVirtualActivity(), StatCodes.eventCode100_101);
            // Null means no task has reported yet, so the first click starts the download.
            if (downloadState == null) {

                showToastSafe("用户中心更新中，请稍候…");
                startDownload();
            } else if (downloadState == 1) {
                //检查进度情况
                boolean isNearlyOver = DownloadManager2.getInstance(getActivity()).getProgress(-updateInfo.getVersionCode()) * 100 >= 95;
                // getProgress returns a fraction, so 0.96 becomes 96 and that click is ignored. At
                // 0.5 (50) the download is paused and the button switches to "继续下载" (continue
                // download).
                if (!isNearlyOver) {
                    progressButton.setProgress(100);
                    progressButton.setCenterText("继续下载");
                    cancelDownload();
                }
            } else if (downloadState == 3) {
                showToastSafe("继续下载");
                startDownload();
            } else if (downloadState == 4) {
                showToastSafe("正在重新下载，请稍候…");
                startDownload();
            } else if (downloadState == 2) {
                progressButton.setProgress(100);
                progressButton.setCenterText("继续下载");
                cancelDownload();
            }
        } else if (view.getId() == closeButton.getId()) {
            // The download is paused before the page closes.
            cancelDownload();
            finishPage();
        }
    }

    private void cancelDownload() {
        // Downloads are keyed by the negated version code; for example, version code 120 gives
        // task id -120, which every callback below also checks.
        DownloadManager2.getInstance(getActivity()).pauseDownload(-updateInfo.getVersionCode());
    }

    private void startDownload() {
        downloadTask.startDownload();
    }

    @Override
    public void onDownloadCreated(AnzhiDownloadInfo info) {
        // Callbacks for any other task id are ignored, so other downloads never change this page's
        // state.
        if (info.getId() == -updateInfo.getVersionCode()) {
            downloadState = 1;
            post(new Runnable() {
                public void run() {
                    refreshProgress();
                }
            });
        }
    }

    @Override
    public void onDownloadProgressed(AnzhiDownloadInfo info, long downloadedSize, long totalSize) {
        if (info.getId() == -updateInfo.getVersionCode()) {
            downloadState = 1;
            // When totalSize is 0 the state still becomes 1, but the redraw is skipped.
            if (totalSize != 0) {
                post(new Runnable() {
                    public void run() {
                        refreshProgress();
                    }
                });
            }
        }
    }

    @Override
    public void onDownloadStateChanged(AnzhiDownloadInfo info, int state) {
        if (info.getId() == -updateInfo.getVersionCode()) {
            // The raw state from the task replaces the field, and refreshProgress chooses the
            // button's look from it.
            downloadState = state;
            Logger.info("onPluginChangeState " + state);
            post(new Runnable() {
                public void run() {
                    refreshProgress();
                }
            });
        }
    }

    @Override
    public void onDownloadDeleted(AnzhiDownloadInfo info) {
        if (info.getId() == -updateInfo.getVersionCode()) {
            downloadState = null;
            Logger.warn("onPluginDeleted ");
            post(new Runnable() {
                public void run() {
                    refreshProgress();
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // In silent install, back is always consumed. The first press warns and arms a 3-second
        // window, and a second press within it calls exitPlugin.
        if (updateInfo.isSilentInstall() && keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            if (backPressReady) {
                showToastSafe("再按一次退出该游戏");
                backPressReady = false;
                postDelayed(resetBackPressRunnable, 3000);
            } else {
                exitPlugin();
            }
        } else if (backPressReady && downloadState != null && downloadState == 1) {
            // Only the first back press during state 1 is consumed. The next press within 3
            // seconds falls through to super.onKeyUp with the download still running.
            ret = true;
            showToastSafe("再按一次取消更新");
            backPressReady = false;
            postDelayed(resetBackPressRunnable, 3000);
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean canFinish() {
        Logger.debug("canFinishSelf");
        // The page reports itself finishable only after exitPlugin or the silent-install finish in
        // refreshProgress.
        return finishable;
    }

    protected void exitPlugin() {
        // Set first so that canFinish allows the finishAllPage call below. The SDK callback with
        // code 4 comes last, after the timers, floating widget and dialogs are shut down.
        finishable = true;
        MainActivityProxy mainActivityProxy = (MainActivityProxy) getMainPluginVirtualActivity();
        if (mainActivityProxy.getFloatingWidget() != null) {
            mainActivityProxy.refreshPop();
            mainActivityProxy.getFloatingWidget().dismiss();
        }
        NoticeManager.stopTimer();

        mainActivityProxy.cancelHookMarketTimer();

        BackgroundProcessKiller.stopKillSwitch();
        // 结束掉所有连续弹框
        invoke(mainActivityProxy.getInvokeReceiver(), "clearAllNextDialog",
                null, null);
        finishAllPage();
        // 最后一次回调， 回调退出信息
        mainActivityProxy.callbackSdk(4, null);
    }

    public static void refreshUpdateButton(PluginUpdatePage page) { page.refreshProgress(); }

    // 按下载状态刷新按钮
    private void refreshProgress() {
        // Uses the same negated version code as the callbacks and cancelDownload.
        long taskId = -updateInfo.getVersionCode();
        if (downloadState == null) {
            progressButton.setProgress(100);
            progressButton.setCenterText("立即更新");
        } else if (downloadState == 1) {
            // Converts the fraction into the button's 0–100 scale, for example 0.42 becomes 42.
            float percent = DownloadManager2.getInstance(getActivity()).getProgress(taskId);
            progressButton.setProgress((int) (percent * 100));
        } else if (downloadState == 5) {
            // For a silent install, state 5 stops notifications and downloads, closes every page,
            // and after 2000 ms finishes the host activity. It then sends callback 4 with
            // {"killSelf":true}. In the manual case only this page closes.
            if (updateInfo.isSilentInstall()) {
                NotificationDispatcher.getInstance(getMainPluginVirtualActivity()).cancelAllNotifications();
                DownloadManager2.getInstance(getActivity()).pauseAll();
                finishable = true;
                finishAllPage(true);
                showToastSafe("用户中心更新完毕，请重新启动游戏");
                //2s后退出当前大游戏
                postDelayed(new Runnable() {
                    public void run() {
                        MainActivityProxy mainActivityProxy = (MainActivityProxy) getMainPluginVirtualActivity();
                        mainActivityProxy.getActivity().finish();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("killSelf", true);
                        } catch (JSONException e) {
                            //ignore
                        }
                        // The flag is put in a JSON string; if put fails, the callback carries
                        // "{}".
                        mainActivityProxy.callbackSdk(4, jsonObject.toString());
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
            //检查网络连接
            if (NetworkManager.getInstance(getApplicationContext()).getNetworkInfo().getApnType() == ApnType.NONE) {
                // Only a missing connection (ApnType.NONE) adds a toast; the button changes to
                // "继续下载" (continue download) either way.
                showToastSafe("网络连接异常、请稍后重试");
            }
            progressButton.setProgress(100);
            progressButton.setCenterText("继续下载");
        } else if (downloadState == 2) {
            progressButton.setProgress(100);
            progressButton.setCenterText("等待中");
        } else if (downloadState == 9){
            progressButton.setProgress(100);
            progressButton.setCenterText("请稍后");
        }
    }

    protected int getInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        // Detaches this page from the task before the rest of the teardown.
        if(downloadTask != null){
            downloadTask.unregister();
        }
        // A download in state 1 is paused when the page goes away, and then the host is told to
        // start its next dialog.
        if (downloadState != null && downloadState == 1) {
            cancelDownload();
        }
        // 开启下一个弹框
        invoke(((MainActivityProxy) getMainPluginVirtualActivity())
                        .getInvokeReceiver(), "startNextDialog", null, null);
    }

}
