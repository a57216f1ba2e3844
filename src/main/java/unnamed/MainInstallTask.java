package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象上传游戏信息任务
 */
public final class MainInstallTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象
	private final UploadGameInfoRequest installer;	// 上传游戏信息请求
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 * @param installer 上传游戏信息请求
	 */
	public MainInstallTask(MainActivityProxy proxy, UploadGameInfoRequest installer){
		this.proxy = proxy;
		this.installer = installer;
	}

	/**
	 * 执行上传游戏信息请求
	 */
	@Override
	public final void run() {
		// Runs the request on whatever thread this task is handed to.
		installer.execute();
	}
}
