/*
 * Locked-certificate row that adds a check box, mirroring the certificate's locked flag, to
 * CertificateItemView's layout and countdown.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class CheckableCertificateItemView extends CertificateItemView implements ViewHolder {

    private CheckBox checkBox;

    public CheckableCertificateItemView(CertificateAdapter host, Certificate certificate, MainActivityProxy activity) {
        super(host,certificate,activity);
        // Runs after the parent constructor, so the countdown timer may already be running when
        // the box is found. The box is not clickable or focusable but stays enabled, unlike the
        // one in CertificateCheckItemView.
        checkBox = (CheckBox) rootView.findViewWithTag("chb_checked");
        checkBox.setBackgroundDrawable(new ColorDrawable(0));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setBackgroundDrawable(activity.getDrawable(R.drawable.checkboxmul_bg));
    }

    @Override
    public void bindCertificate(Certificate certificate) {
        super.bindCertificate(certificate);
        if(certificate.isLocked()){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
    }
}
