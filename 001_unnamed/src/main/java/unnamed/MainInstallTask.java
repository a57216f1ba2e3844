package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 主Activity对象安装插件任务
 */
public final class MainInstallTask implements Runnable {
	
	final MainActivityProxy proxy;		// 主Activity代理对象
	private final PluginInstaller installer;	// 插件安装任务类
	
	/**
	 * 构造器
	 * @param proxy 主Activity代理对象
	 * @param installer 插件安装任务类
	 */
	public MainInstallTask(MainActivityProxy proxy, PluginInstaller installer){
		this.proxy = proxy;
		this.installer = installer;
	}

	/**
	 * 执行插件安装任务
	 */
	@Override
	public final void run() {
		// Runs the installer on whatever thread this task is handed to.
		installer.execute();
	}
}
