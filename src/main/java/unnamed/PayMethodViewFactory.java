/*
 * Inflates a fresh pay-method layout for each call and fills its name and price labels, found by
 * tag, with two or four strings.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public final class PayMethodViewFactory {
    public static View createFourPriceView(MainActivityProxy mainactivityproxy, String liftName, String liftPrice, String rightName, String rightPrice) {
        View view = mainactivityproxy.inflate(R.layout.pay_method_ly);
        // All four strings must be non-empty, and TextUtils.isEmpty also counts null as empty; if
        // any is missing, no label is set and the bare layout is returned.
        if (TextUtils.isEmpty(liftPrice) || TextUtils.isEmpty(liftName) || TextUtils.isEmpty(rightName) || TextUtils.isEmpty(rightPrice)) {
            return view;
        } else {
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_lift_name")).setText(liftName);
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_lift_price")).setText(liftPrice);
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_right_name")).setText(rightName);
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_right_price")).setText(rightPrice);
            return view;
        }
    }

    public static View createTwoPriceView(MainActivityProxy mainactivityproxy, String liftName, String liftPrice) {
        View view = mainactivityproxy.inflate(R.layout.pay_method_ly);
        // The same all-or-nothing rule applies to the left pair only; this method never fills the
        // right labels.
        if (TextUtils.isEmpty(liftPrice) || TextUtils.isEmpty(liftName)) {
            return view;
        } else {
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_lift_name")).setText(liftName);
            ((TextView) view.findViewWithTag("azplg_pay_method_ly_lift_price")).setText(liftPrice);
            return view;
        }
    }
}
