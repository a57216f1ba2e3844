/*
 * Shows a small floating gift image with a close button in a panel window over the activity. The
 * constructor builds the window layout params, inflates the layout from the proxy's resources and
 * adds it to the window manager as GONE. show then makes it visible and, when the auto-hide switch
 * is 0, starts a Timer that fires after the configured show time. The timer, the close button, a
 * click on the image and hide all call mProxy.rebuildGameOverlayHelper instead of changing
 * visibility here, and only hide(true) detaches the view through remove. Clicking the image also
 * opens the certificate list page and marks the user's first unshown record as shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 礼券悬浮球
 */
public class GiftBallController implements View.OnClickListener {

    private MainActivityProxy mProxy;
    private Activity mActivity;
    private View mBallView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private ImageView mIvShow;
    private Button mBtnClose;
    private int autoHide;// 自动隐藏 0-自动隐藏
    /**
     * Replaced by each auto-hiding show and never set back to null, so hide treats non-null as
     * meaning that an auto-hiding show has run at least once.
     */
    private Timer timer;

    public GiftBallController(MainActivityProxy mProxy, Activity mActivity) {
        this.mProxy = mProxy;
        this.mActivity = mActivity;
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        autoHide = SdkPreferences.getInstance(mActivity).getGiftballLongshowSwitch();

        mWmParams = new WindowManager.LayoutParams();
        mWindowManager = mActivity.getWindowManager();
        // Screen size comes from the deprecated Display getters, which is why the method
        // suppresses deprecation warnings.
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 设置window type
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // 设置图片格式，效果为背景透明
        mWmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为顶部
        mWmParams.gravity = Gravity.TOP;
        // 设置x、y初始值，相对于gravity
        mWmParams.x = screenWidth - SystemInfo.dipToPx(mActivity, 62.0F);
        // The y offset is 24.2% of the screen height, truncated: a 1920 px tall screen gives (int)
        // 464.64 = 464.
        mWmParams.y = (int) (screenHeight * 0.242);
        // 设置悬浮窗口长宽数据
        mWmParams.width = SystemInfo.dipToPx(mActivity, 62.0F);
        mWmParams.height = SystemInfo.dipToPx(mActivity, 84.0F);

        mBallView = inflateLayout(R.layout.gift_ball_layout);
        // Child views are looked up by tag in the inflated layout, not by id.
        mIvShow = (ImageView) mBallView.findViewWithTag("azplg_gift_ball_layout_iv_gift_ball");
        mIvShow.setImageDrawable(mProxy.getDrawable(R.drawable.img_giftball));
        mBtnClose = (Button) mBallView.findViewWithTag("azplg_gift_ball_layout_btn_close");
        mIvShow.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // 显示myFloatView图像
        mWindowManager.addView(mBallView, mWmParams);
        mBallView.setVisibility(View.GONE);
    }

