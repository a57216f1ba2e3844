/*
 * Holds the label and delete-button views of one account-history row, so the adapter can set the
 * text again without looking the views up by tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountHistoryViewHolder2 {
    final AccountHistoryAdapter2 adapter;
    ImageView deleteButton;
    TextView label;

    private AccountHistoryViewHolder2(AccountHistoryAdapter2 adapter) {
        this.adapter = adapter;
    }

    AccountHistoryViewHolder2(AccountHistoryAdapter2 adapter, byte b) {
        this(adapter);
    }
}
