/*
 * Shows the outcome of the payment order passed in the intent, and keeps the user on the page
 * until that outcome is known. onPageCreate reads the order and payment extras, then buildKey
 * creates a PageLoader. The loader's loadData fetches the result and stores it in fields,
 * createView copies those fields into the result layout, and createErrorView offers a query-again
 * button and a return button. The paymentDone flag is shared by loading, clicks and the back key:
 * each exit path is refused with a toast until it is true. Leaving reports the result through
 * sendCallback, then after a delay starts either an activity in the host package or the guide
 * screen.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import unnamed.SessionManager;
import unnamed.ParamUtil;
import unnamed.PayRequest;
import unnamed.PayStatusQuery;
import unnamed.ViewStyles;
import unnamed.RealNameChecker;
import unnamed.ReportBuilder;
import unnamed.UserInfo;

public class PaySuccessPage extends ActionBarPage {
	
	public static int defaultStatus = 0;
	/**
	 * Extra key for the payment type; the value "CARD" selects the polling branch in loadData.
	 */
	public static String payTypeKey = "paytype";
	
	/**
	 * Stays -1 until a response sets it; createView shows the success icon only for 1, and
	 * reportResult sends it as is.
	 */
	private int status = -1;
	private int displayType;
	private String cpOrderId;
	private String cpCustomInfo;
	private String remark;
	private String channelNum;
	private String orderInfo;
	private boolean couponShow = false;
	private boolean isGamePay;
	/**
	 * False while a query is running; the return buttons, the close button and the back key all
	 * refuse to leave until it is true.
	 */
	private boolean paymentDone = false;
	private String account;
	private String productName;
	private String price;
	private String statusDesc;
	private String payType;
	private String errorMessage;
	
	private TextView successText;
	private TextView orderText;
	private TextView accountText;
	private TextView productNameText;
	private TextView priceText;
	private Button returnButton;
	private MarqueeTextView remarkView;
	private LinearLayout actionLayout;
	private PageLoader pageView;
	
	private TextView noContentText;
	private LinearLayout bottomLayout;
	private Button returnGameButton;
	private Button queryButton;
	
	@Override
	public void onPageCreate(Intent intent) {
		orderInfo = intent.getStringExtra("order_info");
		isGamePay = intent.getBooleanExtra("IS_GAMEPAY", false);
		channelNum = intent.getStringExtra("channelNum");
		payType = intent.getStringExtra(payTypeKey);
		displayType = intent.getIntExtra("display", -1);
		// An empty order_info closes the page without building a loader or running the base
		// creation.
		if (TextUtils.isEmpty(orderInfo)) {
			finishPage();
		} else {
			// pageView is built before the base creation so getContentView has a loader to add;
			// orderInfo doubles as the order id shown and queried.
			buildKey(orderInfo); 
			super.onPageCreate(intent);
		}
	}

	@Override
	public void dispatchMessage(Message msg) {
	}

	@Override
	public View getContentView() {
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.addView(pageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return rootLayout;
	}
	
	private void buildKey(final String orderId) {
		pageView = new PageLoader(getMainActivityProxy()) {
			
			@Override
			public boolean loadData(View view) {
				// Card payments check the same PayStatusQuery up to six times, sleeping five
				// seconds before each check, so the worst case waits about 30 seconds inside
				// loadData.
				if("CARD".equals(payType)){//查询充值卡状态
					final PayStatusQuery payStatusQuery = new PayStatusQuery(getMainActivityProxy(), orderId);
					for(int i = 0; i < 6; i++){
						try {
							Thread.sleep(1000 * 5);
						} catch (InterruptedException e) {
						}
						// A non-200 status ends the loop at once as a failure, but sets
						// paymentDone so the user can still leave.
						if(payStatusQuery.getStatusCode() != 200){
							paymentDone = true;
							return false;
						}
						try {
							JSONObject jsonObject = (JSONObject) payStatusQuery.getResult();
							statusDesc = jsonObject.optString("statusDesc");
							account = jsonObject.optString("account");
							productName = jsonObject.optString("productName");
							price = jsonObject.optString("price");
							remark = ParamUtil.decode(jsonObject.optString("remark"));
				            status = jsonObject.optInt("status");
							couponShow = jsonObject.optBoolean("couponShow");
							cpOrderId = jsonObject.optString("cpOrderId");
							cpCustomInfo = jsonObject.optString("cpCustomInfo");
							if (couponShow) {
								showToastSafe("礼券超出金额已返还至您的账户中");
							}
							int paymentMethodNum = ParamUtil.toInt(jsonObject.optString("paymentMethodNum"));
							UserManager.getInstance(getApplicationContext()).setPaymentMethodNum(paymentMethodNum);
				            // Status 2 keeps waiting with the fields from this response; for
				            // example, statuses 2, 2, 1 return true after the third check, about
				            // 15 seconds in.
				            if (status == 2) {
				            	continue;
				            }
				        	if (!TextUtils.isEmpty(payStatusQuery.getMessage())) {
				    			showToastSafe(payStatusQuery.getMessage());
				    		}
				            paymentDone = true;
				            // The session refresh runs on its own thread five seconds later, so
				            // loadData returns without waiting for it.
				            new Thread(){
				            	public void run(){
				            		try {
				        				Thread.sleep(1000 * 5);
				        			} catch (InterruptedException e) {
				        			}
				            		SessionManager.refreshSession(getMainActivityProxy());
				            	}
				            }.start();
							return true;
						} catch (Exception e) {
							Logger.logError(e);
							paymentDone = true;
							return false;
						}
					}
					// Reached only after six responses that all had status 2; a built-in message
					// is used when the query has none.
					paymentDone = true;
					errorMessage = payStatusQuery.getMessage();
					if(TextUtils.isEmpty(errorMessage)){
						errorMessage = "由于网络原因支付结果未显示，请稍候查询";
					}
					showToastSafe(errorMessage);
					return false;
				}else{//其他支付方式
					// Other payment types make a single PayRequest with no retry, so status 2 is
					// not waited on here and is shown like any other status.
					final PayRequest payRequest = new PayRequest(getMainActivityProxy(), orderId, displayType, payType, channelNum, null);
					if (payRequest.getStatusCode() == 200) {
						try {
							JSONObject jsonObject = (JSONObject) payRequest.getResult();
							statusDesc = jsonObject.optString("statusDesc");
							account = jsonObject.optString("account");
							productName = jsonObject.optString("productName");
							price = jsonObject.optString("price");
							status = jsonObject.optInt("status");
							remark = ParamUtil.decode(jsonObject.optString("remark"));
							couponShow = jsonObject.optBoolean("couponShow");
							cpOrderId = jsonObject.optString("cpOrderId");
							cpCustomInfo = jsonObject.optString("cpCustomInfo");
							if (couponShow) {
								showToastSafe("礼券超出金额已返还至您的账户中");
							}
							int paymentMethodNum = ParamUtil.toInt(jsonObject.optString("paymentMethodNum"));
							UserManager.getInstance(getApplicationContext()).setPaymentMethodNum(paymentMethodNum);
							if (!TextUtils.isEmpty(payRequest.getMessage())) {
				    			showToastSafe(payRequest.getMessage());
				    		}
							new Thread(){
								public void run(){
									try {
										Thread.sleep(1000 * 5);
									} catch (InterruptedException e) {
									}
									SessionManager.refreshSession(getMainActivityProxy());
								}
							}.start();
						} catch (Exception e) {
							Logger.logError(e);
						}
						paymentDone = true;
						return true;
					} else {
						paymentDone = true;
						return false;
					}
				}
			}

			@Override
			public View createView() {
				// Set again here as well as in loadData, so building the result screen always
				// unblocks leaving.
				paymentDone = true;
				View successView = PaySuccessPage.this.inflate(R.layout.pay_success_ly);
				// Any status other than 1, including the initial -1, shows the failure icon.
				if (status == 1) {
					ImageView successImage = (ImageView) successView.findViewWithTag("azplg_paysuc_iv_success");
					successImage.setImageDrawable(getDrawable(R.drawable.ic_success));
				} else {
					ImageView successImage = (ImageView) successView.findViewWithTag("azplg_paysuc_iv_success");
					successImage.setImageDrawable(getDrawable(R.drawable.ic_failed));
				}
				successText = (TextView) successView.findViewWithTag("azplg_paysuc_tv_success");
				actionLayout = (LinearLayout) successView.findViewWithTag("azplg_paysuc_ll_action");
				orderText = (TextView) successView.findViewWithTag("azplg_paysuc_tv_order");
				accountText = (TextView) successView.findViewWithTag("azplg_paysuc_tv_loginname");
				productNameText = (TextView) successView.findViewWithTag("azplg_paysuc_tv_goodname");
				priceText = (TextView) successView.findViewWithTag("azplg_paysuc_tv_price");
				returnButton = (Button) successView.findViewWithTag("azplg_paysuc_btn_return");
				// The marquee view is always created but is added to the action row only when a
				// remark came back.
				remarkView = new MarqueeTextView(getApplicationContext());
				successText.setText(statusDesc);
				orderText.setText(orderId);
				accountText.setText(account);
				productNameText.setText(productName);
				priceText.setText(price);
				
				if (!TextUtils.isEmpty(remark)) {
					actionLayout.addView(remarkView);
					remarkView.setText(remark);
					actionLayout.setVisibility(View.VISIBLE);
				}
				
				ViewStyles.applyBlueButton(returnButton, PaySuccessPage.this);
				returnButton.setOnClickListener(PaySuccessPage.this);
				return successView;
			}

			@Override
			public View createErrorView() {
				View statusView = PaySuccessPage.this.inflate(R.layout.no_content_layout);
				ImageView imageView = (ImageView) statusView.findViewWithTag("azplg_no_content_layout_img_icon");
				imageView.setImageDrawable(getDrawable(R.drawable.img_expression_sad));
				noContentText = (TextView) statusView.findViewWithTag("azplg_no_content_layout_txt_no_content");
				// This screen tells the user the payment is still in progress and offers a fresh
				// query or a return to the game.
				noContentText.setText("正在支付，请稍候...");
				bottomLayout = (LinearLayout) statusView.findViewWithTag("azplg_no_content_layout_ll_botton");
				bottomLayout.setVisibility(View.VISIBLE);
				queryButton = (Button) statusView.findViewWithTag("azplg_no_content_layout_btn_feedback");
				returnGameButton = (Button) statusView.findViewWithTag("azplg_no_content_layout_btn_myfeedback");
				returnGameButton.setText("返回游戏");
				queryButton.setText("查询支付结果");
				ViewStyles.applyBlueButton(queryButton, PaySuccessPage.this);
				ViewStyles.applyBlueButton(returnGameButton, PaySuccessPage.this);
				queryButton.setOnClickListener(PaySuccessPage.this);
				returnGameButton.setOnClickListener(PaySuccessPage.this);
				return statusView;
			}
		};
		pageView.load();
	}

	@Override
	public void onClick(View v) {
		// Both return buttons share one path: report, close every page, then after 1.5 seconds
		// check real-name status on a worker.
		if (returnButton == v || returnGameButton == v) {
			if (!paymentDone) {
				showToastSafe("请等待支付完成");
				return;
			}
			reportResult();
			finishAllPage(true);
			AsyncExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						
					}
					UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getUserInfo();
					boolean hasRealName = RealNameChecker.isVerified(getMainActivityProxy(), userInfo);
					if (hasRealName) {
						getMarginForOrientation();
					} else {
						startGuideActivity(1);
					}
				}
			});
		} else if (queryButton == v) {
			// Clearing paymentDone blocks leaving again while the loader is reset and runs another
			// query.
			paymentDone = false;
			pageView.reset();
			pageView.load();
		} else if (closeButton == v) {
			if (!paymentDone) {
				showToastSafe("请等待支付完成");
				return;
			}
			if (isGamePay) {
				reportResult();
				finishAllPage(true);
				AsyncExecutor.execute(new Runnable() {
					
					@Override
					public void run() {
						SystemClock.sleep(2000);
						UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getUserInfo();
						boolean hasRealName = RealNameChecker.isVerified(getMainActivityProxy(), userInfo);
						if (hasRealName) {
							getMarginForOrientation();
						} else {
							startGuideActivity(1);
						}
					}
				});
			}
		}
		// Runs for every click except those refused by the paymentDone toast, so the base class
		// also sees these buttons.
		super.onClick(v);
	}
	
	@Override
	protected boolean interceptBackKey() {
		// The back key is consumed while a query runs; for game payments it reports and leaves
		// with a two-second delay, and otherwise the base class decides.
		if (!paymentDone) {
			showToastSafe("请等待支付完成");
			return true;
		} else if (isGamePay) {
			reportResult();
			finishAllPage(true);
			AsyncExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					SystemClock.sleep(2000);
					UserInfo userInfo = UserManager.getInstance(getApplicationContext()).getUserInfo();
					boolean hasRealName = RealNameChecker.isVerified(getMainActivityProxy(), userInfo);
					if (hasRealName) {
						getMarginForOrientation();
					} else {
						startGuideActivity(1);
					}
				}
			});
			return true;
		}
		return super.interceptBackKey();
	}
	
	/**
	 * Starts AgencyActivity in the host package with switch extras naming the real-name page,
	 * passing whether RealNameChecker requires it.
	 */
	private void getMarginForOrientation() {
		Logger.debug("----startIdentityVeriticationPage---");
		Intent intent = new Intent();
		intent.setClassName(getApplicationContext().getPackageName(), "com.priravan.sdk.middle.single.manage.AgencyActivity");
		intent.putExtra("IS_FORCE", RealNameChecker.isForceRequired());
		intent.putExtra("EXTRA_SWITCH", true);
		intent.putExtra("EXTRA_SWITCH_ACTIVITY", "REALNAME_WED_PAGE");
		getMainActivityProxy().getHostActivity().startActivity(intent);
	}
	
	/**
	 * Sends callback code 2 with the order info, game order id, custom info and status; if loading
	 * failed, status may still be -1.
	 */
	private void reportResult() {
		String data = ReportBuilder.buildPayResult(orderInfo, cpOrderId, cpCustomInfo, status);
		sendCallback(2, data);
	}

	@Override
	public String getTitleText() {
		return "安智支付中心";
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}
	
}
