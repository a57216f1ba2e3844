/*
 * JavaScript bridge for the password reset web page, whose script calls into it. One success form
 * closes the page; the other opens the login page and toasts the given message, ignoring the name;
 * removeLoginName has no effect.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.activity.ForgetPwdwebPage;
import com.priravan.usercenter.sdk.activity.LoginPage;

/**
* Desc: 密码重置桥接,用于密码重置页面与客户端交互.
*/
public final class PasswordResetBridge {

	final ForgetPwdwebPage page;

	public PasswordResetBridge(ForgetPwdwebPage page) {
		this.page = page;
	}

	/**
	 * 密码重置成功,关闭当前页面
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public final void resetPasswordSuccess() {
		// 完成当前页面
		this.page.finishPage();
	}

	/**
	 * 修改密码成功之后返回到登录页面
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public final void resetPasswordSuccess(String name,
			String message) {
		// 启动登陆界面
		page.startPage(LoginPage.class, true);
		// 显示吐丝
		page.showToastSafe(message, 0);
	}

	/**
	 * 删除保存的用户名(空实现)
	 * 
	 * @param loginName 用户名
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public final void removeLoginName(String loginName) {
	}
}
