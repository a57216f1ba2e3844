/*
 * Loads the first page of recharge records for RechargeRecordPage and builds the list view that
 * shows them.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.RechargeRecordPage;

import java.util.List;

public final class RechargeRecordLoadTask extends PageLoader {

	final RechargeRecordPage page;

	public RechargeRecordLoadTask(RechargeRecordPage page,
			MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final View createView() {
		View view = RechargeRecordPage
				.buildRechargeList(page);
		return view;
	}

	@Override
	public final boolean loadData() {
		// Always asks for page 1 with 20 items; a non-200 status returns false and leaves the
		// stored records untouched.
		RechargeListRequest request = new RechargeListRequest(
				this.page.getMainActivityProxy(), 1, 20);
		if (request.execute() == 200) {
			RechargeRecordPage.setRechargeRecords(this.page,
					(List) request.getResult());
			return true;
		}
		return false;
	}
}
