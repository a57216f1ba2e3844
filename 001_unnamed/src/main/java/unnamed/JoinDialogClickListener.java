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
        // Install runs first. The state is read afterwards, for the same id.
        AnzhiJavaScriptInterface
                .install(this.parent.javaScriptInterface, this.appInfo, this.flags);
        Integer state = DownloadManager.getInstance(
                this.parent.javaScriptInterface.host.getActivity())
                .getState(this.appInfo.getId());
        // getState may return null when no state is stored, so the null check prevents an unboxing
        // exception. Auto restart is turned off only when flag bit 4 is set.
        if (state != null && state == 5 && (this.flags & 4) == 4) {
            DownloadManager.getInstance(
                    this.parent.javaScriptInterface.host.getActivity())
                    .setAutoRestart(this.appInfo.getId(),
                            false);
        }
    }

}
