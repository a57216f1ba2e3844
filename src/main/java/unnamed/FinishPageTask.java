/*
 * Runnable that removes one page from the proxy's page stack while holding its lock. When that
 * page is the current one, it is paused, destroyed and its view removed. The new last page in the
 * stack then becomes current, receives the leaving page's result if its request code is positive,
 * and is resumed and shown. An empty stack finishes the activity instead. A page that was not
 * current is only taken out of the stack here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.plugin.util.LogPluginUtils;

/**
 * 关闭ui栈中的一个页面
 */
public final class FinishPageTask implements Runnable {

	public FinishPageTask(PluginActivityProxy proxy, PluginPage page) {
		this.proxy = proxy;
		this._page = page;
	}

	@Override
	public void run() {
		try {
			synchronized (this.proxy.mPageStack) {
				LogPluginUtils.i("FINISH PAGE {"
						+ this._page.getClass().getName() + "}");

				this.proxy.mPageStack.remove(this._page);

				// Only the current page gets lifecycle callbacks and view changes; the identity
				// check uses ==, not equals.
				if (this._page == this.proxy.mCurPage) {
					try {
						this.proxy.mCurPage.onPagePause();
						this.proxy.mCurPage.setInvokeOnResume(false);
						this.proxy.mCurPage.onPageDestory();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The result fields are read before the view is removed so they can be
					// delivered to the page underneath.
					int exitRequestCode = this.proxy.mCurPage.getRequestCode();
					int exitResultCode = this.proxy.mCurPage.getResultCode();
					Intent resultData = this.proxy.mCurPage.getResultData();
					try {
						this.proxy.mRootView.removeView(this.proxy.mCurPage
								.getRootView());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (this.proxy.mPageStack.size() == 0) {
						this.proxy.mCurPage = null;
						this.proxy.mActivity.finish();
					} else {
						this.proxy.mCurPage = (PluginPage) this.proxy.mPageStack
								.get(this.proxy.mPageStack.size() - 1);
						try {
							// A request code of 0 or below means no result was requested; for
							// example, 0 skips onPageResult and goes straight to onPageResume.
							if (exitRequestCode > 0) {
								this.proxy.mCurPage.onPageResult(exitRequestCode,
										exitResultCode, resultData);
							}

							this.proxy.mCurPage.onPageResume();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// These run even if onPageResult or onPageResume threw, so the new current
						// page always ends up visible with resume enabled.
						this.proxy.mCurPage.setInvokeOnResume(true);
						this.proxy.mCurPage.getRootView().setVisibility(View.VISIBLE);
						this.proxy.mRootView.removeView(this._page
								.getRootView());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final PluginActivityProxy proxy;
	private final PluginPage _page;
}
