/*
 * Wraps a single call to showDetailViaActionBar with a fixed interface, app info and flags, so
 * that the call can be handed to any executor or handler as a Runnable.
 */
package unnamed;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

public final class InstallTask implements Runnable {
    final AnzhiJavaScriptInterface javaScriptInterface;

    private final AnzhiAppInfo appInfo;
    private final int flags;

    public InstallTask(AnzhiJavaScriptInterface jsi, AnzhiAppInfo info, int flags) {
        this.javaScriptInterface = jsi;
        this.appInfo = info;
        this.flags = flags;
    }

    public final void run() {
        AnzhiJavaScriptInterface.showDetailViaActionBar(this.javaScriptInterface, this.appInfo, this.flags);
    }
}
