/*
 * Shows consume records in a paged list, with one inflated PayRecordHolder per row. fetchPage
 * turns the base class's start offset into a 1-based page number for RechargeListRequest. On code
 * 200 it copies the response into the list that BaseListAdapter merges on the UI thread. Row
 * clicks do nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.Collection;
import java.util.List;

public class PayRecordAdapter extends BaseListAdapter<ConsumeRecord> implements AdapterView.OnItemClickListener {
	public PayRecordAdapter(MainActivityProxy proxy, List<ConsumeRecord> item, AbsListView listView){
		super(proxy, item, listView);
	}

	@Override
	public ViewHolder createHolder(int position, View view, ViewGroup group) {
		ConsumeRecord item = getData().get(position);
		PayRecordHolder cellHolder = null;
		// Reuses the holder kept in the recycled view's tag; otherwise it inflates a new row and
		// tags it.
		if (view != null && view.getTag() instanceof PayRecordHolder) {
			cellHolder = (PayRecordHolder) view.getTag();
		} else {
			// A qualified inner-class creation, because the holder uses the adapter's proxy to
			// inflate its layout.
			cellHolder = this.new PayRecordHolder();
			cellHolder.getView().setTag(cellHolder);
		}
		cellHolder.bind(item);
		return cellHolder;
    }
	
	@Override
	public boolean hasLoadMore() {
		return true;
	}

	@Override
	public int fetchPage(List<ConsumeRecord> items, int start, int pageSize) {
		// Converts an offset to a page number: start 40 with pageSize 20 requests page 3.
		RechargeListRequest request = new RechargeListRequest(proxy, start / pageSize + 1, pageSize);
		int code = request.execute();
		if(code == 200){
			// The raw cast assumes every element of getData() is an ConsumeRecord.
			items.addAll((Collection) request.getData());
		}
		return code;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	class PayRecordHolder implements ViewHolder{
		private View root;
		TextView recordName;
		TextView recordNum;
		TextView payTime;
		TextView payExt;
		TextView rechargeName;
		TextView rechargePrice;
		
		/**
		 * Child views are found by their tag strings in the layout, not by ids.
		 */
		PayRecordHolder(){
			root = proxy.inflate(R.layout.pay_record_item);
			recordName = (TextView) root.findViewWithTag("azplg_pay_record_item_record_name");
			recordNum = (TextView) root.findViewWithTag("azplg_pay_record_item_record_num");
			payTime = (TextView) root.findViewWithTag("azplg_pay_record_item_pay_time");
			payExt = (TextView) root.findViewWithTag("azplg_pay_record_item_pay_ext");
			rechargeName = (TextView) root.findViewWithTag("azplg_pay_record_item_rechar_name");
			rechargePrice = (TextView) root.findViewWithTag("azplg_pay_record_item_rechar_price");
		}
		
		public View getView(){
			return root;
		}
		
		public void bind(ConsumeRecord item){
			rechargeName.setText(item.getMethodName());
			rechargePrice.setText(item.getAmount());
			recordName.setText(item.getTitle());
			recordNum.setText(item.getAzbDisplay());
			payTime.setText("充值时间" + "   " + item.getTime());
			// Hidden first so that a reused row does not keep the previous record's description;
			// it is shown again only for a non-empty description.
			payExt.setVisibility(View.GONE);
			if(!item.getDescription().equals("") && !TextUtils.isEmpty(item.getDescription())){
				payExt.setText(item.getDescription());
				payExt.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Rows need no work on attach or detach.
		 */
		@Override
		public void onAttach() {
		}

		@Override
		public void onDetach() {
		}
	}
}
