package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象刷新任务
 */
public final class MainRefreshTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象	
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainRefreshTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}
	
	@Override
	public final void run() {
		// Dereferences the float ball directly, so MainLoadResourcesTask must have created it.
		MainActivityProxy.getPopWindow(proxy).refreshState(proxy.gameActivity);
	}
}
