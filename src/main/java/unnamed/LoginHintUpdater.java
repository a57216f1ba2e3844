/*
 * Shows the clear-password button when the password field has text and hides it (GONE) when it is
 * empty. The field is read each time run executes, not when the task is built.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.sdk.activity.LoginPage;

/**
 * 登录密码输入框更新任务
 */
public final class LoginHintUpdater implements Runnable {

	final LoginPage page; // 登录页面
	
	/**
	 * 构造器
	 * @param page 登录页面
	 */
	public LoginHintUpdater(LoginPage page){
		this.page = page;
	}
	
	@Override
	public final void run() {
		// 判断密码框内是否有内容
		if (TextUtils.isEmpty(LoginPage.getPwdInput(page).getText().toString())) {
			// 隐藏清除密码按钮
			LoginPage.getClearPwdButton(page).setVisibility(View.GONE);
		} else {
			// 显示清除密码按钮
			LoginPage.getClearPwdButton(page).setVisibility(View.VISIBLE);
		}
	}
}
