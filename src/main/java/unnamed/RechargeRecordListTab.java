/*
 * Tab loader for the recharge record list. loadData requests page 1 with 20 records and stores the
 * result on the page; createView returns the list view the page already holds.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.RechargeRecordPage;

import java.util.List;

public final class RechargeRecordListTab extends PageLoader {
	final RechargeRecordPage page;
	public RechargeRecordListTab(RechargeRecordPage context, MainActivityProxy proxy) {
		super(proxy);
		this.page = context;
	}

	@Override
	public View createView() {
		return RechargeRecordPage.getRecordListView(page);
	}

	@Override
	public final boolean loadData() {
		// Only the first 20 records are fetched. A non-200 status leaves the stored list untouched
		// and returns false.
		RechargeRecordRequest request = new RechargeRecordRequest(page.getProxy(),1, 20);
		if(request.execute() == 200){
			// The result is stored as a raw List without checking its element type.
			RechargeRecordPage.setRecordList(page, (List)request.getResult());
			return true;
		}
		return false;
	}

}
