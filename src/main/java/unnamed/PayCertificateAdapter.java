/*
 * Lets the user pick certificates to pay an order with and returns the choice to the page. The
 * constructor restores an earlier choice from a "::"-separated id string and its total.
 * onItemClick uses an item's locked flag as its selected state and updates selectedPrice (the sum
 * of getStatus) and selectedIds (the getDeadline values). When the user's coupon count is
 * positive, it also updates fillPrice (the sum of getLimit) and certType (a channel), and it
 * enables the page's confirm action while the total is positive. createCertHolder sets rows locked
 * again from selectedIds and disables rows that the current selection excludes. Clicking cer_sure
 * sends the ids and totals back with result code 4096 and closes the page.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayCertificateListPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PayCertificateAdapter extends CertificateAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener{
	private List<Certificate> coupons;
	private PayCertificateListPage page;
	private int orderAmount;
	private int selectedPrice;
	private Intent resultIntent;
	private List<Timer> timers2 = new ArrayList<Timer>();
	private List<Long> selectedIds;
	/**
	 * 当前的使用条件
	 */
	private int fillPrice;
	/**
	 * 当前的面额类型
	 */
	private int certType;
	public PayCertificateAdapter(MainActivityProxy proxy, PayCertificateListPage page, int payType, List<Certificate> items,
                                 ListView listView, int orderAmount, String cerArray, int cerPrice, int fillPrice, int certType) {
		super(proxy, payType, items, listView);
		coupons = items;
		this.page = page;
		this.orderAmount = orderAmount;
		this.certType = certType;
		this.fillPrice = fillPrice;
		Logger.debug("cerArray  " + cerArray);
		if(!TextUtils.isEmpty(cerArray)){
			selectedIds = new ArrayList<Long>();
			// For example, "12::34" yields ids 12 and 34. A part that is not a number makes
			// Long.valueOf throw.
			String[] ids = cerArray.split("::");
			for(int i = 0; i < ids.length; i++){
				selectedIds.add(Long.valueOf(ids[i]));
			}
			selectedPrice = cerPrice;
			// The restored total alone decides whether confirm starts enabled.
			if(selectedPrice > 0)
				page.enableSure();
		}else
			selectedIds = new ArrayList<Long>();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// With payType 2, selection follows the base class's behaviour.
		if(payType == 2){
			super.onItemClick(parent, view, position, id);
		}else{
			Certificate item = getData().get(position);
			if(item != null){
				// Items with use type 4 are refused with a toast and cannot be selected.
				if(item.getUseType() == 4){
					page.showToastSafe("请先解锁该礼券，再进行选择");
				}else{
					int count = SdkPreferences.getInstance(page.getActivity()).getUserInfo().getCouponCount();
					// These guards apply only when the user has coupons, and the amount guards
					// skip locked items, so deselecting is always allowed. For example, with
					// orderAmount 100 and fillPrice 80, an item with limit 30 gives 110 > 100 and
					// is refused.
					if(count > 0){
						if(selectedPrice > 0 && item.getChannel() != certType){
							page.showToastSafe("单笔满减礼券不可与其他类型礼券叠加支付");
							return;
						}
						if(selectedPrice >= orderAmount && !item.isLocked()){
							page.showToastSafe("抵用金额已经大于订单金额");
							return;
						}else if(fillPrice + item.getLimit() > orderAmount && !item.isLocked()){
							page.showToastSafe("单笔支付金额不满足礼券使用条件");
							return;
						}
					}
					// With a count of 0 only one item may be selected. Every other locked item is
					// unlocked first, its status is subtracted and its id is dropped, and then the
					// clicked item is toggled.
					if(count == 0){
						for(Certificate itm : getData()){
							if(itm.getDeadline() != item.getDeadline() &&
									itm.isLocked()){
								itm.setLocked(false);
								selectedPrice -= itm.getStatus();
								removeSelected(itm.getDeadline());
							}
						}
						if(item.isLocked()){
							item.setLocked(false);
							selectedPrice -= item.getStatus();
							removeSelected(item.getDeadline());
						}else{
							item.setLocked(true);
							selectedPrice += item.getStatus();
							addSelected(item.getDeadline());
						}
					}else{
						// In multi-select mode fillPrice and certType follow the selection.
						// certType falls back to -1 once the total reaches 0, so the next pick may
						// come from any channel.
						if(item.isLocked()){
							item.setLocked(false);
							selectedPrice -= item.getStatus();
							fillPrice -= item.getLimit();
							if(selectedPrice == 0)
								certType = -1;
							removeSelected(item.getDeadline());
						}else{
							item.setLocked(true);
							selectedPrice += item.getStatus();
							fillPrice += item.getLimit();
							certType = item.getChannel();
							addSelected(item.getDeadline());
						}
					}
					
					if(selectedPrice > 0){
						page.enableSure();
					}else{
						page.disableSure();
					}
					// Refreshes every row so that createCertHolder re-evaluates which items are
					// still enabled.
					this.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Creates the list on first use and enables confirm on every add.
	 */
	private void addSelected(long id){
		if (selectedIds == null){
			selectedIds = new ArrayList<Long>();
		}
		Logger.debug("----------");
		selectedIds.add(id);
		page.enableSure();
   	}
	
	/**
	 * The comparison unboxes each Long, so ids are compared by value.
	 */
	private void removeSelected(long id){
		if(selectedIds != null && selectedIds.size() > 0){
			int i = 0;
			for(i = 0; i < selectedIds.size(); i++){
				if(id == selectedIds.get(i)){
					selectedIds.remove(i);
				}
			}
		}
	}
	
	/**
	 * With check set, removes the first matching id and returns true if one was found. Otherwise
	 * it falls back to removeSelected and returns false. It also returns false when no ids are
	 * held.
	 */
	private boolean toggleSelected(long id, boolean check){
		boolean mark = false;
		int i = 0;
		if (selectedIds != null && selectedIds.size() > 0){
			if(check){
				for(i = 0; i < selectedIds.size(); i++){
					if(id == selectedIds.get(i)){
						selectedIds.remove(i);
						return true;
					}
				}
				return mark;
			}else{
				removeSelected(id);
			}
		}
		
		return mark;
	}

	@Override
	public ViewHolder createHolder(int position, View view, ViewGroup group) {
		if(payType == 2){
			return createPlainHolder(position, view);
		}else{
			if(getContentItemViewType(position) == specialType)
				return createCouponHolder(position, view);
			else{
				return createCertHolder(position, view);
			}
		}
	}
	
	private ViewHolder createCouponHolder(int position, View view){
		ViewHolder holder = null;
		Certificate item = getData().get(position);
		// If this item's id was selected, showing it as a coupon row removes it from the selection
		// and subtracts its status from the total.
		if(toggleSelected(item.getDeadline(), true)){
			selectedPrice -= item.getStatus();
		}
		// Reuses the holder from the recycled view's tag when its type matches. Otherwise it
		// builds a new one and tags its view so the view can be reused later.
		if ((view == null) || (!(view.getTag() instanceof CheckableCertificateItemView))) {
			holder = new CheckableCertificateItemView(this, item, proxy);
			holder.getView().setTag(holder);
		} else {
			holder = (CheckableCertificateItemView) view.getTag();
		}
		((CheckableCertificateItemView)holder).bindCertificate(item);
		return holder;
	}

	private ViewHolder createPlainHolder(int position, View view){
		ConditionCertificateItemView holder = null;
		Certificate item = getData().get(position);
		Logger.debug("---jdoe-position-----" + position  + "--------" + item.getRank());
		if (view == null || !(view.getTag() instanceof ConditionCertificateItemView)) {
			holder = new ConditionCertificateItemView(this, item, proxy);
			holder.getView().setTag(holder);
		} else{
			holder = (ConditionCertificateItemView) view.getTag();
		}
		((ConditionCertificateItemView)holder).bindCertificate(item);
		return holder;
	}
	
	private CertificateCheckItemView createCertHolder(int position, View view){
		CertificateCheckItemView holder = null;
		boolean isEnable = true;
		Certificate item = getData().get(position);
		
		// Only sets items locked and never clears them, so a selection restored from cerArray
		// shows as checked. Unlocking happens only in onItemClick.
		if (selectedIds != null && selectedIds.size() > 0){
			for (Long id : selectedIds){ // 回显选中状态
				if (item.getDeadline() == id){
					item.setLocked(true);
				}
			}
		}
		if ((view == null) || (!(view.getTag() instanceof CertificateCheckItemView))) {
			holder = new CertificateCheckItemView(this, proxy);
			holder.getView().setTag(holder);
		} else {
			holder = (CertificateCheckItemView) view.getTag();
		}
		
		int certCount = SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo().getCouponCount();
		// Rows are disabled only while the user has coupons and something is selected. An
		// unselected row is disabled when the total already covers the order, or when certType
		// equals Certificate.STATE_VALID and fillPrice has reached the order amount. Any row whose
		// channel differs from certType is disabled as well. For example, with orderAmount 50 and
		// selectedPrice 60, every unlocked row is disabled.
		if(certCount > 0 && selectedPrice > 0){
			if(selectedPrice >= orderAmount && !item.isLocked()){
				isEnable = false;
			}
			
			if(certType== Certificate.STATE_VALID && fillPrice >= orderAmount && !item.isLocked()){
				isEnable = false;
			}
			
			if(item.getChannel() != certType){
				isEnable = false;
			}
		}
		holder.bindCertificate(item, isEnable);
		return holder;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cer_sure:
			// The confirm button calls loadMore, which returns the selection instead of fetching a
			// page.
			loadMore();
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the ids with "::" in the format the constructor parses: [12, 34] becomes "12::34", and
	 * an empty selection becomes "". The total, type and fill price are sent with it.
	 */
	public void loadMore() {
		String ids = "";
		for(int i = 0; i < selectedIds.size(); i++){
			if (i == selectedIds.size() - 1){
				ids += selectedIds.get(i);
			}else{
				ids += selectedIds.get(i) + "::";
			}
		}
		resultIntent = new Intent();
		resultIntent.putExtra("CER_ID", ids);
		resultIntent.putExtra("CER_PRICE", selectedPrice);
		resultIntent.putExtra("CER_TYPE", certType);
		resultIntent.putExtra("CER_FILL_PRICE", fillPrice);
		page.setResultCode(4096, resultIntent);
		page.finishPage();
	}
	
	
}
