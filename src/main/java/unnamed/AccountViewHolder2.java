/*
 * Holds the label and delete-button views for one row of an account history adapter; both
 * constructors only record that owning adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder2{
	TextView label;
	ImageView deleteButton;
	final AccountHistoryAdapter2 owner;
	
	private AccountViewHolder2(AccountHistoryAdapter2 paramAccountHistoryAdapter) {
		owner = paramAccountHistoryAdapter;
	}

	AccountViewHolder2(AccountHistoryAdapter2 paramAccountHistoryAdapter2, byte paramByte) {
		this(paramAccountHistoryAdapter2);
	}
}
