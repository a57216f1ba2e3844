/*
 * Builds the wallet screen, showing the stored balance and three entries for certificates,
 * recharge and records, each of which opens its own page when tapped. All views are found by tag
 * in the inflated layout and take their drawables in code. Limited accounts see only the record
 * entry. A red dot on the certificate entry follows the stored certificate tip count, and it is
 * refreshed when the view is built and again on each resume.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.PayBaseRequest;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.UserAccount;

public class AnzhiWalletPage extends ActionBarPage {

    private ImageView certificateRedDot;
    private LinearLayout certificateLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout recordLayout;
    private TextView balanceText;
    private View certificateLine;
    private View rechargeLine;
    private View recordLine;

    private ImageView certificateIcon;
    private ImageView certificateArrow;
    private ImageView rechargeIcon;
    private ImageView rechargeArrow;
    private ImageView recordIcon;
    private ImageView recordArrow;
    private View rootView;

    @Override
    public View createContentView() {
        // Views are looked up by tag, not by id, so each tag below must exist in the layout
        // because the results are used without null checks.
        rootView = inflate(R.layout.anzhi_wallet);
        certificateLayout = (LinearLayout) rootView
                .findViewWithTag("azplg_wallet_ll_mycertificate");
        // The page itself is the listener, and onClick tells the entries apart by comparing view
        // identity.
        certificateLayout.setOnClickListener(this);
        rechargeLayout = (LinearLayout) rootView
                .findViewWithTag("azplg_wallet_ll_recharge");
        rechargeLayout.setOnClickListener(this);
        recordLayout = (LinearLayout) rootView
                .findViewWithTag("azplg_wallet_ll_record");
        recordLayout.setOnClickListener(this);
        certificateLine = rootView
                .findViewWithTag("line_cer_iv");
        rechargeLine = rootView
                .findViewWithTag("line_recharge_iv");
        recordLine = rootView.findViewWithTag("line_record_iv");
        certificateIcon = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_certificate");
        certificateIcon.setImageDrawable(getDrawable(R.drawable.ic_ticket));
        certificateArrow = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_cer_qrw");
        certificateArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
        rechargeIcon = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_recharge");
        rechargeIcon.setImageDrawable(getDrawable(R.drawable.ic_pay_recharge));
        rechargeArrow = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_recharge_arw");
        rechargeArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
        recordIcon = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_record");
        recordIcon.setImageDrawable(getDrawable(R.drawable.ic_pay_record));
        recordArrow = (ImageView) rootView
                .findViewWithTag("azplg_wallet_iv_record_qrw");
        recordArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));

        balanceText = (TextView) rootView
                .findViewWithTag("azplg_wallet_tv_yue");
        // Concatenating with an empty string turns the balance into text whatever its type, so a
        // balance of 12 shows as "12".
        balanceText.setText(""
                + SdkPreferences.getInstance(getApplicationContext())
                .getUserInfo().getBalance());

        certificateLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        rechargeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
        recordLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));

        certificateRedDot = (ImageView) rootView
                .findViewWithTag("azplg_wallet_tip_certificate");

        certificateRedDot.setImageDrawable(getDrawable(R.drawable.ic_red));

        // this account type has no certificate and recharge entries
        if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                .getAccountType() == UserAccount.TYPE_LIMITED) {
            // The divider lines are hidden along with the layouts so that no stray separators
            // remain, and only the record entry stays visible.
            certificateLine.setVisibility(View.GONE);
            rechargeLine.setVisibility(View.GONE);
            certificateLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.GONE);
        }
        // Sets the initial dot state, since onPageResume is the only other place that calls this.
        updateCertificateTip();

        return rootView;
    }

    public void updateCertificateTip() {
        // Guards against calls made before createContentView has assigned the view.
        if (certificateRedDot != null) {
            // A positive count shows the dot, while zero or a negative count hides it.
            if (SdkPreferences.getInstance(getActivity()).getTipCer() > 0) {
                certificateRedDot.setVisibility(View.VISIBLE);

            } else {
                certificateRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The tip count is read again here, so a change made while another page was in front shows
        // up when this page returns.
        updateCertificateTip();
    }

    @Override
    public String getPageTitle() {
        return "安智钱包";
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; after that, at most one branch below matches.
        super.onClick(v);
        if (v == rechargeLayout) {
            // This static value is set before startPage, so it is already in place when the
            // recharge page opens.
            PayBaseRequest.requestType = 2;
            startPage(PayRechargePage.class, null);
        } else if (v == certificateLayout) {
            startPage(CertificateListPage.class, null);
            // The event is reported and the overlay helper rebuilt only for the certificate entry,
            // after its page has been started.
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode131_100);
            getMainActivityProxy().rebuildGameOverlayHelper();
        } else if (v == recordLayout) {
            startPage(RechargeRecordPage.class, null);
        }
    }
}
