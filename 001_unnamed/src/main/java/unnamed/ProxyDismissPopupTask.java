package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 在游戏界面线程上按当前坐标重新布局悬浮球（不保存坐标）
 */
public final class ProxyDismissPopupTask implements Runnable {

	final MainActivityProxy proxy;

	public ProxyDismissPopupTask(MainActivityProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		MainActivityProxy.getPopWindow(proxy).updateLayout(false);
	}
}