    /**
     * Gets the layout XML from the proxy's resources and inflates it with the activity's inflater
     * and no parent. Returns null when either the proxy or the activity is missing.
     */
    private View inflateLayout(int resource) {
        View result = null;
        if (null != mProxy && null != mActivity) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            result = inflater.inflate(mProxy.getResources().getLayout(resource), null);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // 关闭按钮的处理
        if (v == mBtnClose) {

            if (null != mProxy) {
                // The overlay rebuild is posted to run 15 ms later instead of running inside the
                // click callback.
                mProxy.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mProxy.rebuildGameOverlayHelper();
                    }
                }, 15);
            }

            // With auto-hide on, the pending timer is cancelled so it does not fire another
            // rebuild after the ball was closed. Timer.cancel has no effect if the timer was
            // already cancelled.
            if (autoHide == 0) {
                if (null != timer) {
                    timer.cancel();
                }
            }

        }
        // 点击图片后的处理
        else {

            StatCodes.reportEvent(mProxy, StatCodes.eventCode131_101);

            Intent it = new Intent();
            // Starts an activity by a fixed class name inside the host package, with extras that
            // ask it to switch to the certificate list page.
            it.setClassName(mActivity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
            it.putExtra("EXTRA_SWITCH", true);
            it.putExtra("EXTRA_SWITCH_ACTIVITY", "CERTIFICATELISTPAGE");
            mActivity.startActivity(it);

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != mProxy) {
                        mProxy.rebuildGameOverlayHelper();
                    }

                }
            });

            /** 置为已点击状态 */
            List<CertificateBallShowInfo> certificateBallShowInfos = CertificateBallDao.getInstance(
                    mProxy.getApplicationContext()).query(
                    "is_show_off='" + "0" + "'"
                            + " AND p_id="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(SdkPreferences.getInstance(
                                    mProxy.getApplicationContext()).getUserInfo().getDisplayName())),
                    null, null, null);
            // The query selects records with is_show_off '0' whose p_id matches the current user's
            // display name, escaped as an SQL literal. Only the first match is flagged as shown
            // and written back, keyed by its escaped message_id.
            if (null != certificateBallShowInfos && certificateBallShowInfos.size() > 0) {
                CertificateBallShowInfo tempInfo = certificateBallShowInfos.get(0);
                tempInfo.setShowOff(true);
                CertificateBallDao.getInstance(mProxy.getApplicationContext()).update(
                        tempInfo, "message_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(tempInfo.getMessageId())));
            }

            if (autoHide == 0) {
                if (null != timer) {
                    timer.cancel();
                }
            }

        }
    }

    /**
     * 显示礼券悬浮球
     */
    public void show() {

        UserAccount currentUser = SdkPreferences.getInstance(mActivity).getUserInfo();

        // Nothing is shown when the proxy is missing or when the user's retry count equals
        // UserAccount.TYPE_NORMAL; both cases only log.
        if (null == mProxy || currentUser.getRetryCount() == UserAccount.TYPE_NORMAL) {
            Logger.debug("--渠道包---或--frame为空------");
            return;
        }

        // Visibility is checked here on the caller's thread but changed only inside the UI-thread
        // runnable below.
        if (mBallView.getVisibility() == View.VISIBLE) {
            return;
        }
        
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Logger.debug("zhangsan 显示礼券悬浮球");
                StatCodes.reportEvent(mProxy, StatCodes.eventCode132_100);

                mBallView.setVisibility(View.VISIBLE);
                // 如果是自动隐藏0
                if (autoHide == 0) {
                    // Each auto-hiding show creates a new Timer. Its one task cancels the timer,
                    // which ends its thread, and then rebuilds the overlay on the UI thread after
                    // the delay in milliseconds read from preferences.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();

                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.debug("zhangsan 5s之后隐藏礼券悬浮球");

                                    if (null != mProxy) {
                                        mProxy.rebuildGameOverlayHelper();
                                    }
                                }
                            });

                        }
                    }, SdkPreferences.getInstance(mActivity)
                            .getGiftballShowTime());
                }

            }
        });
    }

    /**
     * 移除礼券悬浮球
     */
    public void remove() {
        // removeView throws when the view is no longer attached, for example on a second remove;
        // any exception here is only logged.
        try {
            if (null != mWindowManager) {
                mWindowManager.removeView(mBallView);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }

    /**
     * 隐藏礼券悬浮球
     */
    public void hide(final boolean removeView) {
        // When a timer exists, it is cancelled and the rebuild runs only if the ball is still
        // visible. Without a timer, the rebuild and optional removal always run. After removal,
        // show can no longer display the ball, because nothing in this class adds the view again.
        if (null != timer) {
            timer.cancel();

            if (mBallView.getVisibility() == View.VISIBLE) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (null != mProxy) {
                            mProxy.rebuildGameOverlayHelper();
                        }

                        if (removeView) {
                            remove();
                        }

                    }
                });
            }

        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (null != mProxy) {
                        mProxy.rebuildGameOverlayHelper();
                    }

                    if (removeView) {
                        remove();
                    }

                }
            });

        }

    }

}
