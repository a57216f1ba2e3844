/*
 * Row view that reuses GiftCertificateView's bound layout and adds a display-only check box for a
 * certificate's locked flag. bindCertificate first delegates to the inherited bind, then hides the
 * receive icon. It recolors the row in an orange-and-dark palette when the certificate is
 * available, or a gray palette when it is not.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class CertificateCheckItemView extends GiftCertificateView implements ViewHolder {

    private CheckBox checkBox;

    public CertificateCheckItemView(CertificateAdapter host,MainActivityProxy activity) {
        super(host,activity);
        // The box is made non-clickable, non-focusable and disabled, so it only shows state and
        // row touches do not go to it.
        checkBox = (CheckBox) rootView.findViewWithTag("chb_checked");
        checkBox.setBackgroundDrawable(new ColorDrawable(0));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setEnabled(false);
        checkBox.setBackgroundDrawable(activity.getDrawable(R.drawable.checkboxmul_bg));
    }

    public void bindCertificate(Certificate certificate,boolean availble) {
        bind(certificate);
        receiveIcon.setVisibility(View.GONE);
        if(certificate.isLocked()){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Only this branch sets vipIcon; for an unavailable certificate the icon keeps whatever
        // bind or an earlier binding left. INVISIBLE, unlike GONE, keeps the icon's space in the
        // layout.
        if(availble){
            vipIcon.setVisibility(View.GONE);
            if ((certificate.getRank()==10)) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setBackgroundDrawable(activity.getDrawable(R.drawable.ic_exclusive));
            }else{
                vipIcon.setVisibility(View.INVISIBLE);
            }
            amountText.setTextColor(0xffff801a);
            explainText.setTextColor(0xffff801a);
            nameText.setTextColor(0xff242424);
            endTimeText.setTextColor(0xff8c8c8c);
            usableRangeText.setTextColor(0xff8c8c8c);
            amountContainer.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_ticket_nor_01));
            nameContainer.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_ticket_nor_02));

        }else{
                amountText.setTextColor(0xffb4b4b4);
                explainText.setTextColor(0xffb4b4b4);
                nameText.setTextColor(0xff8a8a8a);
                endTimeText.setTextColor(0xffa6a6a6);
                usableRangeText.setTextColor(0xffa6a6a6);
                amountContainer.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_ticket_gray_ubable));
                nameContainer.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_ticket02_gray));
        }
    }
}
