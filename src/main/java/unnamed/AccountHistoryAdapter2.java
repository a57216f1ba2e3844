/*
 * Feeds a list of account strings into a list widget on the pay-card page. Rows are inflated and
 * styled through the page, and each row keeps an AccountHistoryViewHolder2 as its view tag, so a
 * recycled row is rebound without another search by tag. The row background depends on position:
 * the last row gets the "end" background, and the first row is set back to the "no end" background
 * when more than one row exists.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.PayCardPage;

import java.util.List;

public final class AccountHistoryAdapter2 extends BaseAdapter {
    /**
     * Raw list whose elements are cast to String in getItem and to CharSequence in getView. The
     * adapter holds the caller's list reference rather than a copy.
     */
    private List accounts;
    final PayCardPage page;

    public AccountHistoryAdapter2(PayCardPage paycardpage, List accounts) {
        page = paycardpage;
        this.accounts = accounts;
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int i) {
        return (String) accounts.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a position, not to an account.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        AccountHistoryViewHolder2 viewholder = null;
        if (view == null) {
            view = page.inflate(R.layout.account_history_item);
            view.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_no_end));
            viewholder = new AccountHistoryViewHolder2(this, (byte) 0);
            viewholder.label = (TextView) view.findViewWithTag("azplg_account_history_item_tv_user_account");
            viewholder.label.setTextColor(-5855578);
            viewholder.deleteButton = (ImageView) view.findViewWithTag("azplg_account_history_item_iv_account_delete");
            viewholder.deleteButton.setImageDrawable(page.getDrawable(R.drawable.bg_close_list));
            viewholder.deleteButton.setVisibility(View.GONE);
            view.setTag(viewholder);
        } else if (view.getTag() instanceof AccountHistoryViewHolder2) {
            viewholder = (AccountHistoryViewHolder2) view.getTag();
        }
        // With a single item, row 0 is also the last row and keeps the "end" background, because
        // the next check needs more than one item.
        if (getCount() - 1 == i) {
            view.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_end));
        }
        if (i == 0 && getCount() > 1) {
            view.setBackgroundDrawable(page.getDrawable(R.drawable.bg_input_normal_no_end));
        }
        viewholder.label.setText((CharSequence) accounts.get(i));
        return view;
    }
}
