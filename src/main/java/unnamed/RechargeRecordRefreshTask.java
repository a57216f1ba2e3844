/*
 * Loads the first page of consume records for RechargeRecordPage and builds the consume list view
 * from them.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.RechargeRecordPage;

import java.util.List;

public final class RechargeRecordRefreshTask extends PageLoader {

	final RechargeRecordPage page;

	public RechargeRecordRefreshTask(RechargeRecordPage page,
			MainActivityProxy proxy) {
		super(proxy);
		this.page = page;
	}

	@Override
	public final View createView() {
		View view = RechargeRecordPage
				.buildConsumeList(page);
		return view;
	}

	@Override
	public final boolean loadData() {
		// Always asks for page 1 with 20 items; a non-200 status returns false and leaves the
		// stored records untouched.
		ConsumeListRequest request = new ConsumeListRequest(
				this.page.getMainActivityProxy(), 1, 20);
		if (request.execute() == 200) {
			RechargeRecordPage.setConsumeRecords(
					this.page, (List) request.getResult());
			return true;
		}
		return false;
	}
}
