package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 在游戏界面线程上移除悬浮球及其拖动隐藏区，之后 addPop 会重新创建
 */
public final class ProxyDismissPopupTask implements Runnable {

	final MainActivityProxy proxy;

	public ProxyDismissPopupTask(MainActivityProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		if (MainActivityProxy.getPopWindow(proxy) != null) {
			MainActivityProxy.getPopWindow(proxy).removeFloat();
			MainActivityProxy.setPopWindow(proxy, null);
		}
		if (MainActivityProxy.getFloatWindow() != null) {
			MainActivityProxy.getFloatWindow().removeFloatView();
			MainActivityProxy.setFloatWindow(null);
		}
	}
}
