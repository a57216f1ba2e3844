/*
 * Builds payment method views from the pay_method_ly layout through the proxy. The two-item
 * variant fills the left and right name and price fields, and the single-item variant fills only
 * the left ones. If any needed string is null or empty, no field is set and the view is returned
 * as the layout defines it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class PayMethodViews {
	public static View createFullPayMethodView(MainActivityProxy proxy, String lName, String lPrice, String rName, String rPrice) {
		View view = proxy.inflate(R.layout.pay_method_ly);
		if(!TextUtils.isEmpty(lPrice) && !TextUtils.isEmpty(lName) 
				&& !TextUtils.isEmpty(rName) && !TextUtils.isEmpty(rPrice)) {
			TextView LiftName = (TextView) view.findViewWithTag("azplg_pay_method_ly_lift_name");
			LiftName.setText(lName);
			TextView LiftPrice = (TextView) view.findViewWithTag("azplg_pay_method_ly_lift_price");
			LiftPrice.setText(lPrice);
			TextView RightName = (TextView) view.findViewWithTag("azplg_pay_method_ly_right_name");
			RightName.setText(rName);
			TextView RightPrice = (TextView) view.findViewWithTag("azplg_pay_method_ly_right_price");
			RightPrice.setText(rPrice);
		}
		return view;
	}

	/**
	 * Uses the left-side fields of the same layout and leaves the right-side ones as inflated.
	 */
	public static View createPayMethodView(MainActivityProxy proxy, String name, String price) {
		View view = proxy.inflate(R.layout.pay_method_ly);

		if(!TextUtils.isEmpty(price) && !TextUtils.isEmpty(name)) {
			TextView nameText = (TextView) view.findViewWithTag("azplg_pay_method_ly_lift_name");
			nameText.setText(name);
			TextView priceText = (TextView) view.findViewWithTag("azplg_pay_method_ly_lift_price");
			priceText.setText(price);
		}
		return view;
	}
}
