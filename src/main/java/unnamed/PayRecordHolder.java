/*
 * Holds the views of one pay record row. The constructor inflates pay_record_item once and
 * resolves six text views by tag. Nothing here writes text into those views, which are left
 * package-visible. getView returns the inflated row, and the attach and detach hooks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

final class PayRecordHolder implements ViewHolder {
	final PayRecordAdapter owner;
	View view;
	TextView nameView;
	TextView numView;
	TextView payTimeView;
	TextView extView;
	
	TextView rechargeNameView;
	TextView rechargePriceView;

	PayRecordHolder(PayRecordAdapter paramPayRecordAdapter) {
		this.owner = paramPayRecordAdapter;

		this.view = this.owner.proxy.inflate(R.layout.pay_record_item);

		this.nameView = ((TextView) this.view
				.findViewWithTag("azplg_pay_record_item_record_name"));

		this.numView = ((TextView) this.view
				.findViewWithTag("azplg_pay_record_item_record_num"));
		this.payTimeView = ((TextView) this.view
				.findViewWithTag("azplg_pay_record_item_pay_time"));
		
		this.extView = ((TextView) this.view.findViewWithTag("azplg_pay_record_item_pay_ext"));
		
		this.rechargeNameView = ((TextView) this.view
				.findViewWithTag("azplg_pay_record_item_rechar_name"));
		this.rechargePriceView = ((TextView) this.view
				.findViewWithTag("azplg_pay_record_item_rechar_price"));
	}

	@Override
	public final View getView() {
		return view;
	}

	@Override
	public final void onAttach() {
	}

	@Override
	public final void onDetach() {
	}
}
