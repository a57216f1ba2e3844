/*
 * Shows a floating ball in its own application panel window above the activity; tapping the ball
 * opens the certificate list page, and tapping the close button hides it. The constructor adds the
 * window once, hidden, and later calls only toggle its visibility. showBall posts ShowBallTask,
 * which shows the ball and, when longShowSwitch is 0, starts hideTimer so that HideTimerTask and
 * HideBallAfterDelay hide it again. hideBall cancels that timer and hides the ball, optionally
 * removing the window through removeBall.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.List;
import java.util.Timer;

//礼券悬浮球
public final class GiftBallOverlay implements OnClickListener {
    MainActivityProxy proxy;
    Activity activity;
    private WindowManager windowManager;
    View ballView;
    private ImageView ballImage;
    private Button closeButton;
    private LayoutParams layoutParams;
    int longShowSwitch;//礼券悬浮球常驻开关，为 0 时显示后定时隐藏
    /**
     * ShowBallTask creates this only when longShowSwitch is 0; the hide paths cancel it so a
     * pending auto-hide is dropped.
     */
    Timer hideTimer;

    public GiftBallOverlay(MainActivityProxy mainActivityProxy, Activity activity) {
        this.proxy = mainActivityProxy;
        this.activity = activity;
        longShowSwitch = PrefsStore.getInstance(this.activity).getInt2("APP_GIFTBALL_LONGSHOW_SWITCH", 0);
        layoutParams = new LayoutParams();
        windowManager = this.activity.getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;

        // x is the screen width minus the ball's 62dp width, and y is 24.2% of the screen height,
        // truncated; e.g. with 62dp as 186px on a 1080x1920 screen, x = 894 and y = 464.
        layoutParams.x = width - SystemInfo.dipToPx(this.activity, 62.0F);
        layoutParams.y = (int) (height * 0.242);
        Logger.log("xiaoming " + (int) (height * 0.242));

        layoutParams.width = SystemInfo.dipToPx(this.activity, 62.0F);
        layoutParams.height = SystemInfo.dipToPx(this.activity, 84.0F);

        // The layout comes from the proxy's resources but is inflated with the activity's
        // inflater; its parts are then found by tag.
        ballView = (this.proxy != null && this.activity != null) ? this.activity
                .getLayoutInflater().inflate(
                        this.proxy.getResources().getLayout(R.layout.gift_ball_layout),
                        null) : null;
        ballImage = (ImageView) ballView.findViewWithTag("azplg_gift_ball_layout_iv_gift_ball");
        ballImage.setImageDrawable(this.proxy.getDrawable(R.drawable.img_giftball));
        closeButton = (Button) ballView.findViewWithTag("azplg_gift_ball_layout_btn_close");
        ballImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        windowManager.addView(ballView, layoutParams);
        ballView.setVisibility(View.GONE);
        Logger.log("xiaoming 初始化礼券悬浮球");
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            ballView.setVisibility(View.GONE);
            if (longShowSwitch == 0) {
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
            }
            Logger.log("xiaoming 点击关闭移除礼券悬浮球");
        } else {
            //打开我的礼券
            StatCodes.reportEvent(proxy,
                    StatCodes.eventCode131_101);
            // On a ball tap it reports the click, opens AgencyActivity in the activity's own
            // package with page extras, and then marks one stored record as shown.
            Intent startIntent = new Intent();
            startIntent.setClassName(activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
            startIntent.putExtra("EXTRA_SWITCH", true);
            startIntent.putExtra("EXTRA_SWITCH_ACTIVITY", "CERTIFICATELISTPAGE");
            activity.startActivity(startIntent);
            ballView.setVisibility(View.GONE);
            // Only the first record for the current user with is_show_off '0' is marked shown and
            // written back by its message_id; both ids are quoted with sqlEscapeString.
            List list = CertificateBallShowDao.getInstance(proxy.getApplicationContext()).query("is_show_off='0' AND p_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(PrefsStore.getInstance(proxy.getApplicationContext()).getUserInfo().userId)), null, null, null);
            if (list != null && list.size() > 0) {
                Logger.log("xiaoming 打开我的礼券页面" + list.size() + " " + list);
                CertificateBallShowInfo info = (CertificateBallShowInfo) list.get(0);
                Logger.log("xiaoming " + info.toString());
                info.setShowOff(true);
                CertificateBallShowDao dao = CertificateBallShowDao.getInstance(proxy.getApplicationContext());
                dao.update(info, "message_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.getMessageId())));
            }
            if (longShowSwitch == 0) {
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
            }
            Logger.log("xiaoming 移除礼券悬浮球");
        }
    }

    public final void showBall() {
        // The call is skipped while the ball is already visible, so repeated calls neither restart
        // the timer nor report again; the work is posted to the UI thread.
        if (ballView.getVisibility() != View.VISIBLE) {
            activity.runOnUiThread(new ShowBallTask(this));
        }
    }

    final void removeBall() {
        // Exceptions, e.g. from removing a window that is no longer attached, are only logged, so
        // a repeated call only logs.
        try {
            if (windowManager != null) {
                windowManager.removeView(ballView);
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    //退出游戏隐藏
    public final void hideBall(boolean isRemove) {
        // With a timer, a visible ball is hidden on the UI thread, and a hidden one is only
        // removed when asked. Without a timer the view is hidden on the calling thread.
        if (hideTimer != null) {
            hideTimer.cancel();
            if (ballView.getVisibility() == View.VISIBLE) {
                activity.runOnUiThread(new HideBallOnLogout(this, isRemove));
            } else if (isRemove) {
                removeBall();
            }
        } else {
            ballView.setVisibility(View.GONE);
            if (isRemove) {
                removeBall();
            }
        }
    }
}
