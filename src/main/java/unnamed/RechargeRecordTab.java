/*
 * Tab loader for consume records. loadData fetches page 1 with 20 entries through
 * ConsumeRecordRequest and stores them with setRecords; createView returns the page's existing
 * records view.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.RechargeRecordPage;

import java.util.List;

public final class RechargeRecordTab extends PageLoader {
	final RechargeRecordPage page;
	public RechargeRecordTab(RechargeRecordPage page, MainActivityProxy context) {
		super(context);
		this.page = page;
	}
	@Override
	public View createView() {
		return  RechargeRecordPage.getRecordsView(page);
	}

	@Override
	public final boolean loadData() {
		// A non-200 status returns false and leaves the stored records unchanged.
		ConsumeRecordRequest request = new ConsumeRecordRequest(page.getProxy(),1, 20);
		if(request.execute() == 200){
			RechargeRecordPage.setRecords(page, (List)request.getResult());
			return true;
		}
		return false;
	}

}
