/*
 * Builds a page where the user enters a real name and an identity code and submits them.
 * createContentView inflates the layout, finds each widget by its tag, styles the inputs and the
 * submit button, and fills the description and header text from PrefsStore, using built-in
 * defaults when no value is stored. The description is parsed as HTML, and any links in it are
 * rebuilt as LinkClickSpan spans tied to this page. Clicking the submit button runs an
 * IdentityVerificationTask for this page on ParallelTaskPool.
 */
package com.priravan.usercenter.sdk.activity;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import unnamed.IdentityVerificationTask;
import unnamed.LinkClickSpan;
import unnamed.ParallelTaskPool;
import unnamed.PrefsStore;
import unnamed.ViewStyles;

/**
 * Relies on ActionBarPage for inflate, getDrawable, getApplicationContext and a base onClick.
 */
public class IdentityVerificationPage extends ActionBarPage {
    /**
     * Root of the inflated layout; every widget lookup in createContentView searches it, so it
     * must be assigned first.
     */
    private View v;
    private EditText realNameInput;
    private EditText identityCodeInput;
    private Button submitButton;
    private TextView descTextView;
    private TextView headerTipsView;

    /**
     * Static accessors give code outside the class the input fields. They return null until
     * createContentView has run.
     */
    public static EditText getIdentityCodeInput(IdentityVerificationPage identityVerificationPage) {
        return identityVerificationPage.identityCodeInput;
    }

    public static EditText getRealNameInput(IdentityVerificationPage identityVerificationPage) {
        return identityVerificationPage.realNameInput;
    }

    @Override
    public final View createContentView() {
        this.v = inflate(R.layout.identity_verification_layout);
        this.descTextView = (TextView) this.v.findViewWithTag("azplg_azuc_tv_identity_verification_desc");
        this.headerTipsView = (TextView) this.v.findViewWithTag("azplg_azuc_tv_top_header_tips");
        LinearLayout realNameLayout = (LinearLayout) this.v.findViewWithTag("azplg_azuc_ll_input_realName");
        LinearLayout identityLayout = (LinearLayout) this.v.findViewWithTag("azplg_azuc_ll_identity_code");
        realNameLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        identityLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        this.realNameInput = (EditText) this.v.findViewWithTag("azplg_azuc_ed_realName");
        this.identityCodeInput = (EditText) this.v.findViewWithTag("azplg_azuc_ed_identity_code");
        this.submitButton = (Button) this.v.findViewWithTag("azplg_azuc_btn_submit_identity_code");
        this.submitButton.setBackgroundDrawable(getDrawable(R.drawable.anzhi_blue_button_normal));
        // LinkMovementMethod lets clickable spans respond to taps, and a highlight color of 0
        // (transparent) keeps the tapped link from being shaded.
        this.descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        this.descTextView.setHighlightColor(0);
        String descContent = PrefsStore.getInstance(getApplicationContext()).getStringOrDefault("KEY_IDENTITY_VERIFICATION_DESC", "您好，根据中华人民共和国文化部<font color=\"#ff3030\">《互联网文化管理暂行规定》</font>和<font color=\"#ff3030\">《网络游戏管理暂行办法》</font>对于移动网路游戏市场的相关规定及要求，游戏用户需要登记入下个人信息");
        this.descTextView.setText(Html.fromHtml(descContent));
        // Only text containing "http" is rebuilt; other text keeps the spans Html.fromHtml
        // produced, such as its font colors.
        if (descContent.contains("http")) {
            CharSequence text = this.descTextView.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable spanText = (Spannable) this.descTextView.getText();
                URLSpan[] urls = spanText.getSpans(0, end, URLSpan.class);
                // The builder copies the text, and clearSpans removes every span, including font
                // colors, so only link ranges get styling back; each URLSpan becomes a
                // LinkClickSpan plus a color span over the same start and end, and flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();
                for (URLSpan url : urls) {
                    style.setSpan(new LinkClickSpan(this, url.getURL()), spanText.getSpanStart(url), spanText.getSpanEnd(url), 33);
                    style.setSpan(new ForegroundColorSpan(-53200), spanText.getSpanStart(url), spanText.getSpanEnd(url), 33);
                }
                this.descTextView.setText(style);
            }
        }
        ViewStyles.applyBlueButton(this.submitButton, this);
        ViewStyles.applyWhiteButtonText(this.submitButton);
        // The page is its own listener, so taps arrive in onClick below.
        this.submitButton.setOnClickListener(this);
        this.headerTipsView.setText(PrefsStore.getInstance(getApplicationContext()).getStringOrDefault("KEY_TOP_HEADER_TIPS", "尊敬的游戏用户："));
        return this.v;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click; the task starts only when the clicked view's id
        // matches the submit button's id.
        super.onClick(v);
        if (v.getId() == R.id.btn_submit_identity_code) {
            ParallelTaskPool.execute(new IdentityVerificationTask(this));
        }
    }

    @Override
    public final String getPageTitle() {
        return "个人真实信息登记";
    }
}
