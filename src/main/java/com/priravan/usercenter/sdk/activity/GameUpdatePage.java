/*
 * Shows an update prompt for a game and drives its download through the shared DownloadManager2
 * instance, keyed by updateInfo's id. onPageCreate reads the AppUpdateInfo from the intent.
 * createContentView builds the progress button, then calls getVerticalMargin to fill the texts and
 * register the page as a download listener. refreshButtonState maps the stored download state to
 * the button's progress and label. A click on the button starts, pauses, resumes or installs
 * depending on that state, and each listener callback for the same id posts a refresh. A forced
 * update hides the close button and changes back-key handling, and onPageDestory removes the
 * listener.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;

import unnamed.CustomDialog;
import unnamed.DownloadManager2;
import unnamed.ProgressBarView;
import unnamed.SystemInfo;
import unnamed.ViewStyles;

public class GameUpdatePage extends ActionBarPage implements View.OnClickListener,
        DownloadManager2.DownloadListener2
{

    private Intent intent;
    private AppUpdateInfo updateInfo;
    private ProgressBarView progressButton;
    private TextView titleView2;
    private TextView versionView;
    private TextView sizeView;
    private TextView contentView;
    private RelativeLayout buttonLayout;
    private CustomDialog failDialog;
    private boolean failDialogShowing;
    private TextView failInfoView;
    private Button cancelButton;
    private Button continueButton;
    /**
     * True when the next back press on a forced update should only warn. It is false during the
     * 3-second window after a warning, when a second press exits. exitResetTask sets it back to
     * true.
     */
    private boolean exitPrimed = true;
    Runnable exitResetTask = new Runnable()
                           {
                               @Override
                               public void run()
                               {
                                   exitPrimed = true;
                               }
                           };

    @Override
    public void onPageCreate(Intent intent)
    {
        this.intent = intent;
        // The intent must carry UPDATEINFO; without it updateInfo is null and the next line
        // throws. Both fields are set before super.onPageCreate, so anything the base class builds
        // during that call can read updateInfo.
        updateInfo = (AppUpdateInfo) this.intent.getParcelableExtra("UPDATEINFO");
        // The source is overwritten with a fixed value on every create, whatever the intent
        // carried.
        updateInfo.setSource("10000002");
        super.onPageCreate(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Records whether this page consumed the key. Anything not consumed here, including back
        // on a non-forced update, falls through to the base class.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // a forced update can only be left by pressing back twice, which exits the game
            if (updateInfo.isForceUpdate())
            {
                if (exitPrimed)
                {
                    showToastSafe("再按一次退出该游戏");
                    exitPrimed = false;
                    // After 3000 ms exitResetTask re-primes the flag, so two presses more than 3
                    // seconds apart each only show the toast.
                    postDelayed(exitResetTask, 3000);
                }
                else
                {
                    // The SDK lib's clearAllNextDialog is called by name before logout.
                    invoke(getMainActivityProxy().getInvokeReceiver(), "clearAllNextDialog", null, null);
                    logout();
                }
                result = true;
            }
        }
        if (!result)
        {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public View createContentView()
    {
        View content = inflate(R.layout.update_game_layout);
        titleView2 = (TextView) content.findViewWithTag("azplg_update_game_layout_tv_title");
        versionView = (TextView) content.findViewWithTag("azplg_update_game_layout_tv_game_version");
        sizeView = (TextView) content.findViewWithTag("azplg_update_game_layout_tv_app_size");
        contentView = (TextView) content.findViewWithTag("azplg_update_game_layout_tv_content");
        // The button is built in code rather than inflated. Max 100 with progress 100 draws a full
        // bar, which every non-downloading state uses as the backdrop for its text label.
        progressButton = new ProgressBarView(this);
        progressButton.setBackgroundDrawable(getDrawable(R.drawable.anzhi_bg_intro_progress));
        progressButton.setProgressDrawable(getDrawable(R.drawable.azuc_bg_btn_blue));
        progressButton.setMinimumWidth(SystemInfo
        .dipToPx(getActivity(), 9.0F));
        progressButton.setProgressTextSize(SystemInfo.dipToPx(getActivity(), 14.0F));
        progressButton.setProgressTextColor(0xFF1EBAFF);
        progressButton.setMax(100);
        progressButton.setProgress(100);
        progressButton.setCenterText("立即更新");
        progressButton.setProgressTextVisible(true);
        progressButton.setOnClickListener(this);
        buttonLayout = (RelativeLayout) content
        .findViewWithTag("azplg_update_game_layout_ll_btn");
        // Both -1 values are MATCH_PARENT, so the button fills buttonLayout.
        buttonLayout.addView(progressButton, -1, -1);
        // Texts and the listener registration come first. refreshButtonState then replaces the
        // default "立即更新" label with one that matches any download already recorded for this id.
        getVerticalMargin();
        refreshButtonState();
        return content;
    }

    private void getVerticalMargin()
    {
        // A stored download record, when one exists, decides which size is shown, because it
        // carries the mode actually used for that download. Without a record the size comes from
        // updateInfo.
        AnzhiDownloadInfo info = DownloadManager2.getInstance(this.getActivity()).getDownloadInfo(
        updateInfo.getId());
        String title = updateInfo.getAppName();
        // Names longer than 8 characters are cut. For example, a 10-character name shows its first
        // 8 characters plus "...", giving "[xxxxxxxx...]-发新版啦".
        if (updateInfo.getAppName().length() > 8)
        {
            title = new StringBuffer().append(updateInfo.getAppName().substring(0, 8)).append("...")
            .toString();
        }
        this.titleView2.setText("[" + title + "]-发新版啦");
        this.versionView.setText(updateInfo.getVersionName());

        if (info == null)
        {
            if (!updateInfo.isDeltaUpdate())
            {
                this.sizeView.setText(SystemInfo.formatFileSize(updateInfo.getFileSize()));
            }
            else
            {
                // In delta mode the smaller delta size is shown with the " 省流量" suffix; otherwise
                // the full file size is shown.
                this.sizeView.setText(SystemInfo.formatFileSize(updateInfo.getDeltaSize()) + " 省流量");
            }
        }
        else
        {
            if (info.isDeltaMode())
            {
                this.sizeView.setText(SystemInfo.formatFileSize(info.getDeltaSize()) + " 省流量");
            }
            else
            {
                this.sizeView.setText(SystemInfo.formatFileSize(info.getFileSize()));
            }
        }
        this.contentView.setText(Html.fromHtml("<font color='#494949'>更新说明：</font>"
        + updateInfo.getUpdateContent()));
        // ScrollingMovementMethod lets long update notes scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // This registration is paired with removeListener in onPageDestory.
        DownloadManager2.getInstance(this.getActivity()).addListener(this);
        if (updateInfo.isForceUpdate())
        {
            // With a forced update the close button is gone, so onClick's finishPage path cannot
            // be reached from it.
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageResume()
    {
        super.onPageResume();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == progressButton)
        {
            // A null state means the manager has no record for this id, so the click starts a
            // fresh download.
            Integer state = DownloadManager2.getInstance(this.getActivity()).getDownloadState(
            updateInfo.getId());
            if (state == null)
            {
                this.downloadApp(updateInfo);
            }
            else
            {
                // Waiting (2) and downloading (1) pause and show "继续". Paused (3) and failed (4)
                // go through downloadApp again, and completed (5) installs. Any other code does
                // nothing.
                switch (state)
                {
                    // waiting
                    case 2:
                    {
                        DownloadManager2.getInstance(this.getActivity()).pauseDownload(
                        updateInfo.getId());
                        // The label is set at once rather than waiting for onStateChanged to post
                        // a refresh.
                        progressButton.setProgress(100);
                        progressButton.setCenterText("继续");
                    }
                        break;
                    // paused
                    case 3:
                    {
                        downloadApp(updateInfo);
                        break;
                    }
                    // failed
                    case 4:
                    {
                        downloadApp(updateInfo);
                        break;
                    }
                    // completed
                    case 5:
                    {
                        DownloadManager2.getInstance(getActivity()).installById(updateInfo.getId(),false);
                        break;
                    }
                    // downloading; almost finished downloads are not paused
                    case 1:
                    {
                        float progress = DownloadManager2.getInstance(getActivity())
                        .getProgress(updateInfo.getId());
                        // Example: progress 0.96 gives 96, which is at least 95, so the click is
                        // ignored. At 0.50 the download is paused.
                        if (progress * 100 >= 95)
                        {
                            break;
                        }
                        DownloadManager2.getInstance(this.getActivity()).pauseDownload(
                        updateInfo.getId());
                        progressButton.setProgress(100);
                        progressButton.setCenterText("继续");
                    }
                        break;
                    default:
                }
            }
        }
        else if (v == closeButton)
        {
            finishPage();
        }
    }

    @Override
    public String getPageTitle()
    {
        return null;
    }

    @Override
    public boolean isActionBarVisible()
    {
        return false;
    }

    @Override
    public void addFullView(RelativeLayout layout, View view)
    {
        // Views added through this hook fill the layout's width but take only the height they
        // need.
        layout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPageNewIntent(Intent intent)
    {
    }

    @Override
    public void onAdded(AnzhiDownloadInfo downloadInfo)
    {
        // Only events for this update's id matter; other downloads in the shared manager are
        // ignored. The refresh is handed to post instead of being run inside the callback.
        if (downloadInfo.getId() == updateInfo.getId())
        {
            post(new Runnable()
            {

                @Override
                public void run()
                {
                    refreshButtonState();
                }
            });
        }
    }

    @Override
    public void onStateChanged(AnzhiDownloadInfo downloadInfo, int oldState)
    {
        // Uses the same id filter and posted refresh as onAdded, so a state change such as pause,
        // failure or completion relabels the button.
        if (downloadInfo.getId() == updateInfo.getId())
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshButtonState();
                }
            });
        }
    }

    @Override
    public void onProgress(AnzhiDownloadInfo downloadInfo, long bytesDownloaded,
            long bytesTotal)
    {
        // Fires for every progress report on this id, so the bar follows the download as the byte
        // counts arrive.
        if (downloadInfo.getId() == updateInfo.getId())
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshButtonState();
                }
            });
        }
    }

    @Override
    public void onRemoved(AnzhiDownloadInfo downloadInfo)
    {
        // After removal getDownloadState finds nothing, so the refresh returns the button to its
        // idle "立即更新" label.
        if (downloadInfo.getId() == updateInfo.getId())
        {
            this.post(new Runnable()
            {

                @Override
                public void run()
                {
                    refreshButtonState();
                }
            });
        }
    }

    private void showDeltaFailDialog()
    {
        // A new dialog is inflated on each call. Only failDialogShowing keeps repeated refreshes
        // in the failed state from stacking a second one.
        View dialogView = this.inflate(R.layout.delta_update_fail_layout);
        failInfoView = (TextView)dialogView.findViewWithTag("azplg_delta_update_fail_layout_tv_update_fail_info");
        cancelButton = (Button)dialogView.findViewWithTag("azplg_delta_update_fail_layout_btn_update_game_cancle");
        continueButton = (Button)dialogView.findViewWithTag("azplg_delta_update_fail_layout_btn_update_game_continue");
        // The message offers the full package size from updateInfo, not the delta size.
        failInfoView.setText("抱歉，省流量更新失败，请重新下载完整更新包("+SystemInfo.formatFileSize(updateInfo.getFileSize())+")");
        ViewStyles.applyGreyButton(cancelButton, this);
        ViewStyles.applyBlueButton(continueButton, this);
        cancelButton.setText("取消");
        continueButton.setText("继续下载");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                failDialog.dismiss();
                failDialogShowing = false;
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Starts the download with updateInfo through startDownload, then closes the
                // dialog; state callbacks for the id then refresh the button.
                DownloadManager2.getInstance(getActivity()).startDownload(updateInfo);
                failDialog.dismiss();
                failDialogShowing = false;
            }
        });
        failDialog = new CustomDialog(this, "温馨提示", dialogView);
        // With no close button and not cancelable, only the two buttons can dismiss the dialog,
        // and both clear failDialogShowing.
        failDialog.setShowCloseButton(false);
        failDialog.setCancelable(false);
        failDialog.show();
        failDialogShowing = true;
    }

    @Override
    public void onHandleMessage(Message msg)
    {
        super.onHandleMessage(msg);
    }

    /**
     * Static accessors let code holding a page instance read its update info and failure dialog,
     * or force a button refresh.
     */
    public static AppUpdateInfo getUpdateInfo(GameUpdatePage page) { return page.updateInfo; }
    public static CustomDialog getDialog(GameUpdatePage page) { return page.failDialog; }
    public static void refreshStatus(GameUpdatePage page) { page.refreshButtonState(); }

    private void refreshButtonState()
    {
        // Returns until createContentView has built the button, for example when refreshStatus is
        // called earlier.
        if (progressButton == null)
        { return; }
        Integer state = DownloadManager2.getInstance(this.getActivity()).getDownloadState(
        updateInfo.getId());
        // A missing state, or a state with no download record (next check), both fall back to the
        // idle "立即更新" label on a full bar.
        if (state == null)
        {
            progressButton.setProgress(100);
            progressButton.setCenterText("立即更新");
            return;
        }
        else
        {
            AnzhiDownloadInfo info = DownloadManager2.getInstance(this.getActivity())
            .getDownloadInfo(updateInfo.getId());
            if (info == null)
            {
                progressButton.setProgress(100);
                progressButton.setCenterText("立即更新");
                return;
            }
            switch (state)
            {
                // waiting
                case 2:
                {
                    progressButton.setProgress(100);
                    progressButton.setCenterText("等待中");
                }
                    break;
                // paused
                case 3:
                {
                    progressButton.setProgress(100);
                    progressButton.setCenterText("继续");
                }
                    break;
                // completed
                case 5:
                {
                    progressButton.setProgress(100);
                    progressButton.setCenterText("安装");
                }
                    break;
                // downloading
                case 1:
                {
                    float progress = DownloadManager2.getInstance(getActivity()).getProgress(
                    info.getId());
                    // Example: progress 0.42 gives setProgress(42). The center text is left as the
                    // previous state set it.
                    progressButton.setProgress((int) (progress * 100));
                }
                    break;
                // failed; a failed delta update offers the full package instead
                case 4:
                {
                    // A network type of 0 shows the "网络不给力" toast; any other value shows the plain
                    // "下载失败" toast.
                    if (SystemInfo.getNetworkType(this.getActivity())==0)
                    {
                        this.showToastSafe("网络不给力，请稍后重试");
                    }
                    else
                    {
                        this.showToastSafe("下载失败");
                    }
                    progressButton.setProgress(100);
                    progressButton.setCenterText("重新下载");
                    // Each refresh while failed toasts again. When the record is not delta but
                    // updateInfo is, a dialog opens unless one is already open.
                    if (updateInfo.isDeltaUpdate()&&!info.isDeltaMode()&&!failDialogShowing)
                    {
                        showDeltaFailDialog();
                    }
                }
                    break;
                case 9:
                {
                    // Code 9 shows "请稍后" on a full bar, and clicks in this state fall to the
                    // default branch in onClick.
                    progressButton.setProgress(100);
                    progressButton.setCenterText("请稍后");
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageDestory()
    {
        super.onPageDestory();
        // The SDK lib's startNextDialog is called by name, then the page stops listening to
        // downloads.
        invoke(getMainActivityProxy().getInvokeReceiver(), "startNextDialog", null, null);
        DownloadManager2.getInstance(this.getActivity()).removeListener(this);
    }
}
