/*
 * Builds and shows a confirmation dialog on the activity from the interface's proxy, asking
 * whether to reinstall the app to join an event. Only a positive button is set, and it passes the
 * stored app info and flags to JoinDialogClickListener. Dismissing the dialog does nothing.
 */
package unnamed;

import android.app.AlertDialog;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

public final class JoinDialogTask implements Runnable {

    final AnzhiJavaScriptInterface javaScriptInterface;

    private final AnzhiAppInfo appInfo;
    private final int flags;

    public JoinDialogTask(AnzhiJavaScriptInterface jsi, AnzhiAppInfo info, int flags) {
        this.javaScriptInterface = jsi;
        this.appInfo = info;
        this.flags = flags;
    }

    public final void run() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(AnzhiJavaScriptInterface.getActivityProxy(this.javaScriptInterface).getActivity());
        confirmDialog.setTitle("参加活动");
        confirmDialog.setMessage("参与活动需要重新安装该软件？");
        confirmDialog.setPositiveButton("确认", new JoinDialogClickListener(this, this.appInfo, this.flags));
        confirmDialog.show();
    }
}
