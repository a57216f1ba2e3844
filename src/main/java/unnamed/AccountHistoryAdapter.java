/*
 * Shows the saved accounts of the login page as rows of a list, each with a masked login name and
 * a delete button. The account list is held by reference, and AccountDeleteClickListener removes
 * entries from it and then refreshes the view. Row views are reused through a holder stored in
 * each row's tag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.LoginPage;

import java.util.List;

/**
 * 已保存历史登录的账号列表适配器
 */
public final class AccountHistoryAdapter extends BaseAdapter {
	
	/**
	 * Also read by the delete listener to reach the login page's inputs and popup.
	 */
	final LoginPage page; // 登录页面
	/**账号列表*/
	List<UserInfo> accounts ;
	
	/**
	 * 构造器
	 * @param page 登录页面
	 * @param accounts 账号列表
	 */
	public AccountHistoryAdapter(LoginPage page, List<UserInfo> accounts){
		this.page = page;
		this.accounts = accounts;
	}
	
	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public final int getCount() {
		return accounts.size();
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they shift after a delete.
		return position;
	}

	/**
	 * With 3 accounts, row 2 gets the end background and row 0 the no-end one. Row 1 keeps
	 * whatever background it already had. With 1 account, row 0 is also the last row, so it gets
	 * the end background, and the first-row check is skipped.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder = null;
		// New rows get the middle background; recycled rows keep their last background until the
		// checks below.
		if(convertView == null){
			convertView = page.inflate(R.layout.account_history_item);
			// 中间位置的item背景图
			convertView.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_no_end));
			holder = new AccountViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_account);
			holder.nameView.setTextColor(0xffa6a6a6);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.iv_account_delete);
			holder.deleteButton
					.setImageDrawable(page.getDrawable(R.drawable.bg_close_list));
			// Recycled rows read this holder back instead of looking up their child views again.
			convertView.setTag(holder);
		}else if(convertView.getTag() instanceof AccountViewHolder){
			holder = (AccountViewHolder) convertView.getTag();
		}
		// 当多个账号时，底部item背景图
		if(accounts.size()-1 == position) 
			convertView.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_end));
		// 当多个账号,且为第一条item时，显示背景图
		if (position == 0 && getCount() > 1) 
			convertView.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_no_end));
		
		//用户名显示
		holder.nameView.setText(accounts.get(position).getMaskedLoginName());
		//绑定监听器
	    holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this,position));
		// A new delete listener is bound on each call, so its position matches the row as last
		// drawn.
		return convertView;
	}
}
