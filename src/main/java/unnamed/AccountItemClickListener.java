/*
 * Fills the login form from a tapped row of the account history. The row's account goes into the
 * account field and the popup closes. The password field then gets a value derived from the row's
 * stored ticket, or is cleared if there is none.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.LoginPage;

/**
 * 账号列表中列表项的点击事件侦听器
 */
public final class AccountItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final LoginPage page; // 登录页面
	
	/**
	 * 构造器
	 * @param page 登录页面
	 */
	public AccountItemClickListener(LoginPage page){
		this.page = page;
	}
	
	/**
	 * 对账号列表中单个账号列表项被点击时回调方法
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter position is used directly as an index into the page's history list, so both
		// must be in the same order.
		LoginPage.getAccountInput(page).setText(LoginPage.getAccountHistory(page).get(position).getAccount());
		String str = LoginPage.getAccountHistory(page).get(position).getTicket();
		LoginPage.getAccountPopup(page).dismiss();// 关闭账号列表弹出框
		// With no saved password, the password field is cleared.
		if(!TextUtils.isEmpty(str)){
			// 由保存的密码取得输入框显示的密码
			String pwd = LoginPage.getRandomSegmentOf(page, str);
			// The field shows what getRandomSegmentOf returns for the ticket, not the ticket
			// itself.
			LoginPage.getPwdInput(page).setText(pwd);
		}else{
			LoginPage.getPwdInput(page).setText("");
		}
		// 默认下拉箭头
		LoginPage.getAccountArrow(page).setImageDrawable(page.getDrawable(R.drawable.anzhi_down_arrow));
		// 显示清除密码按钮
		LoginPage.getClearPwdButton(page).setVisibility(View.VISIBLE);
	}
}
