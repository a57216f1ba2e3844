/*
 * Shows a floating icon layout over the activity through its WindowManager, placed at the
 * horizontal center of the screen and the bottom of the display. The constructor builds and adds
 * the view, then posts hide() after 100 ms, which removes it again. updatePosition() later
 * recomputes the position from the laid-out size, re-adds the view if the update fails, stores the
 * computed top as the state and makes the view visible. setCloseIcon swaps the icon between the
 * close and unclose drawables. hide() and updatePosition() run their window changes on the
 * activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class FloatWindow {

    private MainActivityProxy proxy;
    private View floatView;
    private ImageView iconView;
    // 悬浮框离上方距离
    int top;
    // 悬浮框离左方距离
    int left;
    private int centerX;
    private LinearLayout hideLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    /**
     * Holds the value last passed to setState; updatePosition stores the computed top offset here.
     */
    private int state;

    public FloatWindow(MainActivityProxy proxy, Activity activity) {
        this.proxy = proxy;
        this.activity = activity;
        createFloatView();
    }

    // 创建悬浮窗
    private void createFloatView() {
        // Any exception while inflating, looking up views or adding the window is logged rather
        // than thrown, so the constructor still returns.
        try {
            if (floatView == null) {
                floatView = inflateLayout(R.layout.azuc_float_layout_hide);
                hideLayout = (LinearLayout) floatView
                        .findViewWithTag("azplg_azuc_anzhi_float_hide");
                iconView = (ImageView) floatView.findViewWithTag("azplg_azuc_anzhi_iv_float_hide");
                iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.anzhi_float_iv_unclose));

                // Example: a 1080-pixel-wide screen gives centerX 540.
                centerX = SystemInfo.getScreenWidth(activity) / 2;
                layoutParams = new WindowManager.LayoutParams();
                windowManager = activity.getWindowManager();
                layoutParams.type = 1000;
                layoutParams.format = 1;
                layoutParams.flags = 134219000;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Both specs are UNSPECIFIED so hideLayout reports its natural size before it is
                // attached. With display height 1920 and a 120 x 60 layout, top is 1920 - 60 =
                // 1860 and left is 540 - 60 = 480.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                hideLayout.measure(w, h);
                top = activity.getWindowManager().getDefaultDisplay()
                        .getHeight() - hideLayout.getMeasuredHeight();
                left = centerX - hideLayout.getMeasuredWidth() / 2;
                layoutParams.x = left;
                layoutParams.y = top;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                windowManager.addView(floatView, layoutParams);
                // The view is added and then removed 100 ms later by hide(), so it stays off
                // screen until updatePosition() shows it again.
                proxy.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hide();
                    }
                }, 100L);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * 设置悬浮图标背景
     *
     * @param state true:关闭图标, false:未关闭图标
     */
    public void setCloseIcon(boolean state) {
        if (state) {
            iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.anzhi_float_iv_close));
        } else {
            iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.anzhi_float_iv_unclose));
        }
    }

    /**
     * Inflates the layout resource taken from the proxy's resources with the activity's inflater
     * and no parent. Returns null when either proxy or activity is missing.
     */
    private View inflateLayout(int id) {
        if (proxy == null || activity == null) {
            return null;
        }
        View v = activity
                .getLayoutInflater()
                .inflate(proxy.getResources().getLayout(id), null);
        return v;
    }

    public void updatePosition() {
        if (floatView != null) {
            // Posted to the UI thread because it reads laid-out sizes and changes the window.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses getWidth and getHeight, the sizes from the last layout pass, unlike the
                    // measured sizes used at creation.
                    left = SystemInfo.getScreenWidth(activity) / 2 - hideLayout.getWidth() / 2;
                    top = activity.getWindowManager().getDefaultDisplay().getHeight() - hideLayout.getHeight();
                    // Example of the fallback: screen height 1920 and layout height 60 give top
                    // 1920 - 30 - 60 = 1830.
                    if (top == 0) {
                        // 高度为0时改用屏幕高度减去30像素计算
                        top = SystemInfo.getScreenHeight(activity) - 30 - hideLayout.getHeight();
                    }
                    layoutParams.x = left;
                    layoutParams.y = top;
                    // Updating throws once hide() has removed the view, so the catch adds it again
                    // with the same parameters.
                    try {
                        windowManager.updateViewLayout(floatView, layoutParams);
                    } catch (Exception e) {
                        windowManager.addView(floatView, layoutParams);
                    }
                    setState(top);
                    floatView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // 将小悬浮窗从屏幕上移除
    public void hide() {
        if (floatView != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    removeFloatView();
                }
            });
        }
    }

    /**
     * Removing a view that is not attached throws. The exception is logged, so repeated calls only
     * log an error.
     */
    public void removeFloatView() {
        try {
            if (windowManager != null)
                windowManager.removeView(floatView);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
