package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 检测市场：市场（cn.goapk.market）已安装时拉起其服务，并上报这次是新启动还是已在运行
 */
public final class HookMarketCheckTask implements Runnable {

	private static final String MARKET_PACKAGE = "cn.goapk.market";
	private static final String MARKET_SERVICE = "com.priravan.market.app.HandleService";
	private static final String MARKET_URL = "anzhimarket://handle";

	final MainActivityProxy proxy;

	public HookMarketCheckTask(MainActivityProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		try {
			// Not installed: nothing to start and nothing to report.
			proxy.getApplicationContext().getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
		} catch (Exception e) {
			return;
		}
		try {
			boolean running = MainActivityProxy.isAppRunning(proxy, MARKET_PACKAGE);
			Intent intent = new Intent();
			MainActivityProxy.fillLaunchIntent(proxy, intent, MARKET_PACKAGE, MARKET_SERVICE, MARKET_URL,
					null, null, null, null);
			if (proxy.getApplicationContext().startService(intent) != null) {
				MainActivityProxy.reportLaunch(proxy, MARKET_URL, MARKET_PACKAGE, !running);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
