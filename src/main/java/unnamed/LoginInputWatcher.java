/*
 * Text watcher on the account field. After every change it empties the password field and hides
 * the clear-password button. That way a typed or filled password never outlives an edit to the
 * account name.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priravan.usercenter.sdk.activity.LoginPage;

/**
 * 登录用户名输入框内容变化监听器
 */
public final class LoginInputWatcher implements TextWatcher {

	final LoginPage page; // 登录页面
	
	/**
	 * 构造器
	 * @param page 登录页面
	 */
	public LoginInputWatcher(LoginPage page){
		this.page = page;
	}
	
	/**
	 * Only afterTextChanged acts; this callback and beforeTextChanged are empty.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		LoginPage.getPwdInput(page).setText("");
		// 隐藏清除密码按钮
		LoginPage.getClearPwdButton(page).setVisibility(View.GONE);
	}
}
