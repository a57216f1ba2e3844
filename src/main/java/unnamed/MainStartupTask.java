package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity代理对象启动任务
 */
public final class MainStartupTask implements Runnable {
	
	final MainActivityProxy proxy;	// 主Activity代理对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainStartupTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}
	
	@Override
	public final void run() {
		// The GET_CONFIG switches load before the global config request is sent, both on this thread.
		new ConfigRequest(proxy.getApplicationContext()).execute();
		new GlobalConfigRequest(proxy).execute();
	}
}
