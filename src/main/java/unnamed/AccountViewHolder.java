package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView优化封装类
 */
final class AccountViewHolder {
	
	/** 用户账号*/
	TextView nameView;
	/** 用户删除按钮*/
	ImageView deleteButton;
	/**
	 * Kept as the row view's tag so getView skips repeated findViewById calls.
	 */
	final AccountHistoryAdapter adapter; //账号历史适配器
	
	/**
	 * 构造器
	 * @param adapter 账号历史适配器
	 */
	AccountViewHolder(AccountHistoryAdapter adapter){
		this.adapter = adapter;
	}
}
