/*
 * Renders one gift certificate as a list row. The constructor inflates item_giftcertificate, finds
 * its children by tag and adds an explanation text built in code. bind then fills those views from
 * a Certificate. bind can run again on the same holder for another certificate, so every colour
 * and visibility it touches is set in both branches. The use type picks the palette and the stamp
 * drawable, rank 10 shows an exclusive badge, and a zero limit or an empty description hides the
 * explanation row.
 */
package unnamed;

import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class GiftCertificateView implements ViewHolder {

	protected View rootView;
	protected MainActivityProxy activity;
	protected Certificate item;
	protected RelativeLayout amountContainer;
	protected LinearLayout nameContainer;
	protected TextView amountText;
	protected TextView nameText;
	protected TextView endTimeText;
	protected LinearLayout explainContainer;
	protected WrappingTextView explainText;
	protected TextView usableRangeText;
	protected ImageView receiveIcon;
	protected ImageView vipIcon;

	public GiftCertificateView(CertificateAdapter adapter,MainActivityProxy activity) {
		this.activity = activity;
		rootView = activity.inflate(R.layout.item_giftcertificate);
		amountContainer = (RelativeLayout)rootView.findViewWithTag("ll_certificate_amount");
		nameContainer   = (LinearLayout)rootView.findViewWithTag("ll_certificate_name");
		amountText      = (TextView)rootView.findViewWithTag("tv_certificate_amount");
		nameText        = (TextView)rootView.findViewWithTag("tv_certificate_name");
		endTimeText     = (TextView)rootView.findViewWithTag("tv_certificate_endtime");
		explainContainer = (LinearLayout)rootView.findViewWithTag("ll_certificate_explain");
		// The explanation view is created here, not in the layout. It shows one line at 11dip and
		// ends in an ellipsis when the text is longer.
		explainText     = new WrappingTextView(this.activity.getActivity());
		explainText.setCalLine(0);
		explainText.setMaxLines(1);
		explainText.setEllipsize(TruncateAt.END);
		explainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		explainContainer.addView(explainText);
		usableRangeText = (TextView)rootView.findViewWithTag("tv_certificate_usablerange");
		amountContainer.setBackgroundDrawable(this.activity.getDrawable(R.drawable.bg_ticket_nor_01));
		nameContainer.setBackgroundDrawable(this.activity.getDrawable(R.drawable.bg_ticket_nor_02));
		// Both ticket halves take their drawable state, such as pressed, from their parent, so
		// their backgrounds follow the row.
		amountContainer.setDuplicateParentStateEnabled(true);
		nameContainer.setDuplicateParentStateEnabled(true);
		receiveIcon     = (ImageView)rootView.findViewWithTag("iv_certificate_receive");
		vipIcon         = (ImageView)rootView.findViewWithTag("iv_certificate_vip_only");
		// The stamp starts hidden, and bind shows it only for certificates whose use type is not
		// 1.
		receiveIcon.setVisibility(View.GONE);
	}
	@Override
	public void onAttach() {

	}

	@Override
	public void onDetach() {

	}

	@Override
	public View getView() {
		return rootView;
	}

	public void bind(Certificate item) {
		this.item = item;
		if(item.getRank() == 10){
			vipIcon.setVisibility(View.VISIBLE);
			vipIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_exclusive));
		} else{
			vipIcon.setVisibility(View.GONE);
		}

		// useType 1 is usable; any other state is greyed out and stamped
		if(item.getUseType() != 1){
			// Greyed palette in opaque ARGB: a darker grey for the amount and name, and a lighter
			// grey for the explanation, dates and range.
			amountText.setTextColor(0xff8c8c8c);
			explainText.setTextColor(0xffb9b9b9);
			nameText.setTextColor(0xff8c8c8c);
			endTimeText.setTextColor(0xffb9b9b9);
			usableRangeText.setTextColor(0xffb9b9b9);
			receiveIcon.setVisibility(View.VISIBLE);
			// Stamp by state: 2 uses ic_uesd, 3 and 6 share ic_overdue, 4 uses ic_suoding, 5 uses
			// ic_tuikuan, and any other value except 1 gets the nothing drawable.
			switch(item.getUseType()){
			case 2:
				receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_uesd) );
				break;
			case 3:
			case 6:
				receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_overdue) ); 
				break;
			case 4:
				receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_suoding) );
				break;
			case 5:
				receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_tuikuan) );
				break;
			default:
				receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.nothing) );
				break;
			}
		} else {
			// Usable palette: orange amount and explanation, near-black name, and grey dates and
			// range. The stamp is hidden again in case an earlier bind showed it.
			amountText.setTextColor(0xffff801a);
			explainText.setTextColor(0xffff801a);
			nameText.setTextColor(0xff242424);
			endTimeText.setTextColor(0xff8c8c8c);
			usableRangeText.setTextColor(0xff8c8c8c);
			receiveIcon.setVisibility(View.GONE);
		}
		
		explainText.setText(item.getDescription());
		// Set visible first so a row hidden for an earlier certificate shows again. It is hidden
		// again if either condition holds; for example, limit 0 with a non-empty description still
		// hides it.
		explainContainer.setVisibility(View.VISIBLE);
		if (item.getLimit() == 0 || StringUtils.isEmpty((CharSequence)item.getDescription())) {
			explainContainer.setVisibility(View.GONE);
		}
		// Shows the yuan sign followed by the rate, through ViewStyles.setAdaptiveText.
		ViewStyles.setAdaptiveText(amountText, "¥" + item.getRate());
		usableRangeText.setText("适用：" + item.getUsableRange());
		nameText.setText(item.getName());
		if (item.getValidTo() > item.getCertId()) {
			endTimeText.setText(SystemInfo.formatDate(item.getValidTo()) + "可用");
		}else{
			endTimeText.setText(SystemInfo.formatDate(item.getValidFrom()) + "过期");
		}
	}

}
