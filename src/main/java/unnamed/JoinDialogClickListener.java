/*
 * Handles the confirm button of the dialog built by JoinDialogTask. It always opens the app detail
 * through the parent's interface. Then it reads the app's download state from the
 * AppDownloadManager for the proxy's activity, and starts an install only for a state of 5.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

final class JoinDialogClickListener implements DialogInterface.OnClickListener {
    final JoinDialogTask parent;

    private final AnzhiAppInfo appInfo;
    private final int flags;

    JoinDialogClickListener(JoinDialogTask joinDialogTask,
            AnzhiAppInfo info, int flags) {
        this.parent = joinDialogTask;
        this.appInfo = info;
        this.flags = flags;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AnzhiJavaScriptInterface
                .showDetailViaActionBar(this.parent.javaScriptInterface, this.appInfo, this.flags);
        Integer state = AppDownloadManager.getInstance(
                AnzhiJavaScriptInterface.getActivityProxy(this.parent.javaScriptInterface).getActivity())
                .getState(this.appInfo.getAppId());
        // getState may return null when no state is stored, so the null check prevents an unboxing
        // exception. It installs only when flag bit 4 is set.
        if (state != null && state == 5 && (this.flags & 4) == 4) {
            // For example, flags 6 gives 6 & 4 = 4 and installs, while flags 3 gives 0 and stops
            // after the detail view. install receives false as its second argument.
            AppDownloadManager.getInstance(
                    AnzhiJavaScriptInterface.getActivityProxy(this.parent.javaScriptInterface).getActivity())
                    .install(this.appInfo.getAppId(),
                            false);
        }
    }

}
