/*
 * Runnable that clears pages from the proxy's page stack while holding the stack's lock. When
 * forced it removes every page; otherwise it removes only pages whose canFinish returns true. Each
 * removed page is paused, barred from later resume, destroyed, and its view is taken off the root
 * view. If no pages remain, the activity finishes; otherwise the top remaining page becomes
 * current and is resumed and shown.
 */
package unnamed;

import android.view.View;

import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.plugin.util.LogPluginUtils;

/**
 * 关闭ui栈中的所有页面
 */
public final class FinishAllPagesTask implements Runnable {
	public FinishAllPagesTask(PluginActivityProxy proxy, boolean force) {
		this.proxy = proxy;
		this._force = force;
	}

	@Override
	public void run() {
		try {
			synchronized (this.proxy.mPageStack) {
				LogPluginUtils.i("FINISH PAGE finishAll force= " + this._force);

				// Size is re-read on each pass because pages are removed inside the loop.
				for (int i = 0; i < this.proxy.mPageStack.size(); ++i) {
					PluginPage p = (PluginPage) this.proxy.mPageStack.get(i);

					if (this._force || p.canFinish()) {
						this.proxy.mPageStack.remove(i);
						p.onPagePause();
						p.setInvokeOnResume(false);
						p.onPageDestory();
						this.proxy.mRootView.removeView(p.getRootView());
						// Stepping i back makes the next pass look at the same index, which now
						// holds the page that followed the removed one.
						--i;

						LogPluginUtils.i("FINISH PAGE {"
								+ p.getClass().getName() + "}");
					}
				}

				if (this.proxy.mPageStack.size() == 0) {
					this.proxy.mCurPage = null;
					this.proxy.mRootView.removeAllViews();
					this.proxy.mActivity.finish();
				} else {
					// peek takes the top of the stack without removing it, so the newest surviving
					// page becomes current.
					this.proxy.mCurPage = (PluginPage) this.proxy.mPageStack
							.peek();
					this.proxy.mCurPage.onPageResume();
					this.proxy.mCurPage.setInvokeOnResume(true);
					this.proxy.mCurPage.getRootView().setVisibility(View.VISIBLE);

					if (this._force && !this.proxy.mActivity.isFinishing()) {
						this.proxy.mPageStack.clear();
						this.proxy.mRootView.removeAllViews();
						this.proxy.mActivity.finish();
					}
				}
			}
		} catch (Exception e) {
			// On any failure there is no current page, and the activity is finished if it exists.
			LogPluginUtils.e(e);
			this.proxy.mCurPage = null;
			if (this.proxy.mActivity != null) {
				this.proxy.mActivity.finish();
			}
		}
	}

	final PluginActivityProxy proxy;
	private final boolean _force;
	
}
