package unnamed;

import com.priravan.usercenter.sdk.activity.LoginPage;

import java.util.TimerTask;

/**
 * 执行延迟执行登录任务
 */
public final class LoginDelayedTask extends TimerTask {
	
	final LoginPage page; // 登录页面对象
	private final String username; // 用户名
	private final String password; // 密码
	
	/**
	 * 构造器
	 * @param page 登录页面对象
	 * @param username 用户名
	 * @param password 密码
	 */
	public LoginDelayedTask(LoginPage page,String username,String password){
		this.page = page;
		this.username = username;
		this.password = password;
	}
	
	@Override
	public final void run() {
		// A TimerTask runs on the Timer's thread; the credentials are the ones captured when it
		// was scheduled.
		LoginPage.doLogin(page, username, password);// 发起登录
	}
}
