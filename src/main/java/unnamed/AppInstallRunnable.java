/*
 * Captures a JS interface, app info and option flags, and when run passes them unchanged to the
 * interface class's static showDetailViaActionBar; run() does nothing else.
 */
package unnamed;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.download.lib.model.AnzhiAppInfo;

public final class AppInstallRunnable implements Runnable {
    final AnzhiJavaScriptInterface jsInterface;
    private final AnzhiAppInfo appInfo;
    private final int options;

    public AppInstallRunnable(AnzhiJavaScriptInterface jsInterface, AnzhiAppInfo appInfo, int options) {
        this.jsInterface = jsInterface;
        this.appInfo = appInfo;
        this.options = options;
    }

    @Override
    public final void run() {
        AnzhiJavaScriptInterface.showDetailViaActionBar(this.jsInterface, this.appInfo, this.options);
    }
}
