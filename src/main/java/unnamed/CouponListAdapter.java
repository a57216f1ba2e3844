/*
 * Shows a paged list of Certificate coupons and lets the user claim one by tapping its row.
 * fetchPage loads pages from CouponListRequest2 and appends them to the adapter data. createHolder
 * reuses or inflates a CouponViewHolder that styles each row. onItemClick leads to receiveCoupon,
 * which runs a CouponReceiveRequest on TaskRunner. A successful claim raises the coupon's
 * getPrice() value, and setCouponIcon maps that value to a numbered icon on the next redraw.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.List;

public class CouponListAdapter extends BaseListAdapter<Certificate> implements AdapterView.OnItemClickListener{
	
	public CouponListAdapter(MainActivityProxy proxy,List<Certificate> data,AbsListView absListView) {
		super(proxy, data, absListView);
	}

	@Override
	public ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// Recycled rows carry their holder in the view tag, so only a null convertView inflates a
		// new layout; every row is then rebound to the item at its position.
		if(convertView == null){
			holder = new CouponViewHolder();
			holder.getView().setTag(holder);
		}else{
			holder = (CouponViewHolder) convertView.getTag();
		}
		holder.bind(getData().get(position));
		return holder;
	}

	@Override
	public int fetchPage(List<Certificate> list, int offset, int pageSize) {
		// Offsets become 1-based page numbers: offset 20 with pageSize 10 requests page 3, and
		// offset 0 requests page 1.
		CouponListRequest2 request=new CouponListRequest2(proxy,offset/pageSize+1,pageSize);
		int state=request.execute();
		// The request status is returned unchanged; items go into the adapter's own data rather
		// than the passed list, and only on a 200 status with a non-empty result.
		if(state==200){
			List<Certificate> data=(List<Certificate>) request.getData();
			if(data!=null&&data.size()>0){
				getData().addAll(data);
			}
		}
		return state;
	}

	@Override
	public boolean hasLoadMore() {
		// Always reports more pages, whatever fetchPage last returned.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Certificate c=getData().get(position);
		// A getSort() of zero or less marks the coupon as unavailable: the tap only shows a toast
		// and no request is sent.
		if(c.getSort()<=0){
			proxy.getCurrentPage().showToastSafe("礼券已领完");
			return;
		}
		receiveCoupon(proxy.getCurrentPage(), getData().get(position));
	}
	
	public void receiveCoupon(final PluginPage page,final Certificate coupon){
				// The getDeadline() value is what CouponReceiveRequest receives as the coupon id.
				final long vipCouponId=coupon.getDeadline();
				if(page instanceof ActionBarPage){
					((ActionBarPage)page).showLoadingDialog(false);
				}
				final CouponReceiveRequest request=new CouponReceiveRequest(((ActionBarPage)page).getMainActivityProxy(),vipCouponId);
				// The request runs inside a TaskRunner runnable, which also dismisses the dialog
				// and shows the toast; only the list refresh is handed to page.post.
				TaskRunner.execute(new Runnable() {

					@Override
					public void run() {
						int state = request.execute();
						((ActionBarPage)page).dismissLoadingDialog();
						String message = request.getMessage();

						// A state of -1 suppresses the server message; any other state shows it
						// when non-empty, failures included.
						if (state != -1 && !StringUtils.isEmpty((CharSequence) message)) {
							page.showToastSafe(message);
						}

						if (state == 200) {
							// Success adds one to getPrice() in memory; notifyDataSetChanged
							// rebinds the row, so setCouponIcon picks the icon for the new value,
							// e.g. 2 becomes 3 and shows ic_lingqu03.
							coupon.setPrice(coupon.getPrice()+1);
							page.post(new Runnable() {

								@Override
								public void run() {
									CouponListAdapter.this.notifyDataSetChanged();
								}
								
							});
						}	
					}
				});
			}
	
	/**
	 * Holds one inflated coupon row; the constructor finds child views by tag and sets fixed
	 * backgrounds, and bind restyles and refills them for each Certificate.
	 */
	class CouponViewHolder implements ViewHolder{
		
		private View root;
		private RelativeLayout amountLayout;
		private LinearLayout nameLayout;
		private TextView amountText;
		private TextView nameText;
		private TextView endTimeText;
		private TextView usableRangeText;
		private ImageView receiveIcon;
		
		public CouponViewHolder() {
			root =proxy.inflate(R.layout.item_vipgiftcertificate);
			amountLayout = (RelativeLayout) root.findViewWithTag("ll_certificate_amount");
			nameLayout = (LinearLayout) root.findViewWithTag("ll_certificate_name");
			amountText = (TextView) root.findViewWithTag("tv_certificate_amount");
			nameText = (TextView) root.findViewWithTag("tv_certificate_name");
			endTimeText = (TextView) root.findViewWithTag("tv_certificate_endtime");
			usableRangeText = (TextView) root.findViewWithTag("tv_certificate_usablerange");
			amountLayout.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_ticket01));
			nameLayout.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_ticket02));
			receiveIcon =(ImageView) root.findViewWithTag("iv_certificate_receive");
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu));
		}

		@Override
		public void onAttach() {
		}

		@Override
		public void onDetach() {
		}

		@Override
		public View getView() {
			return root;
		}
		
		public void bind(Certificate cert){
			// Unavailable coupons (getSort() <= 0) get one fixed colour set and the plain icon;
			// available ones get the other colour set and an icon chosen by getPrice().
			if(cert.getSort()<=0){
				amountText.setTextColor(0xffb4b4b4);
				nameText.setTextColor(0xff8a8a8a);
				endTimeText.setTextColor(0xffa6a6a6);
				usableRangeText.setTextColor(0xffa6a6a6);
				receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu));
			}else{
				amountText.setTextColor(0xffff801a);
				nameText.setTextColor(0xff666666);
				endTimeText.setTextColor(0xff8a8a8a);
				usableRangeText.setTextColor(0xff8a8a8a);
				setCouponIcon(receiveIcon, cert.getPrice());
			}
			
			ViewStyles.setAdaptiveText(amountText, "¥"+cert.getRate());
			// A positive getValidFrom() is shown as a formatted expiry date; otherwise the text
			// uses the getGroup() day count after claiming.
			if(cert.getValidFrom()>0){
				endTimeText.setText(SystemInfo.formatDate(cert.getValidFrom())+"过期");
			}else{
				endTimeText.setText("礼券领取"+cert.getGroup()+"天后过期");
			}
			usableRangeText.setText("适用："+cert.getUsableRange());
			nameText.setText(cert.getName());
		}
	}
	
	/**
	 * Maps getPrice() values 1 through 10 to the matching numbered icon; zero, negatives and
	 * anything above 10 fall back to ic_lingqu, the same icon used for unavailable coupons.
	 */
	public void setCouponIcon(final ImageView receiveIcon, int price){
		switch (price) {
		case 1:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu01));
			break;
		case 2:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu02));
			break;
		case 3:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu03));
			break;
		case 4:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu04));
			break;
		case 5:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu05));
			break;
		case 6:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu06));
			break;
		case 7:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu07));
			break;
		case 8:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu08));
			break;
		case 9:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu09));
			break;
		case 10:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu10));
			break;
		default:
			receiveIcon.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_lingqu));
			break;
		}
	}

}
