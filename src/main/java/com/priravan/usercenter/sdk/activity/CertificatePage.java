/*
 * Shows a certificate's details on a page that is filled in from the intent extras that opened it.
 * The intent is stored before the super call, so it is already set if the base class builds the
 * content or title during that call. createContentView finds each view by its tag and fills the
 * text from the NAME, VALUE, TIME, EXPLAIN and RANGE extras. It also sets backgrounds from
 * drawables. The page decides itself how to close based on the pay_type extra.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

public class CertificatePage extends ActionBarPage {
    /**
     * The only source of the page's data, read again each time the content, title or close check
     * needs it.
     */
    private Intent pageIntent;

    @Override
    public void onPageCreate(Intent intent) {
        pageIntent = intent;
        super.onPageCreate(intent);
    }

    @Override
    public View createContentView() {
        View view = inflate(R.layout.certificate_details);
        LinearLayout ll_cer_title_bg = (LinearLayout) view
                .findViewWithTag("ll_cer_title_bg");
        ll_cer_title_bg.setBackgroundDrawable(getDrawable(R.drawable.bg_giftcertificate_header));
        TextView tv_cer_title = (TextView) view.findViewWithTag("tv_cer_title");
        tv_cer_title.setText(pageIntent.getStringExtra("NAME"));
        TextView azplg_certificate_details_tv_value = (TextView) view
                .findViewWithTag("azplg_certificate_details_tv_value");
        azplg_certificate_details_tv_value.setText(pageIntent
                .getStringExtra("VALUE"));
        TextView azplg_certificate_details_tv_value_name = (TextView) view
                .findViewWithTag("azplg_certificate_details_tv_value_name");
        // The unit label is fixed text and does not come from any extra.
        azplg_certificate_details_tv_value_name.setText("元");
        TextView azplg_certificate_details_tv_time = (TextView) view
                .findViewWithTag("azplg_certificate_details_tv_time");
        azplg_certificate_details_tv_time.setText(pageIntent
                .getStringExtra("TIME"));
        TextView azplg_certificate_details_tv_explain = (TextView) view
                .findViewWithTag("azplg_certificate_details_tv_explain");
        View azplg_certificate_details_tv_explain_1 = view
                .findViewWithTag("azplg_certificate_details_ll_explain_1");

        // A missing or empty EXPLAIN hides the whole explanation row, not just its text view.
        if (pageIntent.getStringExtra("EXPLAIN") != null
                && !pageIntent.getStringExtra("EXPLAIN").equals("")) {
            azplg_certificate_details_tv_explain.setText(pageIntent
                    .getStringExtra("EXPLAIN"));

        } else {
            azplg_certificate_details_tv_explain_1.setVisibility(View.GONE);
        }
        TextView azplg_certificate_details_tv_rang = (TextView) view
                .findViewWithTag("azplg_certificate_details_tv_rang");
        azplg_certificate_details_tv_rang.setText(pageIntent
                .getStringExtra("RANGE"));
        ImageView azplg_juchi = (ImageView) view.findViewWithTag("azplg_juchi");
        azplg_juchi.setBackgroundDrawable(getDrawable(R.drawable.bg_background02));
        LinearLayout ll_content_bg = (LinearLayout) view.findViewWithTag("ll_content_bg");
        ll_content_bg.setBackgroundDrawable(getDrawable(R.drawable.bg_background03));

        return view;
    }

    @Override
    public String getPageTitle() {
        // Shares the NAME extra with the header text, so title and header always match.
        return pageIntent.getStringExtra("NAME");
    }

    /**
     * Empty, so a later intent changes neither pageIntent nor the shown details.
     */
    @Override
    public void onPageNewIntent(Intent intent) {
    }

    @Override
    public boolean isCloseIntercepted() {
        // pay_type 为 2 时直接关闭本页
        if (pageIntent.getIntExtra("pay_type", 0) == 2) {
            // Any other pay_type, including the default 0 when the extra is absent, falls back to
            // the base close behavior.
            finishPage();
            return true;
        }
        return super.isCloseIntercepted();
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg_cer);
    }
}
