/*
 * Builds and fills the pay page. loadData fetches the order through OrderConsumeRequest and writes
 * the amounts, coupon count, coin limit and pay methods into the page. createView inflates the
 * layout, stores each view on the page through its static setters, and enables or hides rows based
 * on the values loadData stored. The two checkbox listeners and the text watcher pass later user
 * changes back to the page.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayPage;

import org.json.JSONObject;

public final class PayPageContent extends PageLoader {
	final PayPage page;

	public PayPageContent(PayPage page, MainActivityProxy mainactivityproxy) {
		super(mainactivityproxy);
		this.page = page;
	}

	@Override
	public final View createView() {
		View content = page.inflate(R.layout.azuc_pay);
		content.setOnClickListener(page);
		PayPage.setPageScroll(page, (ScrollView) content
				.findViewById(R.id.sv_slide));
		PayPage.setPayTypeContainer(page, (LinearLayout) content
				.findViewById(R.id.ll_action));
		PayPage.getPayTypeContainer(page).setBackgroundDrawable(
				page.getDrawable(R.drawable.bg_service_grey));
		// The marquee tab is created here and placed in the pay-type container; its text and
		// visibility are set near the end from the pay extra string.
		PayPage.setPayTypeTab(page, new MarqueeTextView(getContext()));
		PayPage.getPayTypeContainer(page).addView(
				PayPage.getPayTypeTab(page));
		content.findViewById(R.id.ll_btn).setOnClickListener(page);
		PayPage.setCertEntryView(page,
				(TextView) content.findViewById(R.id.cer_title));
		((ImageView) content.findViewById(R.id.more_pay))
				.setImageDrawable(page
						.getDrawable(R.drawable.anzhi_down_arrow_blue));
		PayPage.setCertArrow(page,
				(ImageView) content.findViewById(R.id.iv_ticket));
		PayPage.getCertArrow(page).setImageDrawable(
				page.getDrawable(R.drawable.anzhi_arrow_right));
		content.findViewById(R.id.line_view_1).setBackgroundDrawable(
				page.getDrawable(R.drawable.bg_service_grey));
		PayPage.setCertTitleView(page,
				(TextView) content.findViewById(R.id.tv_name));
		PayPage.getCertTitleView(page).setText(
				PayPage.getLastPayResult(page));
		PayPage.setCertCountView(page,
				(TextView) content.findViewById(R.id.tv_price));
		PayPage.getCertCountView(page).setText(
				PayPage.getPayToken(page));
		PayPage.setCertCheckBox(page,
				(CheckBox) content
						.findViewById(R.id.cb_anzhi_ticket));
		// Removes the default button drawable and places a 13dp selection drawable at the right.
		// setBounds is required because setCompoundDrawables uses the drawable's bounds as given,
		// unlike the intrinsic-bounds variant.
		PayPage.getCertCheckBox(page).setButtonDrawable(null);
		Drawable d = page.getDrawable(R.drawable.bg_check_sel);
		d.setBounds(0, 0, page.dip2px(13.0F), page
				.dip2px(13.0F));
		PayPage.getCertCheckBox(page).setCompoundDrawables(null,
				null, d, null);
		PayPage.getCertCheckBox(page).setBackgroundDrawable(
				new ColorDrawable(16777215));
		// This checkbox gets CoinCheckListener and starts disabled; the branches further down
		// decide whether runEnableCertRow runs.
		PayPage.getCertCheckBox(page)
				.setOnCheckedChangeListener(new CoinCheckListener(this));
		PayPage.getCertCheckBox(page).setEnabled(false);
		PayPage.setCertInfoView(page,
				(TextView) content.findViewById(R.id.tv_ticketmun));
		PayPage.getCertInfoView(page).setText(
				Html.fromHtml(PayPage.formatCertCount(page,
						PayPage.getCertCount(page))));
		PayPage.setAzbCheckBox(page,
				(CheckBox) content.findViewById(R.id.chk_cion));
		PayPage.getAzbCheckBox(page).setButtonDrawable(null);
		Drawable selDraw = page.getDrawable(R.drawable.bg_check_sel);
		selDraw.setBounds(0, 0, page.dip2px(13.0F), page
				.dip2px(13.0F));
		PayPage.getAzbCheckBox(page).setCompoundDrawables(null,
				null, selDraw, null);
		PayPage.getAzbCheckBox(page).setBackgroundDrawable(
				new ColorDrawable(16777215));
		PayPage.setAzbInput(page,
				(EditText) content.findViewById(R.id.ed_coin_num));
		// Every edit of the coin field goes through the page's text watcher.
		PayPage.getAzbInput(page).addTextChangedListener(PayPage.getTextWatcher(page));
		PayPage.setAzbAmountView(page,
				(TextView) content.findViewById(R.id.tv_coin_offset));
		PayPage.setRemainAmountView(page,
				(TextView) content.findViewById(R.id.pay_remain_price));
		PayPage.setMorePayLayout(page,
				(RelativeLayout) content.findViewById(R.id.rl_morepay));
		PayPage.getAzbInput(page).setBackgroundDrawable(
				page.getDrawable(R.drawable.bg_input));
		PayPage.getMorePayLayout(page).setOnClickListener(page);
		PayPage.setTopPayTypeLayout(page,
				(LinearLayout) content.findViewById(R.id.pay_type_1));
		PayPage.setMorePayTypeLayout(page,
				(LinearLayout) content.findViewById(R.id.pay_type_2));
		PayPage.setPayButton(page,
				(Button) content.findViewById(R.id.btn_pay));
		PayPage.getPayButton(page).setOnClickListener(page);
		PayPage.setCertLayout(page,
				(LinearLayout) content.findViewById(R.id.ll_cer));
		PayPage.getCertLayout(page).setOnClickListener(page);
		PayPage.getCertLayout(page).setBackgroundDrawable(
				page.getDrawable(R.drawable.bg_grid_item));
		PayPage.getCertLayout(page).setDuplicateParentStateEnabled(
				false);
		PayPage.setAzbHintView(page,
				(TextView) content.findViewById(R.id.tv_azb_num));
		PayPage.getAzbHintView(page).setTextColor(
				page.getColorStateList(R.drawable.color_c6));
		PayPage.setBalanceLayout(page,
				(LinearLayout) content.findViewById(R.id.ll_cercoin));
		PayPage.getAzbHintView(page).setOnClickListener(page);
		// Concatenating with empty strings turns the int coin limit into text; setText with a bare
		// int would treat it as a resource id.
		PayPage.getAzbHintView(page).setText(""
				+ PayPage.getMaxAzbCoin(page) + "");
		PayPage.setFeeLayout(page,
				(RelativeLayout) content.findViewById(R.id.rl_cion));

		ViewStyles.applyProxyBlueButton(
				PayPage.getPayButton(page), page.getMainActivityProxy());
		// Order amounts below 10 disable both the coin input and the certificate row, so an order
		// of 9 can use neither.
		if (PayPage.getOrderAmount(page) < 10) {
			PayPage.runDisableAzbInput(page);
			PayPage.runDisableCertRow(page);
		} else {
			PayPage.runEnableAzbInput(page);
		}
		// The coin checkbox listener is attached only after the initial enable and disable calls,
		// so any checked change they make does not reach TicketCheckListener.
		PayPage.getAzbCheckBox(page)
				.setOnCheckedChangeListener(new TicketCheckListener(this));
		// With no coupons the row is hidden whatever the amount. With coupons, the row is enabled
		// only for amounts of 10 or more and otherwise stays disabled from above.
		if (PayPage.getCertCount(page) <= 0) {
			PayPage.hideCertLayout(page);
		} else if (PayPage.getOrderAmount(page) >= 10) {
			PayPage.runEnableCertRow(page);
		}
		// A coin limit of zero or less disables the coin input and hides the fee layout, even when
		// the amount check above enabled the input.
		if (PayPage.getMaxAzbCoin(page) <= 0) {
			PayPage.runDisableAzbInput(page);
			PayPage.hideFeeLayout(page);
		}

		// The remaining amount is shown divided by 100, so 1234 is displayed as 12.34.
		PayPage.getRemainAmountView(page).setText(
				PayPage.getRemainAmount(page)/100f + "");
		PayPage.invokeBuildPayTypes(page);
		// The pay-type container is shown only when loadData stored a non-empty activities string.
		if (!TextUtils.isEmpty(PayPage.getPayExtra(page))) {
			PayPage.getPayTypeContainer(page).setVisibility(View.VISIBLE);
			PayPage.getPayTypeTab(page).setText(
					PayPage.getPayExtra(page));
		} else {
			PayPage.getPayTypeContainer(page).setVisibility(View.GONE);
		}
		// Recalculation runs last, once every view it may touch has been assigned.
		PayPage.runRecalcAmounts(page);
		return content;
	}

	@Override
	public final boolean loadData() {
		boolean loaded;
		// Runs on the caller's thread. It returns true only for code 200 with a coin limit and
		// coupon count of zero or more and a positive order amount; other codes and any exception
		// return false.
		OrderConsumeRequest couponsRequest = new OrderConsumeRequest(page
				.getMainActivityProxy(), PayPage.getPayData(page), PayPage.getPayKey(page));
		int code = couponsRequest.execute();
		try {
			if (code == 200) {
				JSONObject result = (JSONObject) couponsRequest
						.getResult();
				PrefsStore
						.getInstance(page.getActivity())
						.saveVip(result.optInt("vip"));
				// A payPwdStatus of 0 records that no pay password is set; any other value records
				// that one is.
				if (result.optInt("payPwdStatus") == 0) {
					PrefsStore
							.getInstance(page.getActivity())
							.setHasPayPass(false);
				} else {
					PrefsStore
							.getInstance(page.getActivity())
							.setHasPayPass(true);
				}
				page.cpOrderId = result
						.optString("");
				page.cpCustomInfo = result.optString("cpCustomInfo");
				PayPage.setLastPayResult(page,
						result.optString("productName"));
				PayPage.setPayToken(page,
						result.optString("displayAmount"));
				PayPage.setOrderAmount(page,
						result.optInt("orderAmount"));
				PayPage.setRemainAmount(page,
						PayPage.getOrderAmount(page));
				// The last digit of the amount is split off: an order of 1234 gives a special
				// amount of 4 and a payable amount of 1230.
				PayPage.setSpecialAmount(page, PayPage
						.getOrderAmount(page) % 10);
				PayPage.setPayableAmount(page, PayPage
						.getOrderAmount(page)
						- PayPage.getSpecialAmount(page));
				PayPage.setCertCount(page,
						result.optInt("couponCount"));
				PayPage.setMaxAzbCoin(
						page,
						result.optInt(""));
				PayPage.getPaymentItem(page).setOrderNo(
						result.optString("oredrId"));
				// Pay methods are parsed from the paymentMethod string, and the pay extra comes
				// from joining the activities array.
				PayPage.setPayTypes(page,
						JsonUtils.parsePayMethods(result
								.optString("paymentMethod")));
				PayPage.setPayExtra(page, PayChannels
						.joinJsonArray(result
								.optString("activities")));
				loaded = PayPage.getMaxAzbCoin(page) >= 0
						&& PayPage.getCertCount(page) >= 0
						&& PayPage.getOrderAmount(page) > 0;
				return loaded;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		loaded = false;
		return loaded;
	}
}
