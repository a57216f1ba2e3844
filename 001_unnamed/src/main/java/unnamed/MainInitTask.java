package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象初始化任务
 */
public final class MainInitTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainInitTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}
	
	/**
	 * 更新检查对象不存在时新建
	 * 支付对象不存在时新建
	 */
	@Override
	public final void run() {
		// Each helper is created once and bound to hostActivity; rerunning keeps the existing
		// instances.
		if(proxy.updateChecker == null)
			proxy.updateChecker = new UpdateChecker(proxy, proxy.hostActivity);
		if(proxy.payHelper == null)
			proxy.payHelper = new PayHelper(proxy, proxy.hostActivity);
	}
}
