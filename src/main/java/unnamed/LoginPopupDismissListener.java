/*
 * When the account popup closes, this restores the account input's default background and down
 * arrow. It also makes the account input focusable again, including by touch.
 */
package unnamed;

import android.widget.PopupWindow;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.LoginPage;

/**
 * 登录弹框消失侦听器
 */
public final class LoginPopupDismissListener implements
		PopupWindow.OnDismissListener {
	
	final LoginPage page; // 登录页面
	
	/**
	 * 构造器
	 * @param page 登录页面
	 */
	public LoginPopupDismissListener(LoginPage page){
		this.page = page;
	}
	
	/**
	 * 对登录账号输入框中弹出账号列表弹框成功消失时
	 */
	@Override
	public final void onDismiss() {
		// 默认登录弹框背景图片
		LoginPage.getAccountInputLayout(page).setBackgroundDrawable(page.getDrawable(R.drawable.bg_input));
		// 默认下拉箭头
		LoginPage.getAccountArrow(page).setImageDrawable(page.getDrawable(R.drawable.anzhi_down_arrow));
		// 设置用户名输入框可点击
		LoginPage.getAccountInput(page).setFocusable(true);
		// setFocusable alone does not restore focus by touch, so both flags are set.
		LoginPage.getAccountInput(page).setFocusableInTouchMode(true);
	}
}
