package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象显示任务
 */
public final class MainResumeTask implements Runnable {
	
	final MainActivityProxy proxy;	// 主Activity代理对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainResumeTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		// No null check here, unlike MainLoadResourcesTask; the float ball must exist.
		MainActivityProxy.getPopWindow(proxy).showFloat();
	}
}
