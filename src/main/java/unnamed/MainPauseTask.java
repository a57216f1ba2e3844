package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象暂停任务
 */
public final class MainPauseTask implements Runnable {
	
	final MainActivityProxy proxy;	// 主Activity代理对象	
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainPauseTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}
	
	/**
	 * Android应用进入后台时的暂停操作
	 */
	@Override
	public final void run() {
		// Expects the float ball already set by MainLoadResourcesTask.
		MainActivityProxy.getPopWindow(proxy).hideFloat();
	}
}
