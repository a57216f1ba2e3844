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
	 * 礼券悬浮球对象不存在时新建
	 * 文字链对象不存在时新建
	 */
	@Override
	public final void run() {
		// Each helper is created once and bound to gameActivity; rerunning keeps the existing
		// instances.
		if(proxy.userInfoManager == null)
			proxy.userInfoManager = new GiftBallController(proxy, proxy.gameActivity);
		if(proxy.popManager == null)
			proxy.popManager = new FloatingTextLink(proxy, proxy.gameActivity);
	}
}
