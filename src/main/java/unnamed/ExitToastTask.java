/*
 * Shows a short toast asking the user to press again to exit the game; it only displays the
 * message and changes no exit state.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 再按一次确认退出前，提示任务
 */
public final class ExitToastTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象
	private final Activity activity;	// 显示提示的Activity对象
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 * @param activity 显示提示的Activity对象
	 */
	public ExitToastTask(MainActivityProxy proxy, Activity activity){
		this.proxy = proxy;
		this.activity = activity;
	}
	
	/**
	 * 提示在短时间内再次点击一次完成退出操作
	 */
	@Override
	public final void run() {
		// Toast.show needs a thread with a Looper, so post this to the UI thread.
		Toast.makeText(activity, "再按一次退出游戏", 
				Toast.LENGTH_SHORT).show();
	}
}
