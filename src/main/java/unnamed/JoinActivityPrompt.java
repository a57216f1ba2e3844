/*
 * Shows a confirmation dialog on the JS interface's activity about joining an activity that needs
 * the app reinstalled; its single confirm button passes the stored app info and options to
 * JoinActivityClickListener. Showing a dialog needs the activity's UI thread, so run() must
 * execute there.
 */
package unnamed;

import android.app.AlertDialog;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

public final class JoinActivityPrompt implements Runnable {
    final AnzhiJavaScriptInterface jsInterface;
    private final AnzhiAppInfo appInfo;
    private final int options;

    public JoinActivityPrompt(AnzhiJavaScriptInterface jsInterface, AnzhiAppInfo appInfo, int options) {
        this.jsInterface = jsInterface;
        this.appInfo = appInfo;
        this.options = options;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnzhiJavaScriptInterface.getActivityProxy(jsInterface).getActivity());
        builder.setTitle("参加活动");
        builder.setMessage("参与活动需要重新安装该软件？");
        builder.setPositiveButton("确认", new JoinActivityClickListener(this, appInfo, options));
        builder.show();
    }
}
