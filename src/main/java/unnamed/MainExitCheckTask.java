/*
 * TimerTask run on the timer's thread. While the static MainActivityProxy.outGameAllowed flag is
 * false, it cancels the proxy's exit timer; otherwise it does nothing.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.TimerTask;

/**
 * 主Activity代理对象退出检查任务
 */
public final class MainExitCheckTask extends TimerTask {
	
	final MainActivityProxy proxy;	// 主Activity代理对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 */
	public MainExitCheckTask(MainActivityProxy proxy){
		this.proxy = proxy;
	}
	
	/**
	 * 未在退出过程中时，重置退出状态
	 */
	@Override
	public final void run() {
		if(!MainActivityProxy.outGameAllowed)
			MainActivityProxy.cancelOutGameTimer(proxy);
	}
}
