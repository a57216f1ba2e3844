/*
 * Fetches a payment's outcome for PaySuccessPage and builds the screens that show it. loadData
 * runs the network requests, copies fields of the JSON reply into the page and saves the last pay
 * channel. createView reads those same page fields back to fill the result screen, so it shows
 * empty or default values unless loadData stored them first. createErrorView builds the waiting
 * screen, whose query and return buttons report their clicks to the page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class PaySuccessPageTask extends PageLoader {

	/**
	 * Holds all state shared between loadData and the view builders; every result field is written
	 * to and read from this page.
	 */
	final PaySuccessPage page;

	/**
	 * Sent with the report or query request, and shown as the order number on the result screen.
	 */
	private final String orderId;

	public PaySuccessPageTask(PaySuccessPage page,
			MainActivityProxy proxy, String orderId) {
		super(proxy);
		this.page = page;
		this.orderId = orderId;
	}

	/**
	 * CARD and YOOYE payments poll the order; every other pay type reports the result once. Every
	 * path except a parse exception while polling ends with markPaid(true).
	 */
	@Override
	public final boolean loadData() {
		// The literal is the one compared against the pay type, so a null pay type never matches
		// and takes the one-time report path.
		if (!"CARD".equals(PaySuccessPage.getPayType(this.page))) {
			if (!"YOOYE".equals(PaySuccessPage.getPayType(this.page))) {
				ReportResultRequest reportRequest = new ReportResultRequest(
						this.page.getMainActivityProxy(), this.orderId,
						PaySuccessPage.getDisplayType(this.page),
						PaySuccessPage.getPayType(this.page),
						PaySuccessPage.getChannelNum(this.page), null,
						(byte) 0);
				// A non-200 report returns false, and so does an exception while reading the result.
				if (reportRequest.execute() == 200) {
					try {
						JSONObject result = (JSONObject) reportRequest
								.getResult();
						// createView shows these keys in this pairing: statusDesc in the pay
						// amount text, account in the pay status text, productName in the pay time
						// text, and price in the channel text. optString gives an empty string for
						// a missing key.
						PaySuccessPage.setAmount(this.page, result
								.optString("statusDesc"));
						PaySuccessPage.setAccountName(this.page, result
								.optString("account"));
						PaySuccessPage.setProductId(this.page, result
								.optString("productName"));
						PaySuccessPage.setPhoneNumber(this.page, result
								.optString("price"));
						// optInt gives 0 for a missing status, which createView treats like any
						// value other than 1 and shows the failed icon.
						PaySuccessPage.setPayMode(this.page, result
								.optInt("status"));
						PaySuccessPage.setMerchantName(this.page, PayChannelUtil
								.joinJsonArray(result
										.optString("remark")));
						PaySuccessPage.setVerifyEnabled(this.page, result
								.optBoolean("couponShow"));
						PaySuccessPage.setCpOrderId(this.page, result
								.optString("cpOrderId"));
						PaySuccessPage.setProductDesc(this.page, result
								.optString("cpCustomInfo"));
						// Fires only when couponShow is true; optBoolean gives false for a missing
						// key.
						if (PaySuccessPage.getVerifyEnabled(this.page))
							this.page.showToastSafe("礼券超出金额已返还至您的账户中");
						// The channel code of this payment is stored as the last pay way for later
						// use.
						int payWay = PayChannelUtil
								.getChannelCode(result
										.optString("paymentMethodNum"));
						PrefsStore.getInstance(this.page.getActivity()).putInt2(
								"KEY_LAST_PAY_WAY", payWay);
						if (!TextUtils.isEmpty(reportRequest
								.getMessage()))
							this.page
									.showToastSafe(reportRequest
											.getMessage());
						// Messages are pulled 5 s later on a separate thread, so this method does
						// not wait for them.
						new DelayedPayStatusThread(this)
								.start();
					} catch (Exception e) {
						Logger.logException(e);
						PaySuccessPage.markPaid(this.page, true);
						return false;
					}
				} else {
					PaySuccessPage.markPaid(this.page, true);
					return false;
				}
				// Reached only when the report returned 200 and every step above ran without an
				// exception.
				PaySuccessPage.markPaid(this.page, true);
				return true;
			}
		}
		// Each round sleeps 5 s before querying, so six rounds take about 30 s plus request time.
		// An interrupt only cuts one sleep short; it does not end the loop.
		OrderQueryRequest queryRequest = new OrderQueryRequest(
				this.page.getMainActivityProxy(), this.orderId);
		// Counts only rounds that got status 2; every other outcome leaves the loop by returning.
		int i = 0;

		// 卡类支付轮询订单结果，最多6次
		while (i < 6) {
			try {
				// The sleep comes before the query, so even the first answer is at least 5 s away.
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
			}
			// A single failed query ends polling at once and returns false.
			if (queryRequest.execute() != 200) {
				PaySuccessPage.markPaid(this.page, true);
				return false;
			}
			// The same queryRequest is executed again each round, and getResult is read right
			// after each execute.
			try {
				JSONObject result = (JSONObject) queryRequest
						.getResult();
				PaySuccessPage.setAmount(this.page, result
						.optString("statusDesc"));
				PaySuccessPage.setAccountName(this.page, result
						.optString("account"));
				PaySuccessPage.setProductId(this.page, result
						.optString("productName"));
				PaySuccessPage.setPhoneNumber(
						this.page,
						result.optString("price"));
				PaySuccessPage.setMerchantName(this.page,
						PayChannelUtil
								.joinJsonArray(result
										.optString("remark")));
				PaySuccessPage.setPayMode(this.page,
						result.optInt("status"));
				PaySuccessPage.setVerifyEnabled(this.page, result
						.optBoolean("couponShow"));
				PaySuccessPage.setCpOrderId(this.page, result
						.optString("cpOrderId"));
				PaySuccessPage.setProductDesc(this.page, result
						.optString("cpCustomInfo"));
				if (PaySuccessPage.getVerifyEnabled(this.page))
					this.page.showToastSafe("礼券超出金额已返还至您的账户中");
				int payWay = PayChannelUtil
						.getChannelCode(result
								.optString("paymentMethodNum"));
				PrefsStore.getInstance(
						this.page.getActivity()).putInt2("KEY_LAST_PAY_WAY", payWay);
				// Any status other than 2 ends polling and returns true. Status 2 counts as a
				// round and polls again.
				if (PaySuccessPage.getPayMode(this.page) != 2) {
					// The toast shows the server message only when it is non-empty; unlike the
					// timeout path, there is no fallback text.
					if (!TextUtils.isEmpty(queryRequest
							.getMessage()))
						this.page
								.showToastSafe(queryRequest
										.getMessage());
					PaySuccessPage.markPaid(this.page, true);
					// Started after markPaid, and loadData returns at once without waiting for it.
					new PollPayStatusThread(
							this).start();
					return true;
				}
				i++;
			} catch (Exception e) {
				// This path returns false without calling markPaid.
				Logger.logException(e);
				return false;
			}
		}
		// Reached only after six rounds of status 2. The server message is shown, or a fixed text
		// when that message is empty.
		PaySuccessPage.markPaid(this.page, true);
		// The redirect-url field stores the toast text here, so it still holds that text after
		// loadData returns.
		PaySuccessPage.setRedirectUrl(this.page, queryRequest.getMessage());
		if (TextUtils.isEmpty(PaySuccessPage.getRedirectUrl(this.page)))
			PaySuccessPage.setRedirectUrl(this.page, "由于网络原因支付结果未显示，请稍候查询");
		this.page.showToastSafe(PaySuccessPage.getRedirectUrl(this.page));
		return false;
	}

	@Override
	public final View createView() {
		// The paid flag is set again here, so it is on whenever the result screen is built, even
		// after the parse-exception path in loadData that skipped it.
		PaySuccessPage.markPaid(page, true);
		View paymentSuccessView = page
				.inflate(R.layout.pay_success_ly);
		// Only pay mode 1 shows the success icon. Example: six rounds of status 2 leave pay mode
		// at 2, so the failed icon is shown.
		if (PaySuccessPage.getPayMode(page) == 1) {
			((ImageView) paymentSuccessView
					.findViewWithTag("azplg_paysuc_iv_success"))
					.setImageDrawable(page
							.getDrawable(R.drawable.ic_success));
		} else {
			((ImageView) paymentSuccessView
					.findViewWithTag("azplg_paysuc_iv_success"))
					.setImageDrawable(page
							.getDrawable(R.drawable.ic_failed));
		}
		// Views are looked up by tag rather than id; a tag missing from the layout gives null here
		// and a failure when its text is set below.
		PaySuccessPage.setPayAmountText(this.page, (TextView) paymentSuccessView
				.findViewWithTag("azplg_paysuc_tv_success"));
		PaySuccessPage.setButtonBar(this.page, (LinearLayout) paymentSuccessView
				.findViewWithTag("azplg_paysuc_ll_action"));
		PaySuccessPage.setOrderNoText(this.page, (TextView) paymentSuccessView
				.findViewWithTag("azplg_paysuc_tv_order"));
		PaySuccessPage.setPayStatusText(this.page, (TextView) paymentSuccessView
				.findViewWithTag("azplg_paysuc_tv_loginname"));
		PaySuccessPage.setPayTimeText(this.page, (TextView) paymentSuccessView
				.findViewWithTag("azplg_paysuc_tv_goodname"));
		PaySuccessPage.setChannelText(this.page, (TextView) paymentSuccessView
				.findViewWithTag("azplg_paysuc_tv_price"));
		PaySuccessPage.setConfirmButton(this.page, (Button) paymentSuccessView
				.findViewWithTag("azplg_paysuc_btn_return"));
		// Created and stored on every call, even when it will not be added to the screen.
		PaySuccessPage.setPopupDialog(this.page, new MarqueeTextView(page.getApplicationContext()));
		PaySuccessPage.getPayAmountText(page).setText(
				PaySuccessPage.getAmount(page));
		// Shows the order id passed to the constructor, not a value from the server reply.
		PaySuccessPage.getOrderNoText(page).setText(
				this.orderId);
		PaySuccessPage.getPayStatusText(this.page).setText(
				PaySuccessPage.getAccountName(page));
		PaySuccessPage.getPayTimeText(page).setText(
				PaySuccessPage.getProductId(page));
		PaySuccessPage.getChannelText(this.page).setText(
				PaySuccessPage.getPhoneNumber(page));
		// The scrolling text is added and the action bar shown only when the joined remark is
		// non-empty.
		if (!TextUtils.isEmpty(PaySuccessPage.getMerchantName(page))) {
			PaySuccessPage.getButtonBar(this.page).addView(
					PaySuccessPage.getPopupDialog(page));
			PaySuccessPage.getPopupDialog(this.page).setText(
					PaySuccessPage.getMerchantName(page));
			PaySuccessPage.getButtonBar(this.page).setVisibility(
					View.VISIBLE);
		}
		ViewStyles
				.applyBlueButton(PaySuccessPage.getConfirmButton(this.page),
						this.page);
		PaySuccessPage.getConfirmButton(page).setOnClickListener(
				page);
		return paymentSuccessView;
	}

	@Override
	public final View createErrorView() {
		// Builds the waiting screen from the no-content layout; nothing here depends on what
		// loadData stored.
		View loadingView = this.page
				.inflate(R.layout.no_content_layout);
		((ImageView) loadingView
				.findViewWithTag("azplg_no_content_layout_img_icon"))
				.setImageDrawable(this.page
						.getDrawable(R.drawable.img_expression_sad));
		PaySuccessPage.setTitleText(this.page, (TextView) loadingView
				.findViewWithTag("azplg_no_content_layout_txt_no_content"));
		// The title is replaced with a paying-in-progress message, whatever the layout holds.
		PaySuccessPage.getTitleText(this.page).setText("正在支付，请稍候...");
		PaySuccessPage.setContainer(this.page, (LinearLayout) loadingView
				.findViewWithTag("azplg_no_content_layout_ll_botton"));
		PaySuccessPage.getContainer(this.page).setVisibility(View.VISIBLE);
		PaySuccessPage.setRetryButton(this.page, (Button) loadingView
				.findViewWithTag("azplg_no_content_layout_btn_feedback"));
		PaySuccessPage.setBackButton(this.page, (Button) loadingView
				.findViewWithTag("azplg_no_content_layout_btn_myfeedback"));
		PaySuccessPage.getBackButton(this.page).setText("返回游戏");
		// The feedback button becomes the query-result button and the my-feedback button becomes
		// the return-to-game button; only the text and style change.
		PaySuccessPage.getRetryButton(this.page).setText("查询支付结果");
		ViewStyles
				.applyGreenButton(PaySuccessPage.getRetryButton(page), this.page);
		ViewStyles
				.applyBlueButton(PaySuccessPage.getBackButton(page), this.page);
		// Both buttons report to the page, which must tell them apart by the clicked view.
		PaySuccessPage.getRetryButton(page).setOnClickListener(
				this.page);
		PaySuccessPage.getBackButton(page).setOnClickListener(this.page);
		return loadingView;
	}
}
