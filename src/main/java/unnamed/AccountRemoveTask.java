package unnamed;

/**
 * 删除账号任务
 */
final class AccountRemoveTask implements Runnable{
	
	final AccountDeleteClickListener owner;
	private final String account;// 用户账号
	private final String password;// 用户密码
	
	/**
	 * 构造器
	 * @param owner 删除按钮点击侦听器
	 * @param account 用户账号
	 * @param password 用户密码
	 */
	AccountRemoveTask(AccountDeleteClickListener owner, String account, String password){
		this.owner = owner;
		this.account = account;
		this.password = password;
	}
	
	@Override
	public final void run() {
		// Both the account store and the login history drop the account; the list on screen was
		// already updated.
		AccountStore.getInstance(owner.adapter.page.getApplicationContext()).remove(account, password);//删除账号
		UserDao.getInstance(owner.adapter.page.getActivity()).deleteUser(account); // 删除登录历史数据库数据
	}
}
