/*
 * Handles a tap on the delete button of one saved-account row. It reads the row's password and
 * removes the row from the adapter's list in memory, then adjusts the login page's arrow, popup
 * and input fields. After refreshing the list, it passes the removed account and password to a
 * background AccountRemoveTask.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.sdk.activity.LoginPage;

/**
 * 账号列表中删除按钮点击事件侦听器
 */
final class AccountDeleteClickListener implements
		View.OnClickListener {
	
	final AccountHistoryAdapter adapter;
	/**
	 * Row index fixed when the listener was built; the same index is used for the get and for the
	 * remove below.
	 */
	private final int position;
	
	/**
	 * 构造器
	 * @param adapter 账号列表适配器
	 * @param position 当前账号位置
	 */
	AccountDeleteClickListener(AccountHistoryAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	/**
	 * 点击删除按钮时的回调方法
	 * 从数据库中删除所点击的账号记录
	 */
	@Override
	public final void onClick(View v) {
		//当前删除账号的密码
		String pwd = adapter.accounts.get(position).password;
		//当前删除的账号
		String name =adapter.accounts.remove(position).account;
		// Read before any field is touched, so the check below compares against what the form
		// showed.
		String inputName = LoginPage.getAccountInput(adapter.page).getText().toString(); 
		
		// E.g. two accounts, delete one, one left: nothing to pick from, so the arrow hides and
		// the popup closes.
		if (adapter.accounts.size() < 2) {
			LoginPage.getAccountArrow(adapter.page).setVisibility(View.GONE);
			LoginPage.getAccountPopup(adapter.page).dismiss();
		}
		
		// Only when the deleted account was the one in the form. The first remaining account is
		// filled in if its derived password is non-empty. An empty list clears both fields.
		if (name.equals(inputName)) {
			if (!adapter.accounts.isEmpty() && adapter.accounts.get(0) != null) {
				String ssname = adapter.accounts.get(0).account;
				String ss = LoginPage.getRandomSegmentOf(adapter.page, adapter.accounts.get(0).savedPassword);
				if (!TextUtils.isEmpty(ss)) {
					LoginPage.getAccountInput(adapter.page).setText(ssname);
					if (!TextUtils.isEmpty(ss))
						LoginPage.getPwdInput(adapter.page).setText(ss);
				}
			} else {
				LoginPage.getAccountInput(adapter.page).setText("");
				LoginPage.getPwdInput(adapter.page).setText("");
			}
		}
		LoginPage.getHistoryAdapter(adapter.page).notifyDataSetChanged(); // 更新账号列表展示
		// 提交对账号的删除操作任务
		TaskRunner.execute(new AccountRemoveTask(this,name,pwd));
	}
}
