package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象加载资源任务
 */
public final class MainLoadResourcesTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象	
	private final Activity activity;		// 当前Activity对象
	private final Object data;	// 传递参数
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 * @param activity 当前Activity对象
	 * @param data 传递参数
	 */
	public MainLoadResourcesTask(MainActivityProxy proxy, Activity activity, 
			Object data){
		this.proxy = proxy;
		this.activity = activity;
		this.data = data;
	}
	
	@Override
	public final void run() {
		// An existing float ball is only shown again; otherwise one is created and initialised, so
		// init runs once per ball.
		if (MainActivityProxy.getPopWindow(proxy) != null) {
			MainActivityProxy.getPopWindow(proxy).showFloat();
		} else {
			// Built on the application context and stored on the proxy before init is called. The
			// drop-to-hide zone the ball is dragged onto comes with it.
			MainActivityProxy.setPopWindow(proxy, new FloatBall(proxy.getApplicationContext()));
			MainActivityProxy.setFloatWindow(new FloatWindow(proxy, activity));
			MainActivityProxy.getPopWindow(proxy).init(activity, proxy.getResources(), data);
		}
	}
}
