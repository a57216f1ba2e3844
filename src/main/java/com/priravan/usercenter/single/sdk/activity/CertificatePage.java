/*
 * Shows one coupon's details: value, validity text, an optional explanation and the applicable
 * range. Every value comes from a string extra of the intent that opened the page, and the NAME
 * extra becomes the title. onPageCreate stores the intent in a field before calling super, so
 * getContentView and getTitleText can read it.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

/**
 * 券详情页面
 */
public class CertificatePage extends ActionBarPage {

	private Intent pageIntent;

	@Override
	public void onPageCreate(Intent intent) {
		pageIntent = intent;

		super.onPageCreate(intent);
	}

	@Override
	public View getContentView() {
		View root = inflate(R.layout.certificate_details);

		TextView certificate_details_tv_value = (TextView) root.findViewWithTag("azplg_certificate_details_tv_value");
		TextView certificate_details_tv_time = (TextView) root.findViewWithTag("azplg_certificate_details_tv_time");
		certificate_details_tv_value.setText(pageIntent.getStringExtra("VALUE") + "元");
		certificate_details_tv_time.setText(pageIntent.getStringExtra("TIME"));
		// A null or empty EXPLAIN hides both explanation views rather than showing an empty row.
		if (pageIntent.getStringExtra("EXPLAIN") == null || pageIntent.getStringExtra("EXPLAIN").equals("")) {
			root.findViewWithTag("azplg_certificate_details_ll_explain_1").setVisibility(View.GONE);
			root.findViewWithTag("azplg_certificate_details_view_explain_2").setVisibility(View.GONE);
		} else {
			TextView certificate_details_tv_explain = (TextView) root.findViewWithTag("azplg_certificate_details_tv_explain");
			certificate_details_tv_explain.setText(pageIntent.getStringExtra("EXPLAIN"));
		}
		TextView certificate_details_tv_rang = (TextView) root.findViewWithTag("azplg_certificate_details_tv_rang");
		// The label is coloured through HTML, and the RANGE text follows it inside the same HTML
		// input.
		certificate_details_tv_rang.setText(Html.fromHtml("<font color=\"#494949\">适用范围：</font>" + pageIntent.getStringExtra("RANGE")));
		return root;
	}

	@Override
	public String getTitleText() {
		return pageIntent.getStringExtra("NAME");
	}

	@Override
	public boolean isBackIntercepted() {
		// With pay_type 2, back finishes this page and counts as handled; any other value uses the
		// base behaviour.
		if (pageIntent.getIntExtra("pay_type", 0) == 2) {
			finishPage();
		} else {
			return super.isBackIntercepted();
		}
		return true;
	}

	public void onPageNewIntent(Intent intent) {
	}
}
