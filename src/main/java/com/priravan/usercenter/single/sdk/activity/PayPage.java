/*
 * Runs a checkout screen. It loads an order from the server and lets the user offset part of it
 * with in-app coins and selected coupons. The rest is paid through a chosen payment channel.
 * loadData fills the order fields and createView binds the widgets. Each change to coins or
 * coupons goes through refreshCouponState and then refreshPriceInfo, which recompute the shared
 * amounts and enable or disable controls and pay types. Submitting builds the PaymentItem and
 * sends it on a background thread. Results come back through onPageResult, onPageNewIntent,
 * onCallbackResult, dispatchMessage and the pending-order check in onPageResume; success opens
 * PaySuccessPage and other outcomes are reported to the server through reportPayStatus.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.single.sdk.item.PaymentItem;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncExecutor;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.MarqueeTextView;
import unnamed.PageLoader;
import unnamed.CustomDialog;
import unnamed.AppInstallChecker;
import unnamed.PayUtils;
import unnamed.ReportHelper;
import unnamed.PaymentViewHolder;
import unnamed.OrderInfoRequest;
import unnamed.PayParser;
import unnamed.PwdVerifyRequest;
import unnamed.PaySubmitRequest;
import unnamed.PayNotifyRequest;
import unnamed.UserManager;
import unnamed.ViewStyles;
import unnamed.AlipayResult;

public class PayPage extends ActionBarPage {
	/**
	 * Codes for the page's message handler: replies to the submit request, posted from the
	 * background thread, use the first, and raw Alipay-style result strings from callbacks use the
	 * second.
	 */
	private static final int MSG_PAY_RESULT = 0;
	private static final int MSG_ALIPAY_RESULT = 1;

	/**
	 * Set when the password dialog opens, so its confirm button knows whether to verify the
	 * password and open the card page, or to submit the payment directly.
	 */
	private boolean pwdForCardPay = false;
	/**
	 * Part of the order covered by coupons, in the same units as orderAmount; computed by
	 * refreshCouponState and capped so coins plus coupons never go above deductibleAmount.
	 */
	private int couponDeduct = 0;
	/**
	 * Total value of the coupons returned by CertificateListPage; zero when none are chosen.
	 */
	private int certificatePrice;
	/**
	 * Coins entered times 10, so it is in order-amount units: one coin offsets 10 units, shown as
	 * 0.1 yuan because the display divides by 100.
	 */
	private int coinAmount;
	/**
	 * Amount left for the payment channel after coins and coupons; at or below zero the pay types
	 * are cleared and disabled.
	 */
	private int remainAmount;
	/**
	 * orderAmount rounded down to a multiple of 10, the most that coins and coupons may cover; for
	 * an order of 1234 it is 1230.
	 */
	private int deductibleAmount;
	private int orderAmount;
	private int couponCount;
	private int coinBalance;
	private String productName;
	private String displayAmount;
	/**
	 * Units of the order below one coin's value (orderAmount % 10); while positive the CARD pay
	 * type is disabled.
	 */
	private int amountRemainder;
	public String cpOrderId;
	public String cpCustomInfo; // 透传字段
	private String activities;// 活动
	private String payData;
	private String payKey;
	private LinearLayout primaryPayTypeLayout;
	private LinearLayout morePayTypeLayout;
	/**
	 * Coupon ids joined by "::" as returned from the coupon list; fillPaymentItem splits them into
	 * a JSON array.
	 */
	private String certificateIds = "";
	/**
	 * Last payment outcome: 1 for success, otherwise the code last passed to reportPayStatus or
	 * received from a channel; it is also sent to PaySuccessPage as "display".
	 */
	private int payResultCode = -1;
	private PaymentItem paymentItem;
	private LinearLayout certificateLayout;
	private LinearLayout coinInputLayout;
	private RelativeLayout coinLayout;
	private TextView productNameView;
	private TextView priceView;
	private CheckBox ticketCheckBox;
	private TextView ticketCountView;
	private CheckBox coinCheckBox;
	private EditText coinInput;
	private TextView coinOffsetView;
	private TextView coinBalanceView;
	private List<PaymentViewHolder> payTypes;
	private RelativeLayout morePayLayout;
	private TextView remainPriceView;
	private Button payButton;
	private PageLoader contentView;
	/**
	 * Currently chosen pay type; null means no channel, which the pay button accepts only when
	 * nothing remains to pay.
	 */
	private PaymentViewHolder selectedPayType;
	private TextView certificateTitleView;
	private TextView forgetPwdView;
	private ImageView ticketArrowView;
	private EditText pwdInput;
	private Button pwdPayButton;
	private CustomDialog pwdDialog;
	private CustomDialog cancelDialog;
	private ScrollView scrollView;
	private LinearLayout activityLayout;
	private MarqueeTextView activityTextView;
	/**
	 * Pay type matching the one the user last used; setupPayTypes places it first and preselects
	 * it.
	 */
	private PaymentViewHolder lastPayType;
	/**
	 * Set once the user confirms abandoning, so a submit reply that arrives later does not start
	 * the channel flow.
	 */
	private boolean payAbandoned = false;
	/**
	 * Password option row of the ZFB item; it exists only when that item was inflated with the
	 * password layout, so every use checks it for null.
	 */
	private LinearLayout needPasswordLayout;
	private Button cancelButton;
	private Button sureButton;
	private boolean showZfbMm;
	private boolean showConfig;// 是否显示功能按钮

	/**
	 * Keeps the order payload and key from the intent for loadData's OrderInfoRequest, and clears
	 * the abandon flag, before the base class setup runs.
	 */
	@Override
	public void onPageCreate(Intent data) {
		paymentItem = new PaymentItem();
		payData = data.getStringExtra("PAY_DATA");
		payKey = data.getStringExtra("PAY_KEY");
		payAbandoned = false;
		super.onPageCreate(data);
	}

	/**
	 * Uses the sensor orientation unless the main activity proxy reports orientation 1, which
	 * locks the page to portrait.
	 */
	@Override
	protected int getScreenOrientation() {
		return getMainActivityProxy().getOrientation() != 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Returning false keeps the page from being finished directly; leaving goes through the
	 * abandon dialog.
	 */
	@Override
	public boolean canFinish() {
		return false;
	}

	/**
	 * Builds the abandon-payment confirmation dialog on first use and then shows it. Both of its
	 * buttons route to onClick, which dismisses the dialog and nulls the field, so the next back
	 * press builds it again.
	 */
	public void getMarginForOrientation() {
		if (cancelDialog == null) {
			View view = inflate(R.layout.logout_dlog);
			TextView msg = (TextView) view
					.findViewWithTag("azplg_logout_dlog_tv_content");
			msg.setText("您是否确认放弃本次支付？");
			sureButton = (Button) view.findViewWithTag("azplg_logout_dlog_btn_sure");
			cancelButton = (Button) view.findViewWithTag("azplg_logout_dlog_btn_cancle");
			sureButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			ViewStyles.applyGreyButton(cancelButton, this);
			ViewStyles.applyBlueButton(sureButton, this);
			cancelDialog = new CustomDialog(this, "温馨提示", view);
		}
		showDialogSafe(cancelDialog);
	}

	@Override
	protected int getSoftInputMode() {
		return 32;
	}

	/**
	 * Wraps the page in a PageLoader: loadData fetches the order, createView builds the form from
	 * the loaded fields, and load() starts that sequence.
	 */
	@Override
	public View getContentView() {
		contentView = new PageLoader(getMainActivityProxy()) {

			// Returns true only when the order request answers 200 and the order looks payable: a
			// non-negative coin balance and coupon count and a positive order amount. Any
			// exception while reading the body is logged and leaves the result false.
			@Override
			public boolean loadData(View parentView) {
				OrderInfoRequest request = new OrderInfoRequest(
						PayPage.this.getMainActivityProxy(), payData, payKey);
				int code = request.getStatusCode();
				boolean success = false;
				try {
					if (code == 200) {
						JSONObject data = (JSONObject) request.getBody();

						// Stores the VIP level and whether a pay password exists on the shared
						// user manager.
						UserManager.getInstance(PayPage.this.getApplicationContext()).setVipLevel(
								data.optInt("vip"));
						int status = data.optInt("payPwdStatus");
						if (status == 0) {
							UserManager.getInstance(PayPage.this.getApplicationContext())
									.setPayPwdSet(false);
						} else {
							UserManager.getInstance(PayPage.this.getApplicationContext()).setPayPwdSet(
									true);
						}
						showZfbMm = data.optBoolean("showZfbMM");
						showConfig = data.optBoolean("showConfig");

						cpOrderId = data.optString("cpOrderId");
						cpCustomInfo = data.optString("cpCustomInfo"); // 透传字段
						productName = data.optString("productName");
						displayAmount = data.optString("displayAmount");
						orderAmount = data.optInt("orderAmount");
						// Starts with nothing deducted, so the whole order remains. Example:
						// orderAmount 1234 gives remainder 4 and deductible 1230.
						remainAmount = orderAmount;
						amountRemainder = orderAmount % 10;
						deductibleAmount = orderAmount - amountRemainder;
						couponCount = data.optInt("couponCount");
						coinBalance = data.optInt("azb");
						paymentItem.setOrderId(data.optString("oredrId"));
						payTypes = PayParser.parsePayTypes(data
								.optString("paymentMethod"));
						activities = PayUtils.parseActivities(data
								.optString("activities"));
						if (coinBalance >= 0 && couponCount >= 0 && orderAmount > 0) {
							success = true;
						} else {
							success = false;
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				return success;
			}

			// Binds every widget by tag, wires the listeners and applies the first enabled states.
			// It reads the order fields, so it must run after loadData. It ends with setupPayTypes
			// and refreshPriceInfo, which need the bound views.
			@Override
			public View createView() {
				View view = PayPage.this.inflate(R.layout.azuc_pay);
				view.setOnClickListener(PayPage.this);
				PayPage.this.functionButton.setImageDrawable(PayPage.this.getDrawable(R.drawable.ic_more));
				PayPage.this.functionButton.setVisibility(View.VISIBLE);
				PayPage.this.functionButton.setOnClickListener(PayPage.this);
				scrollView = (ScrollView) view
						.findViewWithTag("azplg_azuc_pay_sv_slide");
				activityLayout = (LinearLayout) view
						.findViewWithTag("azplg_azuc_pay_ll_action");
				activityLayout.setBackgroundDrawable(PayPage.this.getDrawable(R.drawable.bg_service_grey));
				activityTextView = new MarqueeTextView(getContext());
				activityLayout.addView(activityTextView);

				View cardPay = view
						.findViewWithTag("azplg_azuc_pay_ll_btn");
				cardPay.setOnClickListener(PayPage.this);
				certificateTitleView = (TextView) view
						.findViewWithTag("azplg_azuc_pay_cer_title");

				ImageView morePayImg = (ImageView) view
						.findViewWithTag("azplg_azuc_pay_more_pay");
				morePayImg
						.setImageDrawable(PayPage.this.getDrawable(R.drawable.anzhi_down_arrow_blue));
				ticketArrowView = (ImageView) view.findViewWithTag("azplg_azuc_pay_iv_ticket");
				ticketArrowView.setImageDrawable(PayPage.this.getDrawable(R.drawable.anzhi_arrow_right));

				View line1 = view.findViewWithTag("azplg_pay_line_view_1");
				line1.setBackgroundDrawable(PayPage.this.getDrawable(R.drawable.bg_service_grey));

				productNameView = (TextView) view.findViewWithTag("azplg_azuc_pay_tv_name");

				productNameView = (TextView) view.findViewWithTag("azplg_azuc_pay_tv_name");
				priceView = (TextView) view.findViewWithTag("azplg_pay_tv_price");
				ticketCheckBox = (CheckBox) view
						.findViewWithTag("azplg_pay_cb_anzhi_ticket");
				ticketCountView = (TextView) view.findViewWithTag("azplg_pay_tv_ticketmun");
				coinCheckBox = (CheckBox) view.findViewWithTag("azplg_pay_chk_cion");
				coinInput = (EditText) view.findViewWithTag("azplg_pay_ed_coin_num");
				coinOffsetView = (TextView) view
						.findViewWithTag("azplg_pay_tv_coin_offset");
				remainPriceView = (TextView) view
						.findViewWithTag("azplg_pay_pay_remain_price");
				morePayLayout = (RelativeLayout) view
						.findViewWithTag("azplg_pay_rl_morepay");

				coinBalanceView = (TextView) view.findViewWithTag("azplg_pay_tv_azb_num");

				coinInputLayout = (LinearLayout) view.findViewWithTag("azplg_pay_ll_cercoin");
				payButton = (Button) view.findViewWithTag("azplg_pay_btn_pay");
				coinLayout = (RelativeLayout) view.findViewWithTag("azplg_pay_rl_cion");
				productNameView.setText(productName);
				priceView.setText(displayAmount);
				// The ticket box has no button drawable and is disabled for the user.
				// refreshCouponState checks and unchecks it in code, and its listener re-enables
				// the coupon row whenever it becomes checked.
				ticketCheckBox.setButtonDrawable(null);
				Drawable drawableRight = PayPage.this.getDrawable(R.drawable.bg_check_sel);
				drawableRight.setBounds(0, 0, PayPage.this.dip2px((float) 13),
						PayPage.this.dip2px((float) 13));
				ticketCheckBox.setCompoundDrawables(null, null, drawableRight, null);
				ticketCheckBox.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
				ticketCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							enableTicketOptions();
						}
					}
				});
				ticketCheckBox.setEnabled(false);
				ticketCountView.setText(Html.fromHtml(buildTicketCountHtml(couponCount)));
				coinBalanceView.setTextColor(PayPage.this.getColorStateList(R.drawable.color_c6));
				coinCheckBox.setButtonDrawable(null);
				Drawable drawableRight2 = PayPage.this.getDrawable(R.drawable.bg_check_sel);
				drawableRight2.setBounds(0, 0, PayPage.this.dip2px((float) 13),
						PayPage.this.dip2px((float) 13));
				coinCheckBox.setCompoundDrawables(null, null, drawableRight2, null);
				coinCheckBox.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
				// Coin input edits reach onTextChangedById and onTextChangedAfter through the base
				// class text watcher.
				coinInput.addTextChangedListener(PayPage.this.textWatcher);
				coinInput.setBackgroundDrawable(PayPage.this.getDrawable(R.drawable.bg_input));
				morePayLayout.setOnClickListener(PayPage.this);
				primaryPayTypeLayout = (LinearLayout) view
						.findViewWithTag("azplg_azuc_pay_pay_type_1");
				morePayTypeLayout = (LinearLayout) view
						.findViewWithTag("azplg_azuc_pay_pay_type_2");
				payButton.setOnClickListener(PayPage.this);
				certificateLayout = (LinearLayout) view.findViewWithTag("azplg_azuc_pay_ll_cer");
				certificateLayout.setOnClickListener(PayPage.this);
				certificateLayout.setBackgroundDrawable(PayPage.this.getDrawable(R.drawable.bg_grid_item));
				certificateLayout.setDuplicateParentStateEnabled(false);
				coinBalanceView.setOnClickListener(PayPage.this);
				coinBalanceView.setText(new StringBuilder().append("可用").append(coinBalance)
						.append("星云币").toString());

				ViewStyles.applyProxyBlueButton(payButton, PayPage.this.getMainActivityProxy());
				// 不能使用
				if (coinBalance == 0) {
					coinLayout.setVisibility(View.GONE);
				}
				if (couponCount == 0) {
					certificateLayout.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(activities)) {
					activityLayout.setVisibility(View.VISIBLE);
					activityTextView.setText(activities);
				} else {
					activityLayout.setVisibility(View.GONE);
				}

				// 订单金额小于0.1元时禁用抵扣
				if (orderAmount < 10) {
					disableCoinControls();
					disableTicketOptions();
				}
				if (showConfig) {
					PayPage.this.functionButton.setVisibility(View.VISIBLE);
				} else {
					PayPage.this.functionButton.setVisibility(View.GONE);
				}
				// Checking the coin box prefills the largest usable coin amount; unchecking it
				// clears the amount and hides the input.
				coinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							applyCoinAmount();
						} else {
							clearCoinAmount();
						}
					}
				});
				// Pay type rows must exist before refreshPriceInfo, because it enables or clears
				// them based on the remaining amount.
				setupPayTypes();
				refreshPriceInfo();
				return view;
			}

		};
		contentView.load();
		return contentView;
	}

	/**
	 * Handles a redirect back into the page that carries a URL. On a background thread it posts
	 * the URL with status 6 and the selected channel to the server. Only a 200 reply with
	 * mmPayResult 1 counts as success; both outcomes clear PayUtils.waitingPayResult, and a
	 * non-200 reply does nothing.
	 */
	@Override
	public void onPageNewIntent(Intent intent) {
		String url = intent.getDataString();
		if (!TextUtils.isEmpty(url)) {
			String typeCode = null;
			String channelNum = null;
			if (selectedPayType != null) {
				typeCode = selectedPayType.getPayTypeCode();
				channelNum = selectedPayType.getChannelNum();
			}
			final PayNotifyRequest request = new PayNotifyRequest(
					getMainActivityProxy(), paymentItem.getOrderId(), 6, typeCode, channelNum,
					url);
			AsyncExecutor.execute(new Runnable() {

				@Override
				public void run() {
					int code = request.getStatusCode();
					JSONObject data = (JSONObject) request.getBody();
					if (code == 200 && data != null) {
						int payStatus = data.optInt("mmPayResult");
						if (payStatus == 1) {
							PayUtils.waitingPayResult = false;
							payResultCode = 1;
							gotoPaySuccess();
						} else {
							PayUtils.waitingPayResult = false;
							showToastSafe("支付失败");
						}
					}
				}
			});
		}
	}

	/**
	 * Request code 4096 is the coupon list started from the coupon row. Any other result comes
	 * from a channel and is read from the pay_result extra or, for request 0 with result 1, from
	 * respCode and respMsg.
	 */
	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4096) {
			if (data != null) {
				certificatePrice = data.getIntExtra("CER_PRICE", 0);
				certificateIds = data.getStringExtra("CER_ID");
			} else {
				// Returning without data drops the coupon selection.
				certificatePrice = 0;
				certificateIds = "";
			}
			// Coupons that cover the whole order leave nothing for coins or a channel, so coins
			// are disabled and pay types cleared; otherwise both are re-enabled. Example: an order
			// of 1234 with coupons worth 1500 disables coins.
			if (certificatePrice >= orderAmount) {
				disableCoinControls();
				resetPayTypes();
			} else {
				enableCoinControls();
				updatePayTypeStates();
			}
			// Coupons must be recomputed before prices, since refreshPriceInfo reads couponDeduct.
			refreshCouponState();
			refreshPriceInfo();
			return;
		}
		if (data != null) {
			String payResult = data.getStringExtra("pay_result");
			if (payResult != null && payResult.equalsIgnoreCase("success")) {
				payResultCode = 1;
				gotoPaySuccess();
			} else if (payResult != null && payResult.equalsIgnoreCase("cancel")) {
				reportPayStatus(3, payResult);
				payButton.setClickable(true);
			} else if (payResult != null && payResult.equalsIgnoreCase("fail")) {
				payButton.setClickable(true);
				reportPayStatus(2, payResult);
			} else if (!(requestCode == 0 && resultCode == 1)) {
				payButton.setClickable(true);
				reportPayStatus(2, payResult);
			}
			// respCode "00" succeeds, "02" reports cancel (3), "01" reports failure (2) with a
			// toast, and "03" reports 4. The toast uses a shorter text for the single-payment
			// limit message. Every non-success code re-enables the pay button.
			if (requestCode == 0 && resultCode == 1) {
				String respCode = data.getExtras().getString("respCode");
				String respMsg = data.getExtras().getString("respMsg");
				if (respCode.equals("00")) {// 支付成功
					payResultCode = 1;
					gotoPaySuccess();
				} else {
					if (respCode.equals("02")) {// 取消支付
						reportPayStatus(3, payResult);
					}
					if (respCode.equals("01")) { // 支付失败
						reportPayStatus(2, payResult);
						if (!TextUtils.isEmpty(respMsg)) {
							if (respMsg.contains("超出单笔限额")) {
								showToastSafe("很抱歉，单笔支付金额已达上限");
							} else {
								showToastSafe("" + respMsg);
							}
						}
					}
					if (respCode.equals("03")) {// 支付异常
						reportPayStatus(4, payResult);
					}
					payButton.setClickable(true);
				}
			}
		}
	}

	/**
	 * Records the outcome code and tells the server about it in the background, with the order id
	 * and the selected channel if there is one; the reply is not read. Call sites use 2 for
	 * failure, 3 for cancel, 4 for an unclear result and 5 for abandoning.
	 */
	private void reportPayStatus(int type, String data) {
		payResultCode = type;
		String typeCode = null;
		String channelNum = null;
		if (selectedPayType != null) {
			typeCode = selectedPayType.getPayTypeCode();
			channelNum = selectedPayType.getChannelNum();
		}
		final PayNotifyRequest request = new PayNotifyRequest(
				getMainActivityProxy(), paymentItem.getOrderId(), payResultCode, typeCode, channelNum, 0,
				data);
		AsyncExecutor.execute(new Runnable() {

			@Override
			public void run() {
				request.getStatusCode();
			}
		});
	}

	/**
	 * Works out how much coupon value is used after coins, then checks or unchecks the read-only
	 * ticket box to match. Example: deductible 1230, coins 1000 and coupons 500 give couponDeduct
	 * 230; coins of 1230 give 0 and the coupon row is disabled.
	 */
	private void refreshCouponState() {
		if (coinAmount >= deductibleAmount) {// 代币抵扣金额不小于可抵扣金额
			couponDeduct = 0;
			disableTicketOptions();
		} else {
			if (coinAmount + certificatePrice >= deductibleAmount) {
				couponDeduct = deductibleAmount - coinAmount;
			} else {
				couponDeduct = certificatePrice;
			}
		}
		// Checking the box fires its listener, which re-enables the coupon row.
		if (couponDeduct > 0) {
			ticketCheckBox.setChecked(true);
		} else {
			ticketCheckBox.setChecked(false);
		}
	}

	/**
	 * Builds the styled count text, with the count in the accent colour before the grey label.
	 */
	private String buildTicketCountHtml(int count) {
		String html = String.format("<font color=\"#1ebaff\">%s</font>  <font color=\"#494949\">可用</font>",
				new Object[] { count + "张" });
		return html;
	}

	/**
	 * Opens the success page with the order id, the current payResultCode and, when a channel was
	 * chosen, its type code and channel number; callers set payResultCode first.
	 */
	private void gotoPaySuccess() {
		Intent intent = new Intent();
		intent.putExtra("order_info", paymentItem.getOrderId());
		intent.putExtra("IS_GAMEPAY", true);
		intent.putExtra("display", payResultCode);
		if (selectedPayType != null) {
			intent.putExtra(PaySuccessPage.KEY_PAY_TYPE, selectedPayType.getPayTypeCode());
			intent.putExtra("channelNum", selectedPayType.getChannelNum());
		}
		startPage(PaySuccessPage.class, intent);
	}

	/**
	 * Recomputes coinAmount from the input only while the coin box is checked. Empty input or a
	 * leading zero leaves it at 0, and text that does not parse also leaves 0 and shows a toast.
	 * Example: "25" gives 250. When unchecked it returns 0 without touching coinAmount, which
	 * clearCoinAmount resets instead.
	 */
	private int readCoinAmount() {
		if (coinCheckBox.isChecked()) {
			coinAmount = 0;
			String amount = coinInput.getText().toString();
			if (TextUtils.isEmpty(amount) || amount.startsWith("0")) {
			} else {
				try {
					coinAmount = Integer.valueOf(amount).intValue() * 10;
				} catch (NumberFormatException e) {
					showToastSafe("请输入正确金额");
				}
			}
			return coinAmount;
		} else {
			return 0;
		}
	}

	/**
	 * After each edit of the coin input it rereads coins, then coupons, then prices. It marks the
	 * field with the prompt background while the coins exceed the order or the balance. Example:
	 * with 30 coins available, entering 40 gives 400, above 300, so the limit toast appears. Other
	 * ids go to the base class.
	 */
	@Override
	protected void onTextChangedById(int id, CharSequence s) {

		switch (id) {
		case R.id.ed_coin_num:
			readCoinAmount();
			refreshCouponState();
			refreshPriceInfo();
			try {
				if (this.coinAmount > this.orderAmount) {
					showToastSafe("星云币金额大于订单金额，请重新输入");
					resetPayTypes();
					coinInput.setBackgroundDrawable(getDrawable(R.drawable.ic_prompt));
				}
				if (this.coinAmount > this.coinBalance * 10) {
					showToastSafe("您本次最多可使用" + this.coinBalance + "星云币");
					coinInput.setBackgroundDrawable(getDrawable(R.drawable.ic_prompt));
				}
				if (this.coinAmount <= this.orderAmount && this.coinAmount <= this.coinBalance * 10) {
					coinInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
				}
			} catch (Exception e) {
				showToastSafe("请输入正确金额");
			}
			break;
		default:
			super.onTextChangedById(id, s);
		}
	}

	/**
	 * Clears input that begins with "0", so a leading zero never stays in the field.
	 */
	@Override
	public void onTextChangedAfter(Editable s) {
		if (coinInput.getText().toString().startsWith("0")) {
			coinInput.setText("");
		}
	}

	/**
	 * Leaves a checked coin box alone, so the user can still uncheck it and get the coins back.
	 */
	private void disableCoinControls() {
		if (!coinCheckBox.isChecked()) {
			coinCheckBox.setEnabled(false);
			coinBalanceView.setEnabled(false);
			coinBalanceView.setTextColor(-3355958);
		}
	}

	/**
	 * Re-enables coin controls only when the user has a positive coin balance.
	 */
	private void enableCoinControls() {
		if (coinBalance > 0) {
			coinBalanceView.setEnabled(true);
			coinBalanceView.setClickable(true);
			coinBalanceView.setTextColor(-11974327);
			coinCheckBox.setEnabled(true);
		}
	}

	/**
	 * When the order has no sub-coin remainder or nothing remains to pay, it drops the selection,
	 * greys out every pay type and makes it unclickable, and hides the password row. Otherwise it
	 * falls back to updatePayTypeStates.
	 */
	private void resetPayTypes() {
		if (amountRemainder == 0 || remainAmount <= 0) {
			if (payTypes == null || payTypes.size() == 0) {
				return;
			} else {
				selectedPayType = null;
				for (PaymentViewHolder item : payTypes) {
					item.getRadioButton().setChecked(false);
					item.getItemContainer().setClickable(false);
					item.getNameView().setEnabled(false);
					item.getIconView().setEnabled(false);
					if (item.getPwdCheckBox() != null && needPasswordLayout != null) {
						needPasswordLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			updatePayTypeStates();
		}

	}

	/**
	 * Makes every pay type clickable except CARD while amountRemainder is positive; it does not
	 * change the current selection.
	 */
	private void updatePayTypeStates() {
		if (payTypes == null || payTypes.size() == 0) {
			return;
		} else {
			for (PaymentViewHolder item : payTypes) {
				if (amountRemainder > 0 && "CARD".equals(item.getPayTypeCode())) {
					item.getItemContainer().setClickable(false);
					item.getNameView().setEnabled(false);
					item.getIconView().setEnabled(false);
				} else {
					item.getItemContainer().setClickable(true);
					item.getIconView().setEnabled(true);
					item.getNameView().setEnabled(true);
				}
			}
		}
	}

	/**
	 * Acts only when coupons exist. While coupons are in use it shows the deducted value in yuan
	 * (couponDeduct / 100), otherwise the available count. Example: couponDeduct 230 shows 2.3元.
	 */
	private void enableTicketOptions() {
		if (couponCount > 0) {
			certificateLayout.setClickable(true);
			certificateTitleView.setTextColor(-11974327);
			certificateTitleView.setEnabled(true);
			certificateTitleView.setClickable(true);
			if (couponDeduct > 0) {
				String html = String
						.format("<font color=\"#494949\">已抵用</font> <font color=\"#1ebaff\">%s</font>",
								new Object[] { (float) couponDeduct / 100.0F + "元" });
				ticketCountView.setText(Html.fromHtml(html));
			} else {
				ticketCountView.setText(Html.fromHtml(buildTicketCountHtml(couponCount)));
			}
			ticketArrowView.setImageDrawable(getDrawable(R.drawable.anzhi_arrow_right));
		}
	}

	/**
	 * Like disableCoinControls, it keeps the row active while the ticket box is checked.
	 */
	private void disableTicketOptions() {
		if (!ticketCheckBox.isChecked()) {
			certificateLayout.setClickable(false);
			certificateTitleView.setTextColor(-3355958);
			certificateTitleView.setEnabled(false);
			ticketCountView.setText("可用" + couponCount + "张");
			ticketCountView.setTextColor(-3355958);
			ticketArrowView.setImageDrawable(getDrawable(R.drawable.ic_arrow_right));
		}
	}

	/**
	 * Recomputes the remaining amount from coinAmount and couponDeduct, so refreshCouponState must
	 * run before it. It then updates the labels and the enabled state of pay types, coins and
	 * coupons.
	 */
	private void refreshPriceInfo() {
		remainAmount = orderAmount - coinAmount - couponDeduct;
		String desc;
		String coinStr = coinInput.getText().toString();
		if (TextUtils.isEmpty(coinStr)) {
			desc = "0元";
		} else {
			// Up to 10000 units the float division is shown. Above that, a "0" is appended to the
			// typed coin count and a dot is put before its last two digits, keeping one decimal.
			// Example: "1500" becomes "15000" and displays 150.0元.
			if (coinAmount <= 10000) {
				desc = (float) coinAmount / 100.0F + "元";
			} else {
				coinStr += "0";
				desc = coinStr.substring(0, coinStr.length() - 2) + "."
						+ coinStr.substring(coinStr.length() - 2, -1
								+ coinStr.length()) + "元";
			}
		}
		coinOffsetView.setText(desc);
		if (remainAmount > 0) {
			remainPriceView.setText((float) remainAmount / 100.0F + "元");
		} else {
			remainPriceView.setText("0元");
		}
		// With nothing left to pay the channels are cleared; below 10 units no more coins or
		// coupons can apply, so both are disabled.
		if (remainAmount <= 0) {
			resetPayTypes();
		} else {
			updatePayTypeStates();
		}
		if (remainAmount >= 10) {
			enableCoinControls();
			enableTicketOptions();
		} else {
			disableCoinControls();
			disableTicketOptions();
		}

		// The coupon label is rewritten here as well; with no coupon in use, the row is disabled
		// unless coupons exist and at least 10 units remain.
		if (couponDeduct > 0) {
			String html = String
					.format("<font color=\"#494949\">已抵用</font> <font color=\"#1ebaff\">%s</font>",
							new Object[] { (float) couponDeduct / 100.0F + "元" });
			ticketCountView.setText(Html.fromHtml(html));
		} else {
			ticketCountView.setText(Html.fromHtml(buildTicketCountHtml(couponCount)));
			if (couponCount != 0 && remainAmount >= 10) {
				;
			} else {
				disableTicketOptions();
			}
		}
	}

	/**
	 * Swaps the balance label for the input and prefills the most coins that fit: what coupons
	 * leave of deductibleAmount, capped at the balance times 10. Example: deductible 1230,
	 * couponDeduct 0 and a balance of 50 give 500, and the input shows 50.
	 */
	private void applyCoinAmount() {
		coinBalanceView.setVisibility(View.GONE);
		coinInputLayout.setVisibility(View.VISIBLE);
		int coinConsume = deductibleAmount - couponDeduct;
		if (coinConsume == 0) {
			coinAmount = 0;
		}
		if (coinConsume >= coinBalance * 10) {
			coinAmount = coinBalance * 10;
		} else {
			coinAmount = coinConsume;
		}
		// Warns when part of the order is below one coin's value and so must go through a channel.
		if (amountRemainder > 0) {
			showToastSafe("星云币与礼券支付金额必须大于0.1元，小于0.1元请使用第三方支付");
		}
		coinInput.setText("" + coinAmount / 10);
		refreshCouponState();
		refreshPriceInfo();
	}

	/**
	 * Hides the keyboard and the input, zeroes the coins and refreshes, which can give back to
	 * coupons the share that coins had taken.
	 */
	private void clearCoinAmount() {
		closeInput();
		coinBalanceView.setVisibility(View.VISIBLE);
		coinInputLayout.setVisibility(View.GONE);
		coinAmount = 0;
		refreshCouponState();
		refreshPriceInfo();
	}

	/**
	 * Shows the red tip only when the pay type has benefit text.
	 */
	private void bindPayTypeLabel(PaymentViewHolder item) {
		if (StringUtils.isEmpty(item.getBenefitText())) {
			item.getTipView().setVisibility(View.GONE);
		} else {
			item.getTipView().setVisibility(View.VISIBLE);
			item.getTipView().setText(item.getBenefitText());
		}
	}

	/**
	 * Inflates a row for each pay type, using the password-option layout for ZFB when the server
	 * allowed it. If the last-used type is offered, its row goes into the primary layout and is
	 * selected, and the others go into the more layout. Otherwise the first three go into the
	 * primary layout and the rest behind the more toggle, with nothing preselected.
	 */
	protected void setupPayTypes() {
		primaryPayTypeLayout.setVisibility(View.VISIBLE);
		int payType = UserManager.getInstance(getApplicationContext()).getLastPayType();
		if (payType != -1 && PayUtils.containsPayType(payType, payTypes)) {
			if (payTypes == null || payTypes.size() == 0) {
				return;
			}
			for (PaymentViewHolder item : payTypes) {
				View view = null;
				if (showZfbMm && item.getPayTypeCode().equals("ZFB")) {
					view = inflate(R.layout.mmpaytype);
					needPasswordLayout = (LinearLayout) view
							.findViewWithTag("azplg_paytype_ll_is_need_password");
					needPasswordLayout.setVisibility(View.VISIBLE);
					needPasswordLayout.setOnClickListener(this);
					item.setPwdCheckBox((CheckBox) view
							.findViewWithTag("azplg_paytype_rb_is_need_password"));
					item.getPwdCheckBox().setButtonDrawable(
							getDrawable(R.drawable.checkboxmul_bg));
					item.getPwdCheckBox().setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Saves the password choice on the user manager, and the row's
									// checkbox is restored from it when the row is built.
									UserManager.getInstance(getApplicationContext())
										.setNeedPassword(isChecked);

								}
							});
					item.getPwdCheckBox().setChecked(UserManager.getInstance(getApplicationContext())
							.isNeedPassword());
					updatePasswordOptionVisibility();
				} else {
					view = inflate(R.layout.paytype);
				}
				view.setOnClickListener(this);
				view.setDuplicateParentStateEnabled(false);
				item.setBenefitView((TextView) view
						.findViewWithTag("azplg_paytype_tv_benefit"));
				item.setIconView((ImageView) view
						.findViewWithTag("azplg_paytype_pay_icon"));
				item.getIconView()
				        .setImageDrawable(PayUtils.loadPayTypeIcon(item.getPayTypeCode(), this));
				item.setNameView((TextView) view
						.findViewWithTag("azplg_paytype_tv_paytype"));
				item.getNameView().setText(item.getPayTypeName());
				item.getNameView()
						.setTextColor(getColorStateList(R.drawable.color_c6));
				item.setRadioButton((RadioButton) view
						.findViewWithTag("azplg_paytype_rb_paytype"));
				item.getRadioButton().setButtonDrawable(
						getDrawable(R.drawable.bg_check));
				// The radio is disabled and unfocusable; row clicks handled in onClick drive the
				// selection.
				item.getRadioButton().setEnabled(false);
				item.getRadioButton().setFocusable(false);
				item.getRadioButton().setFocusableInTouchMode(false);
				item.getTipView().setBackgroundDrawable(
						getDrawable(R.drawable.ic_pay_red));
				item.setLineView((View) view
						.findViewWithTag("azplg_paytype_line"));
				item.setItemView(view);
				bindPayTypeLabel(item);
				// CARD starts out unusable when the order has a sub-coin remainder.
				if (amountRemainder > 0 && "CARD".equals(item.getPayTypeCode())) {
					item.getRadioButton().setChecked(false);
					item.getItemContainer().setClickable(false);
					item.getNameView().setEnabled(false);
					item.getIconView().setEnabled(false);
				}
				if (PayUtils.getPayTypeId(item.getPayTypeCode()) == payType) {
					primaryPayTypeLayout.addView(view);
					lastPayType = item;
				} else {
					morePayTypeLayout.addView(view);
				}
			}
			selectPayType(lastPayType);
		} else {
			// The more toggle is shown, and the extra list hidden, when there are more than three
			// types.
			if (payTypes == null || payTypes.size() > 3) {
				morePayLayout.setVisibility(View.VISIBLE);
				morePayTypeLayout.setVisibility(View.GONE);
			} else {
				morePayLayout.setVisibility(View.GONE);
			}
			if (payTypes == null || payTypes.size() == 0) {
				return;
			}
			int index = 0;
			for (PaymentViewHolder item : payTypes) {
				View view = null;
				if (showZfbMm && item.getPayTypeCode().equals("ZFB")) {
					view = inflate(R.layout.mmpaytype);
					needPasswordLayout = (LinearLayout) view
							.findViewWithTag("azplg_paytype_ll_is_need_password");
					needPasswordLayout.setVisibility(View.VISIBLE);
					needPasswordLayout.setOnClickListener(this);
					item.setPwdCheckBox((CheckBox) view
							.findViewWithTag("azplg_paytype_rb_is_need_password"));
					item.getPwdCheckBox().setButtonDrawable(
							getDrawable(R.drawable.checkboxmul_bg));
					item.getPwdCheckBox().setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									UserManager.getInstance(getApplicationContext())
										.setNeedPassword(isChecked);
								}
							});
					item.getPwdCheckBox().setChecked(UserManager.getInstance(getApplicationContext())
							.isNeedPassword());
				} else {
					view = inflate(R.layout.paytype);
				}
				updatePasswordOptionVisibility();
				view.setOnClickListener(this);
				view.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
				view.setDuplicateParentStateEnabled(false);
				item.setItemView(view);
				item.setBenefitView((TextView) view
						.findViewWithTag("azplg_paytype_tv_benefit"));
				item.setIconView((ImageView) view
						.findViewWithTag("azplg_paytype_pay_icon"));
				item.getIconView()
		        		.setImageDrawable(PayUtils.loadPayTypeIcon(item.getPayTypeCode(), this));
				item.setNameView((TextView) view
						.findViewWithTag("azplg_paytype_tv_paytype"));
				item.getNameView().setText(item.getPayTypeName());
				item.getNameView()
						.setTextColor(getColorStateList(R.drawable.color_c6));
				item.setRadioButton((RadioButton) view
						.findViewWithTag("azplg_paytype_rb_paytype"));
				item.getRadioButton().setButtonDrawable(
						getDrawable(R.drawable.bg_check));
				item.getRadioButton().setEnabled(false);
				item.getRadioButton().setFocusable(false);
				item.getRadioButton().setFocusableInTouchMode(false);
				item.getTipView().setBackgroundDrawable(
						getDrawable(R.drawable.ic_pay_red));
				item.setItemView(view);
				item.setLineView((View) view
						.findViewWithTag("azplg_paytype_line"));
				bindPayTypeLabel(item);
				if (amountRemainder > 0 && "CARD".equals(item.getPayTypeCode())) {
					disableCardPayType(item);
				}
				// The first three rows go into the primary layout, the rest into the hidden extra
				// list.
				if (index++ < 3) {
					primaryPayTypeLayout.addView(view);
				} else {
					morePayTypeLayout.addView(view);
				}
			}
		}
	}

	/**
	 * True for a non-null item whose code is ZFB.
	 */
	private boolean isZfbPayType(PaymentViewHolder item) {
		if (item == null) {
			return false;
		} else {
			return item.getPayTypeCode().equals("ZFB");
		}
	}

	/**
	 * Greys out and unchecks the item, marks it unselectable and drops it if it is the selected
	 * type.
	 */
	private void disableCardPayType(PaymentViewHolder item) {
		if (item != null) {
			item.getRadioButton().setChecked(false);
			item.getItemContainer().setClickable(false);
			item.getNameView().setEnabled(false);
			item.getIconView().setEnabled(false);
			item.setSelectable(false);
			if (item == selectedPayType) {
				selectedPayType = null;
			}
		}
	}

	/**
	 * Handles the posted messages. A submit reply updates the order id and channel number, then
	 * PayUtils.handlePayResponse starts the channel flow. For an Alipay-style result, status 9000
	 * counts as success, 6001 reports cancel, 4000 shows the memo and reports failure, and 8000 or
	 * anything else reports 4.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_PAY_RESULT:
			JSONObject data = (JSONObject) msg.obj;
			paymentItem.setOrderId(data.optString("orderId"));
			if (selectedPayType != null) {
				selectedPayType.setChannelNum(data.optString("channelNum"));
			}
			PayUtils.handlePayResponse(data, this);
			break;
		case MSG_ALIPAY_RESULT:
			AlipayResult alipayResult = new AlipayResult((String) msg.obj);
			String resultInfo = alipayResult.getMemo();
			String resultStatus = alipayResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				payResultCode = 1;
				gotoPaySuccess();
			} else {
				payButton.setClickable(true);
				if (TextUtils.equals(resultStatus, "8000")) {
					reportPayStatus(4, resultStatus);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					reportPayStatus(3, resultStatus);
				} else if (TextUtils.equals(resultStatus, "4000")) {
					showToastSafe(resultInfo);
					reportPayStatus(2, resultStatus);
				} else {
					reportPayStatus(4, resultStatus);
				}
			}
			break;
		}
	}

	@Override
	public String getTitleText() {
		return "星云支付中心";
	}

	/**
	 * Re-enables the pay button on return from a channel. A pending order id held by PayUtils is
	 * queried once, since the id is cleared before its answer is acted on. SUCCESS opens the
	 * success page, NOTPAY, CLOSED and PAYERROR report failure (2), and anything else reports 4.
	 */
	@Override
	public void onPageResume() {
		super.onPageResume();
		if (payButton != null) {
			payButton.setClickable(true);
		}
		if (!TextUtils.isEmpty(PayUtils.pendingOrderId)) {
			CheckOderManager manager = new CheckOderManager();
			manager.checkState(getActivity(), PayUtils.pendingOrderId,
					new CheckOderManager.QueryPayListener() {

						@Override
						public void getPayState(String resultStatus) {
							PayUtils.pendingOrderId = null;
							if ("SUCCESS".equalsIgnoreCase(resultStatus)) {
								payResultCode = 1;
								gotoPaySuccess();
							} else {
								if ("NOTPAY".equalsIgnoreCase(resultStatus)) {
									payResultCode = 2;
								} else if ("CLOSED"
										.equalsIgnoreCase(resultStatus)) {
									payResultCode = 2;
								} else if ("PAYERROR"
										.equalsIgnoreCase(resultStatus)) {
									payResultCode = 2;
								} else {
									payResultCode = 4;
								}
								reportPayStatus(payResultCode, resultStatus);

							}
						}
					});
		}
	}

	/**
	 * Back is always consumed: it opens the abandon dialog instead of leaving.
	 */
	@Override
	public boolean isBackIntercepted() {
		getMarginForOrientation();
		return true;
	}

	@Override
	protected boolean interceptBackKey() {
		return this.isBackIntercepted();
	}

	/**
	 * Dispatches clicks by view id; ids not listed are treated as pay type rows or their radios
	 * and select the matching type.
	 */
	@Override
	public void onClick(View parent) {
		super.onClick(parent);
		switch (parent.getId()) {
		case R.id.btn_cancle:
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}
			break;
		// Confirming reports status 5, sends callback 6 with a result key built from the order ids
		// and -1, then finishes the page.
		case R.id.btn_sure:
			if (cancelDialog != null) {
				cancelDialog.dismiss();
				cancelDialog = null;
			}
			payAbandoned = true;
			reportPayStatus(5, null);
			sendCallback(6, PayParser.buildResultKey(
					this.paymentItem != null ? this.paymentItem.getOrderId() : null, cpOrderId, cpCustomInfo, -1));
			finishPage();
			break;
		case R.id.iv_function:
			Intent intent = new Intent();
			intent.putExtra("FINISHALL", false);
			startPage(MmChangePage.class, intent);
			break;
		case R.id.ll_is_need_password:
			if (selectedPayType != null && selectedPayType.getPwdCheckBox() != null) {
				selectedPayType.getPwdCheckBox().setChecked(
						!selectedPayType.getPwdCheckBox().isChecked());
			}
			break;
		// The pay button stays unclickable while the checks run and is re-enabled on each early
		// exit, so a second tap cannot submit again meanwhile.
		case R.id.btn_pay:  //支付
			ReportHelper.report(getMainActivityProxy(), ReportHelper.ACTION_PAY);
			// A selected type that is no longer available counts as no selection.
			if (selectedPayType != null && !selectedPayType.isAvailable()) {
				selectedPayType = null;
			}
			payButton.setClickable(false);
			fillPaymentItem();
			if (TextUtils.isEmpty(paymentItem.getOrderId())) {
				showToastSafe("支付异常");
				payButton.setClickable(true);
				break;
			} else {
				if (selectedPayType != null) {
					if ("WXPAY".equals(selectedPayType.getPayTypeCode())
							&& !AppInstallChecker.isWxInstalled(this)) {
						payButton.setClickable(true);
						break;
					}
					if ("MQPAY".equals(selectedPayType.getPayTypeCode())
							&& !AppInstallChecker.isQqInstalled(this)) {
						showToastSafe("您尚未安装QQ，请安装后重试");
						payButton.setClickable(true);
						break;
					}
				}

				if (coinAmount > orderAmount) {
					showToastSafe("星云币金额大于订单金额，请重新输入");
					payButton.setClickable(true);
					break;
				} else if (coinAmount > coinBalance * 10) {
					showToastSafe("您本次最多可使用" + coinBalance + "星云币");
					payButton.setClickable(true);
					break;
				} else {
					// Without a channel, the payment may go ahead only when coins and coupons
					// cover the whole order.
					if (remainAmount > 0 && selectedPayType == null) {
						showToastSafe("请选择支付方式");
						scrollView.fullScroll(130);
						payButton.setClickable(true);
						break;
					} else {
						// CARD opens the card page, after password verification when the dialog is
						// needed. Other channels submit now, or after the dialog's confirm.
						if (selectedPayType != null && selectedPayType.getPayTypeCode().equals("CARD")) {
							if (!showPayPwdDialog(true)) {
								Intent extra = new Intent();
								extra.putExtra("PAY_TYPE", 1);
								extra.putExtra("PAY_ITEM", paymentItem);
								startPage(PayCardPage.class, extra);
							}
							payButton.setClickable(true);
							break;
						}
						if (!showPayPwdDialog(false)) {
							submitPayment();
						}
						break;
					}
				}
			}
		case R.id.rl_morepay:
			ReportHelper.report(getMainActivityProxy(), ReportHelper.ACTION_MORE_PAY);
			morePayLayout.setVisibility(View.GONE);
			morePayTypeLayout.setVisibility(View.VISIBLE);
			break;
		// Opens the coupon list with the deductible cap and the current selection; the answer
		// returns with request code 4096 in onPageResult.
		case R.id.ll_cer:
			closeInput();
			Intent intent2 = new Intent();
			intent2.putExtra("TYPE_CODE", 1);
			intent2.putExtra("TYPE_PRICE", deductibleAmount);
			intent2.putExtra("TYPE_CER_PRICE", certificatePrice);
			intent2.putExtra("TYPE_SELED_ID", certificateIds);
			startPageForResult(CertificateListPage.class, intent2, 4096);
			break;
		case R.id.tv_azb_num:   //代币
			coinCheckBox.setChecked(!coinCheckBox.isChecked());
			break;
		case R.id.forget_paypwd:
			closeInput();
			pwdDialog.dismiss();
			Intent intent1 = new Intent();
			intent1.putExtra("TITLE", "重置支付密码");
			intent1.putExtra("paypwdType", 0);
			startPage(CheckTelPage.class, intent1);
			break;
		// The dialog confirm saves the password on the payment item, then either verifies it for
		// the card page or dismisses the dialog and submits.
		case R.id.btn_pwd_pay:
			String pwd = pwdInput.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				showToastSafe("请输入支付密码");
			} else {
				paymentItem.setPayPassword(pwd);
				closeInput();
				if (pwdForCardPay) {
					verifyPayPassword();
					payButton.setClickable(true);
				} else {
					pwdDialog.dismiss();
					payButton.setClickable(true);
					submitPayment();
					pwdInput.setText("");
				}
			}
			break;
		default:
			if (payTypes != null && payTypes.size() != 0) {
				closeInput();
				for (PaymentViewHolder item : payTypes) {
					if (parent == item.getRadioButton()
							|| parent == item.getItemContainer()) {
						selectPayType(item);
					}
				}
			}
			break;
		}
	}

	/**
	 * Checks the entered password on a background thread and opens the card page on 200. Any other
	 * code except -1 shows the server message or a default. The dialog is dismissed and the field
	 * cleared at once, without waiting for the answer.
	 */
	private void verifyPayPassword() {
		final PwdVerifyRequest request = new PwdVerifyRequest(
				getMainActivityProxy(), pwdInput.getText().toString());
		AsyncExecutor.execute(new Runnable() {

			@Override
			public void run() {
				int code = request.getStatusCode();
				if (code == 200) {
					Intent intent = new Intent();
					intent.putExtra("PAY_TYPE", 1);
					intent.putExtra("PAY_ITEM", paymentItem);
					startPage(PayCardPage.class, intent);
				} else if (code != -1) {
					String message = request.getMessage();
					if (TextUtils.isEmpty(message)) {
						message = "支付密码错误";
					}
					showToastSafe(message);
				}
			}
		});
		closeInput();
		pwdDialog.dismiss();
		pwdInput.setText("");
	}

	/**
	 * Asks for the pay password only when the user has one and coins are in use; the dialog is
	 * built once and reused. Returns whether it was shown, so callers go on with the payment
	 * themselves when it was not.
	 */
	private boolean showPayPwdDialog(boolean isCardPay) {
		boolean showDialog = false;
		if (UserManager.getInstance(getApplicationContext()).getUserInfo().hasPayPassword()
				&& coinCheckBox.isChecked() && coinAmount > 0) {
			pwdForCardPay = isCardPay;
			if (pwdDialog == null) {
				View view = inflate(R.layout.pay_pwd_dialog);
				forgetPwdView = (TextView) view
						.findViewWithTag("azplg_pay_pwd_dialog_forget_paypwd");
				pwdInput = (EditText) view
						.findViewWithTag("azplg_pay_pwd_dialog_ed_pwd");
				pwdInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
				pwdPayButton = (Button) view
						.findViewWithTag("azplg_pay_pwd_dialog_btn_pwd_pay");
				forgetPwdView.setOnClickListener(this);
				pwdPayButton.setOnClickListener(this);
				ViewStyles.applyBlueButton(pwdPayButton, this);
				pwdDialog = new CustomDialog(this, "安全验证", view, true);
				pwdDialog.setCancelable(false);
			}
			payButton.setClickable(true);
			pwdDialog.show();
			showDialog = true;
			// Focuses the password field and opens the keyboard only on API level 14 or higher.
			if (Build.VERSION.SDK_INT >= 14) {
				pwdInput.setFocusable(true);
				pwdInput.setFocusableInTouchMode(true);
				pwdInput.requestFocus();
				showSoftInput(pwdInput);
			}
		}
		return showDialog;
	}

	/**
	 * Unchecks every other item by id, records the choice and updates the password row; it does
	 * nothing when there are no pay types.
	 */
	private void selectPayType(PaymentViewHolder item) {
		if (payTypes != null && payTypes.size() != 0) {
			for (PaymentViewHolder other : payTypes) {
				if (other.getId() != item.getId()) {
					other.getRadioButton().setChecked(false);
				}
			}
			selectedPayType = item;
			item.getRadioButton().setChecked(true);
			updatePasswordOptionVisibility();
		}
	}

	/**
	 * Shows the password row only while ZFB is selected.
	 */
	private void updatePasswordOptionVisibility() {
		if (needPasswordLayout != null) {
			if (isZfbPayType(selectedPayType)) {
				needPasswordLayout.setVisibility(View.VISIBLE);
			} else {
				needPasswordLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the current amounts into the payment item: the remaining amount, the coin count
	 * (coinAmount / 10) and the coupon share. Coupon ids "11::12" become the JSON array
	 * ["11","12"], and with none the field is empty. For ZFB the pay mode is "ZFB_MM" when the
	 * password box is checked, otherwise empty.
	 */
	private void fillPaymentItem() {
		paymentItem.setCouponIds(null);
		paymentItem.setAmount(remainAmount);
		paymentItem.setCoinValue(coinAmount / 10);
		paymentItem.setCouponDeduct(couponDeduct);
		if (!TextUtils.isEmpty(certificateIds)) {
			String[] splitCoupons = certificateIds.split("::");
			JSONArray json = new JSONArray();
			for (String coupon : splitCoupons) {
				json.put(coupon);
			}
			paymentItem.setCouponIds(json.toString());
		} else {
			paymentItem.setCouponIds("");
		}
		if (selectedPayType != null && selectedPayType.getPayTypeCode().equals("ZFB")) {
			if (selectedPayType.getPwdCheckBox() != null
					&& selectedPayType.getPwdCheckBox().isChecked()) {
				paymentItem.setPayMode("ZFB_MM");
			} else {
				paymentItem.setPayMode("");
			}
		}
	}

	/**
	 * Sends the payment item with the selected type code, or null, on a background thread while a
	 * loading dialog is shown.
	 */
	private void submitPayment() {
		showLoadingDialog(true);
		String paytype = selectedPayType != null ? selectedPayType.getPayTypeCode() : null;
		final PaySubmitRequest request = new PaySubmitRequest(
				getMainActivityProxy(), paymentItem, paytype);
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int code = request.getStatusCode();
				if (code == 200) {
					dismissLoadingDialog();
					try {
						JSONObject json = (JSONObject) request.getBody();
						// With no channel, coins and coupons paid everything, so success is shown
						// at once. With a channel, nothing happens after abandoning; ZFB with
						// pluginType 3 counts as immediate success, and other replies go to
						// dispatchMessage on the page's handler.
						if (selectedPayType != null) {
							if (!payAbandoned) {
								int from = json.optInt("pluginType");
								if (selectedPayType.getPayTypeCode().equals("ZFB")
										&& from == 3) {
									if (selectedPayType != null) {
										selectedPayType.setChannelNum(json
												.optString("channelNum"));
									}
									paymentItem.setOrderId(json.optString("orderId"));
									payResultCode = 1;
									gotoPaySuccess();
								} else {
									sendMessage(MSG_PAY_RESULT, json);
								}
							}
						} else {
							paymentItem.setOrderId(json.optString("orderId"));
							payResultCode = 1;
							gotoPaySuccess();
						}
					} catch (Exception e) {
						Logger.error(e);
						payButton.setClickable(true);
						reportPayStatus(2, null);
						showToastSafe("支付失败");
					}
				} else {
					dismissLoadingDialog();
					payButton.setClickable(true);
					String message = request.getMessage();
					if (TextUtils.isEmpty(message)) {
						message = "支付失败";
					}
					showToastSafe(message);
				}
			}

		});
	}

	/**
	 * Types 1 and 8 carry an Alipay-style result string and go to dispatchMessage. Type 6 carries
	 * JSON whose RESULT_CODE is stored: 1 and 4 open the success page, 2 reports failure and shows
	 * RESULT_DESC, and 3 reports the cancel. JSON that does not parse is only printed.
	 */
	@Override
	public void onCallbackResult(int type, String result) {
		switch (type) {
		case 1:
			sendMessage(MSG_ALIPAY_RESULT, (Object) result);
			break;
		case 6:
			try {
				JSONObject json = new JSONObject(result);
				int payResult = json.optInt("RESULT_CODE");
				String message = json.optString("RESULT_DESC");
				payResultCode = payResult;
				switch (payResult) {
				case 1:
					gotoPaySuccess();
					break;
				case 2:
					payButton.setClickable(true);
					reportPayStatus(payResult, null);
					showToastSafe(message);
					break;
				case 3:
					// 放弃支付
					reportPayStatus(payResult, null);
					payButton.setClickable(true);
					break;
				case 4:
					gotoPaySuccess();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			sendMessage(MSG_ALIPAY_RESULT, (Object) result);
			break;
		}
	}

}
