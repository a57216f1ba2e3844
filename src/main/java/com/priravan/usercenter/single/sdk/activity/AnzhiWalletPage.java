/*
 * Shows a wallet screen with the user's balance and three entries for certificates, recharge and
 * recharge records, each opening its own page when tapped. getContentView inflates the layout,
 * finds every view by its tag, sets its drawables and keeps the references. onPageResume and
 * onClick use these fields, so they depend on getContentView having run first. A red tip on the
 * certificate entry is shown or hidden on each resume, depending on the count of new certificates.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.PayConfig;
import unnamed.ReportHelper;
import unnamed.UserManager;

public class AnzhiWalletPage extends ActionBarPage {
	
	private LinearLayout certificateLayout;
	private LinearLayout rechargeLayout;
	private LinearLayout recordLayout;
	private ImageView certificateIcon;
	private ImageView rechargeIcon;
	private ImageView recordIcon;
	private ImageView certificateArrow;
	private ImageView rechargeArrow;
	private ImageView recordArrow;
	private TextView balanceText;
	private ImageView certificateTip;

	@Override
	public View getContentView() {
		// Views are looked up by tag, so each tag string must match the layout; a missing tag
		// gives null and the next call on it throws.
		View view = inflate(R.layout.anzhi_wallet);
		
		certificateLayout = (LinearLayout) view.findViewWithTag("azplg_wallet_ll_mycertificate");
		certificateLayout.setOnClickListener(this);
		
		rechargeLayout = (LinearLayout) view.findViewWithTag("azplg_wallet_ll_recharge");
		rechargeLayout.setOnClickListener(this);
		
		recordLayout = (LinearLayout) view.findViewWithTag("azplg_wallet_ll_record");
		recordLayout.setOnClickListener(this);
		
		certificateIcon = (ImageView) view.findViewWithTag("azplg_wallet_iv_certificate");
		certificateIcon.setImageDrawable(getDrawable(R.drawable.ic_ticket));
		certificateArrow = (ImageView) view.findViewWithTag("azplg_wallet_iv_cer_qrw");
		certificateArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		
		rechargeIcon = (ImageView) view.findViewWithTag("azplg_wallet_iv_recharge");
		rechargeIcon.setImageDrawable(getDrawable(R.drawable.ic_pay_recharge));
		rechargeArrow = (ImageView) view.findViewWithTag("azplg_wallet_iv_recharge_arw");
		rechargeArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		
		recordIcon = (ImageView) view.findViewWithTag("azplg_wallet_iv_record");
		recordIcon.setImageDrawable(getDrawable(R.drawable.ic_pay_record));
		recordArrow = (ImageView) view.findViewWithTag("azplg_wallet_iv_record_qrw");
		recordArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right_grey));
		
		balanceText = (TextView) view.findViewWithTag("azplg_wallet_tv_yue");
		// Concatenating with an empty string turns the balance into text whatever its type; a bare
		// int passed to setText would be taken as a resource id.
		balanceText.setText("" + UserManager.getInstance(getApplicationContext()).getUserInfo().getBalance());
		
		certificateLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		rechargeLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		recordLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
		
		certificateTip = (ImageView) view.findViewWithTag("azplg_wallet_tip_certificate");
		certificateTip.setImageDrawable(getDrawable(R.drawable.ic_red));
		
		return view;
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		if(UserManager.getInstance(getApplicationContext()).getNewCertificateCount() > 0){
			certificateTip.setVisibility(View.VISIBLE);
		}else{
			certificateTip.setVisibility(View.GONE);
		}
	}

	@Override
	public String getTitleText() {
		return "星云钱包";
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Recharge is matched by view id, the other two entries by reference.
		if(v.getId() == rechargeLayout.getId()){
			// Sets the shared static PayConfig.type before the recharge page opens.
			PayConfig.type = 2;
			startPage(PayRechargePage.class, null);
		}else if(v == certificateLayout){
			startPage(CertificateListPage.class, null);
			// Opening the certificate list also sends a click report and notifies the main
			// activity proxy.
			ReportHelper.report(getMainActivityProxy(), ReportHelper.CERTIFICATE_CLICK);
			getMainActivityProxy().onCertificateClick();
			
		}else if(v == recordLayout){
			startPage(RechargeRecordPage.class, null);
		} 
	}

}
