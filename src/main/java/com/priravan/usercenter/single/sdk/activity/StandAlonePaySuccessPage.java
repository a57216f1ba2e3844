/*
 * Shows the result of the payment order passed in the "order_info" extra, and stops the user from
 * leaving until the result query ends. A PageLoader's loadData fills the order fields that
 * createView then displays. For "CARD" payments loadData polls the order; for other types it asks
 * once. When loading fails, createErrorView offers query and return buttons. The payFinished flag
 * is shared by the loader, the click handler and the back-key handler, and leaving is refused with
 * a toast while it is false. Leaving after a finished payment reports the result, closes all pages
 * and may later open the real-name page.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import org.json.JSONObject;

import unnamed.AsyncExecutor;
import unnamed.Logger;
import unnamed.MarqueeTextView;
import unnamed.PageLoader;
import unnamed.UserManager;
import unnamed.StringUtil;
import unnamed.UserInfo;
import unnamed.OrderInfoRequest;
import unnamed.PayResultRequest;
import unnamed.ViewStyles;
import unnamed.RealNameHelper;
import unnamed.PayResultHelper;

public class StandAlonePaySuccessPage extends ActionBarPage {

	private TextView statusText;
	private LinearLayout actionLayout;
	private TextView orderText;
	private TextView goodNameText;
	private TextView priceText;
	private Button returnButton;
	private MarqueeTextView remarkView;

	private String orderInfo;
	private String productName;
	private String price;
	/**
	 * Stays -1 until a response sets it. createView shows the success icon only for 1, so -1 and
	 * every other value show the failure icon.
	 */
	private int status = -1;
	private String statusDesc;
	private String remark;
	private String cpOrderId;
	private String cpCustomInfo;
	private boolean isGamePay;
	private String channelNum;
	private String payType;

	public static int initialStatus = 0;
	/**
	 * Extra key for the pay type; the value "CARD" switches loadData to polling.
	 */
	public static String PAY_TYPE_KEY = "paytype";

	private PageLoader contentView;

	private TextView noContentText;
	private LinearLayout bottomLayout;
	private Button returnGameButton;
	private Button queryButton;
	private int displayType;
	private boolean giftRefunded = false;
	/**
	 * Set true on every exit of loadData and in createView, and cleared by the query button. While
	 * it is false, the return, close and back actions are refused.
	 */
	private boolean payFinished = false;
	private String errorMessage;

	@Override
	public void onPageCreate(Intent intent) {
		orderInfo = intent.getStringExtra("order_info");
		isGamePay = intent.getBooleanExtra("IS_GAMEPAY", false);
		channelNum = intent.getStringExtra("channelNum");
		payType = intent.getStringExtra(PAY_TYPE_KEY);
		displayType = intent.getIntExtra("display", -1);
		if (TextUtils.isEmpty(orderInfo)) {
			finishPage();
		} else {
			// buildKey builds contentView and starts loading it before the base page is set up;
			// getContentView adds contentView, so it must exist by then. With an empty order info
			// the page finishes and none of this setup runs.
			buildKey(orderInfo);
			super.onPageCreate(intent);
		}
	}

	@Override
	public void onPageNewIntent(Intent intent) {

	}

	@Override
	public void dispatchMessage(Message msg) {

	}

	@Override
	public View getContentView() {
		LinearLayout ll = new LinearLayout(getActivity());
		ll.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		return ll;
	}

	/**
	 * The loader captures payOrder, which both requests use to find the order and createView shows
	 * as the order number.
	 */
	private void buildKey(final String payOrder) {
		contentView = new PageLoader(getMainActivityProxy()) {

			@Override
			public View createView() {
				payFinished = true;
				View view = StandAlonePaySuccessPage.this
						.inflate(R.layout.single_pay_success_ly);
				// The fields used in this view are the ones loadData copied from the last
				// response.
				if (status == 1) {
					((ImageView) view
							.findViewWithTag("single_azplg_paysuc_iv_success"))
							.setImageDrawable(getDrawable(R.drawable.ic_success));
				} else {
					((ImageView) view
							.findViewWithTag("single_azplg_paysuc_iv_success"))
							.setImageDrawable(getDrawable(R.drawable.ic_failed));
				}
				statusText = (TextView) view
						.findViewWithTag("single_azplg_paysuc_tv_success");
				actionLayout = (LinearLayout) view
						.findViewWithTag("single_azplg_paysuc_ll_action");
				orderText = (TextView) view
						.findViewWithTag("single_azplg_paysuc_tv_order");
				goodNameText = (TextView) view
						.findViewWithTag("single_azplg_paysuc_tv_goodname");
				priceText = (TextView) view
						.findViewWithTag("single_azplg_paysuc_tv_price");
				returnButton = (Button) view
						.findViewWithTag("single_azplg_paysuc_btn_return");
				remarkView = new MarqueeTextView(getApplicationContext());
				statusText.setText(statusDesc);
				orderText.setText(payOrder);
				goodNameText.setText(productName);
				priceText.setText(price);
				// The remark row is added only when the response carried a non-empty remark;
				// otherwise actionLayout keeps the visibility set in the layout.
				if (!TextUtils.isEmpty(remark)) {
					actionLayout.addView(remarkView);
					remarkView.setText(remark);
					actionLayout.setVisibility(View.VISIBLE);
				}
				ViewStyles.applyBlueButton(returnButton,
						StandAlonePaySuccessPage.this);
				returnButton.setOnClickListener(StandAlonePaySuccessPage.this);
				return view;
			}

			@Override
			public boolean loadData(View view) {
				if ("CARD".equals(payType)) {
					OrderInfoRequest getOrderInfoRequest = new OrderInfoRequest(
							getMainActivityProxy(), payOrder);
					// Each pass sleeps before it requests, so the first query comes 5 seconds
					// after loading starts, and the loop gives up after about 30 seconds if every
					// reply has status 2. An interrupt is swallowed, so an interrupted sleep just
					// makes the query come early.
					int count = 0;
					int state = 0;
					// card payments are polled up to 6 times, 5 seconds apart
					while (count < 6) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
						}
						state = getOrderInfoRequest.request();
						// Any non-200 reply ends polling at once as a failure, with no toast here.
						if (state != 200) {
							payFinished = true;
							return false;
						}
						try {
							JSONObject payOderJson = (JSONObject) getOrderInfoRequest
									.getResponseData();
							statusDesc = payOderJson
									.optString("statusDesc");
							productName = payOderJson
									.optString("productName");
							price = payOderJson.optString("price");
							remark = StringUtil
									.toDisplayText(payOderJson
											.optString("remark"));
							status = payOderJson.optInt("status");
							cpOrderId = payOderJson
									.optString("cpOrderId");
							cpCustomInfo = payOderJson
									.optString("cpCustomInfo");
							if (giftRefunded) {
								showToastSafe("礼券超出金额已返还至您的账户中");
							}
                            // paymentMethodNum arrives as a string; StringUtil.toInt converts it
                            // before it is stored on the shared UserManager.
                            int length = StringUtil.toInt(payOderJson
									.optString("paymentMethodNum"));
                            UserManager.getInstance(
									getApplicationContext())
									.setPaymentMethodNum(length);
							// status 2 means the order is still being processed
							if (status != 2) {
								// Any settled status ends polling as a successful load, so
								// createView also runs for a failed order and shows the failure
								// icon.
								if (!TextUtils.isEmpty(getOrderInfoRequest
										.getMessage())) {
									showToastSafe(getOrderInfoRequest
											.getMessage());
								}
								payFinished = true;
								return true;
							}
						} catch (Exception e) {
							// A null or non-JSON response body throws inside the block above and
							// ends polling as a failure.
							Logger.error(e);
							payFinished = true;
							return false;
						}
						count++;
					}
					// Reached only after six replies with status 2. The request's last message, or
					// a default text if it is empty, is shown as a toast.
					payFinished = true;
					errorMessage = getOrderInfoRequest.getMessage();
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = "由于网络原因支付结果未显示，请稍候查询";
					}
					showToastSafe(errorMessage);
					return false;
				} else {
					// Non-card payments pass displayType, payType and channelNum, and ask only
					// once.
					PayResultRequest bindCardsRequest = new PayResultRequest(getMainActivityProxy(), payOrder,
							displayType, payType, channelNum, null);
					int state = bindCardsRequest.request();
					// A 200 reply counts as loaded even if reading the body throws; in that case
					// the fields keep their earlier values.
					if (state == 200) {
						try {
							JSONObject payOderJson = (JSONObject) bindCardsRequest
									.getResponseData();
							statusDesc = payOderJson.optString("statusDesc");
							productName = payOderJson.optString("productName");
							price = payOderJson.optString("price");
							status = payOderJson.optInt("status");
							remark = StringUtil
									.toDisplayText(payOderJson.optString("remark"));
							cpOrderId = payOderJson.optString("cpOrderId");
							cpCustomInfo = payOderJson
									.optString("cpCustomInfo");
							if (giftRefunded) {
								showToastSafe("礼券超出金额已返还至您的账户中");
							}
                            int length = StringUtil.toInt(payOderJson
                                    .optString("paymentMethodNum"));
                            UserManager.getInstance(getApplicationContext())
                                    .setPaymentMethodNum(length);
							if (!TextUtils.isEmpty(bindCardsRequest
									.getMessage())) {
								showToastSafe(bindCardsRequest.getMessage());
							}
						} catch (Exception e) {
							Logger.error(e);
						}

						payFinished = true;
						return true;
					}
					payFinished = true;
					return false;
				}

			}

			@Override
			public View createErrorView() {
				View view = StandAlonePaySuccessPage.this
						.inflate(R.layout.no_content_layout);
				((ImageView) view
						.findViewWithTag("azplg_no_content_layout_img_icon"))
						.setImageDrawable(getDrawable(R.drawable.img_expression_sad));
				noContentText = (TextView) view
						.findViewWithTag("azplg_no_content_layout_txt_no_content");
				// The error view shows a still-paying message with query and return-to-game
				// buttons, and both buttons are wired to this page's onClick.
				noContentText.setText("正在支付，请稍候...");
				bottomLayout = (LinearLayout) view
						.findViewWithTag("azplg_no_content_layout_ll_botton");
				bottomLayout.setVisibility(View.VISIBLE);
				queryButton = (Button) view
						.findViewWithTag("azplg_no_content_layout_btn_feedback");
				returnGameButton = (Button) view
						.findViewWithTag("azplg_no_content_layout_btn_myfeedback");
				returnGameButton.setText("返回游戏");
				queryButton.setText("查询支付结果");
				ViewStyles.applyGreyButton(queryButton, StandAlonePaySuccessPage.this);
				ViewStyles.applyBlueButton(returnGameButton,
						StandAlonePaySuccessPage.this);
				queryButton.setOnClickListener(StandAlonePaySuccessPage.this);
				returnGameButton
						.setOnClickListener(StandAlonePaySuccessPage.this);
				return view;
			}
		};
		contentView.load();
	}

	@Override
	public void onClick(View v) {
		// returnButton is set only in createView and returnGameButton only in createErrorView. A
		// field that is still null never equals the clicked view.
		if (returnButton == v || returnGameButton == v) {
			if (payFinished) {
				// The result is reported first, using the fields from the last response, and then
				// every page is closed. The verification check runs later on AsyncExecutor, after
				// a 1.5 second sleep, and reads the user info current at that time.
				getMarginForOrientation();
				finishAllPage(true);
				AsyncExecutor.execute(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
						}
						UserInfo myInfo = UserManager
								.getInstance(getApplicationContext()).getUserInfo();
						if (RealNameHelper.needsVerification(
                                getMainActivityProxy(), myInfo)) {
							startIdentityVerificationPage();
						}
					}
				});
			} else {
				showToastSafe("请等待支付完成");
				return;
			}
		} else if (v == queryButton) {
			// payFinished is cleared before reloading so that leaving stays blocked while the new
			// query runs; reset clears the previous load before load starts again.
			payFinished = false;
			contentView.reset();
			contentView.load();
		} else if (v == closeButton) {
			if (payFinished) {
				if (isGamePay) {
					getMarginForOrientation();
					finishAllPage(true);
					AsyncExecutor.execute(new Runnable() {

						@Override
						public void run() {
							SystemClock.sleep(2000);
							UserInfo myInfo = UserManager
									.getInstance(getApplicationContext()).getUserInfo();
							if (RealNameHelper.needsVerification(
                                    getMainActivityProxy(), myInfo)) {
								startIdentityVerificationPage();
							}
						}
					});
				}
			} else {
				showToastSafe("请等待支付完成");
				return;
			}
		}
		// Only reached when no branch returned early, so a refused leave never reaches the base
		// handler.
		super.onClick(v);
	}

	@Override
	protected boolean interceptBackKey() {
		// Back is consumed in every case except a finished non-game payment, which goes to the
		// base handling.
		if (payFinished) {
			if (isGamePay) {
				getMarginForOrientation();
				finishAllPage(true);
				AsyncExecutor.execute(new Runnable() {

					@Override
					public void run() {
						SystemClock.sleep(2000);
						UserInfo myInfo = UserManager
								.getInstance(getApplicationContext()).getUserInfo();
						if (RealNameHelper.needsVerification(getMainActivityProxy(),
								myInfo)) {
							startIdentityVerificationPage();
						}
					}
				});
				return true;
			} else {
				return super.interceptBackKey();
			}
		} else {
			showToastSafe("请等待支付完成");
			return true;
		}
	}

	private void getMarginForOrientation() {
		// Sends callback 2 with an intent built from the order info, cpOrderId, cpCustomInfo and
		// status. Before any response arrives, status is still -1.
		sendCallback(2, PayResultHelper.buildResultIntent(orderInfo, cpOrderId,
				cpCustomInfo, status));
	}

	@Override
	public String getTitleText() {
		return "示例支付中心";
	}
	
	private void startIdentityVerificationPage(){
		Logger.debug("----startIdentityVeriticationPage---");
		// The callers run this on a background thread after all pages were closed, so the launch
		// is skipped when the main activity proxy is not available. The intent targets an activity
		// by class name in this app's package and asks it to switch to the real-name page, using
		// RealNameHelper's force flag.
		if (getMainActivityProxy().isAvailable()) {
			Intent intent = new Intent();
			intent.setClassName(getApplicationContext().getPackageName(),
					"com.priravan.sdk.middle.single.manage.AgencyActivity");
			intent.putExtra("IS_FORCE", RealNameHelper.getForceFlag());
			intent.putExtra("EXTRA_SWITCH", true);
			intent.putExtra("EXTRA_SWITCH_ACTIVITY",
					"REALNAME_WED_PAGE");
			this.getMainActivityProxy().getHostActivity().startActivity(intent);
		}
	}

}
