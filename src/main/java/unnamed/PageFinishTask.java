/*
 * Finishes one page from the page stack kept by a PluginActivityProxy. run removes the page from
 * mPageStack. If it was the current page, it pauses and destroys the page, takes its result and
 * removes its view. The new top of the stack then becomes current, receives that result and is
 * resumed and shown. When the stack is left empty, the host activity is finished instead.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.plugin.util.LogPluginUtils;

public final class PageFinishTask implements Runnable {
    private final PluginPage page;
    final PluginActivityProxy proxy;

    public PageFinishTask(PluginActivityProxy proxy, PluginPage pluginPage) {
        this.proxy = proxy;
        this.page = pluginPage;
    }

    @Override
    public final void run() {
        try {
            LogPluginUtils.i("FINISH PAGE {" + this.page.getClass().getName() + "}");
            this.proxy.mPageStack.remove(this.page);
            // A page that is not current is only taken out of the stack; none of its callbacks run
            // and its view is left in place.
            if (this.page == this.proxy.mCurPage) {
                this.proxy.mCurPage.onPagePause();
                this.proxy.mCurPage.setInvokeOnResume(false);
                this.proxy.mCurPage.onPageDestory();
                // The result values are read here because mCurPage is reassigned below to the next
                // page.
                int requestCode = this.proxy.mCurPage.getRequestCode();
                int resultCode = this.proxy.mCurPage.getResultCode();
                Intent resultData = this.proxy.mCurPage.getResultData();
                this.proxy.mRootView.removeView(this.proxy.mCurPage.getRootView());
                // With no pages left, mCurPage is cleared and the whole host activity finishes, so
                // no page is resumed.
                if (this.proxy.mPageStack.size() == 0) {
                    this.proxy.mCurPage = null;
                    this.proxy.mActivity.finish();
                    return;
                }
                this.proxy.mCurPage = (PluginPage) this.proxy.mPageStack.get(this.proxy.mPageStack.size() - 1);
                // Only a positive request code delivers the result; requestCode 0 or -1 skips
                // onPageResult.
                if (requestCode > 0) {
                    this.proxy.mCurPage.onPageResult(requestCode, resultCode, resultData);
                }
                this.proxy.mCurPage.onPageResume();
                this.proxy.mCurPage.setInvokeOnResume(true);
                this.proxy.mCurPage.getRootView().setVisibility(View.VISIBLE);
                this.proxy.mRootView.removeView(this.page.getRootView());
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a callback that throws part-way leaves
            // the stack and mCurPage as far as they got.
            e.printStackTrace();
        }
    }
}
