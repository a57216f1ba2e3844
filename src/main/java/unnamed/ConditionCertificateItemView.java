/*
 * Shows a condition coupon row. It reuses the locked-coupon row's layout and binding, but skips
 * the countdown and swaps the locked look for a plain amount area and a condition icon.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class ConditionCertificateItemView extends CertificateItemView {
    public ConditionCertificateItemView(CertificateAdapter host, Certificate certificate, MainActivityProxy activity) {
        super(host,certificate, activity);
    }

    /**
     * Returning false makes the parent constructor skip the timer and the locked-state toast
     * listener.
     */
    @Override
    public boolean isUnlockable() {
        return false;
    }

    @Override
    public void bindCertificate(Certificate certificate) {
        super.bindCertificate(certificate);
        receiveIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_tiaojian));
        // The locked amount area and the explanation line are hidden, and the plain amount area is
        // shown instead.
        lockAmountLayout.setVisibility(View.GONE);
        explainText.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);
        // The button area shows the title. The description replaces the end-time line only when
        // non-empty; otherwise the parent's date label stays.
        unlockButtonText.setText(certificate.getTitle());
        if (!StringUtils.isEmpty(certificate.getDescription())) {
            endTimeText.setText(certificate.getDescription());
        }
    }
}
