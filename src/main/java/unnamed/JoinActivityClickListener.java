/*
 * Handles the confirm button of JoinActivityPrompt's dialog: it opens the app's detail view
 * through the prompt's JS interface, then reads the app's state from AppDownloadManager by app id
 * and, when that state is 5 and bit 4 of options is set, asks the manager to install the app.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

final class JoinActivityClickListener implements DialogInterface.OnClickListener {
    final JoinActivityPrompt owner;
    private final AnzhiAppInfo appInfo;
    private final int options;

    JoinActivityClickListener(JoinActivityPrompt prompt, AnzhiAppInfo appInfo, int options) {
        this.owner = prompt;
        this.appInfo = appInfo;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnzhiJavaScriptInterface.showDetailViaActionBar(this.owner.jsInterface, this.appInfo, this.options);
        Integer state = AppDownloadManager.getInstance(AnzhiJavaScriptInterface.getActivityProxy(this.owner.jsInterface).getActivity()).getState(this.appInfo.getAppId());
        if (state != null && state.intValue() == 5 && (this.options & 4) == 4) {
            AppDownloadManager.getInstance(AnzhiJavaScriptInterface.getActivityProxy(this.owner.jsInterface).getActivity()).install(this.appInfo.getAppId(), false);
        }
    }
}
