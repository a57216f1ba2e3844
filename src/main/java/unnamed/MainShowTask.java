package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象展示任务
 */
public final class MainShowTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainShowTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}

	/**
	 * 进行主Activity代理对象界面展示
	 */
	@Override
	public final void run() {
		// Delegates to the proxy's static showNotice; holds no state of its own.
		MainActivityProxy.showNotice(proxy);
	}
}
