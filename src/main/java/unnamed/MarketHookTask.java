/*
 * TimerTask that starts a service in a fixed external package, first by explicit class name. If
 * that fails it retries with an intent carrying a custom-scheme Uri and the same package. Any
 * exception is logged rather than rethrown; a TimerTask that throws would end its Timer's thread.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.TimerTask;

/**
 * 定时启动市场服务任务
 */
public final class MarketHookTask extends TimerTask {
	
	final MainActivityProxy proxy;// 主Activity代理对象
	private final Context context;// 上下文
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 * @param context 上下文
	 */
	public MarketHookTask(MainActivityProxy proxy, Context context){
		this.proxy = proxy;
		this.context = context;
	}
	
	/**
	 * 启动市场服务，按类名启动失败时改用Uri启动
	 */
	@Override
	public final void run() {
		try {
			ComponentName result = context
					.startService(new Intent()
					.setClassName("cn.goapk.market",
							"com.priravan.market.app.HandleService"));
			// startService returns null when no matching service exists, which is the case that
			// triggers the Uri retry.
			if (result == null) {
				Intent handle = new Intent();
				handle.setData(Uri.parse("anzhimarket://handle"));
				handle.setPackage("cn.goapk.market");
				context.startService(handle);
			}
			// Logged on both paths, whether or not the retry was needed.
			Logger.debug("hook market");
		} catch (Exception e) {
			Logger.debugException(e);
		}
	}
}
