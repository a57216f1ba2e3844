/*
 * Lets a user buy or renew a membership card of type 1 or 2 and pay for it through a chosen
 * channel. onPageCreate reads the type from the intent and initViews binds every view by tag. The
 * PageLoader built in createContentView fetches card products and payment methods in loadData,
 * then fills up to four card slots and the pay-type list in createView. The pay button runs
 * MemberPayRequest through TaskRunner and posts the order as message 1, which hands it to
 * PayChannels. Outcomes return through onCallbackResult, onHandleMessage or onPageResult; success
 * calls jumpToResult, and the failure and cancel branches re-enable the pay button.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.PaymentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BbsUrlChecker;
import unnamed.CustomDialog;
import unnamed.Logger;
import unnamed.MemberPayRequest;
import unnamed.MemberRechargeRequest;
import unnamed.MenuEntry;
import unnamed.PageLoader;
import unnamed.PayChannels;
import unnamed.PayTypeListView;
import unnamed.PaymentViewHolder;
import unnamed.ResultJson;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.TaskRunner;
import unnamed.UserAccount;
import unnamed.ViewStyles;
import unnamed.AliPayResult;

/**
 * 会员卡充值类
 *
 */
public class PayMemberpage extends ActionBarPage{
	
	/**
	 * Card products from memberCardProducts, in response order; entry n is shown in slot n+1, and
	 * onClick looks up a card by this index.
	 */
	private List<MenuEntry> cardList;
	/**
	 * Payment methods parsed by ResultJson.parseMethodList and handed to PayTypeListView in
	 * createView.
	 */
	private List<PaymentViewHolder> payMethods;

	private LinearLayout cerPriceLayout;
	private RelativeLayout cardLayout1;
	private RelativeLayout cardLayout2;
	private RelativeLayout cardLayout3;
	private RelativeLayout cardLayout4;
	private TextView priceText1;
	private TextView priceText2;
	private TextView priceText3;
	private TextView priceText4;
	private TextView nameText1;
	private TextView nameText2;
	private TextView nameText3;
	private TextView nameText4;
	private TextView discountText1;
	private TextView discountText2;
	private TextView discountText3;
	private TextView discountText4;
	private TextView couponPriceText;
	private LinearLayout couponExplainLayout;
	private TextView couponRangeText;
	private TextView couponTimeText;
	private LinearLayout payTypeLayout1;
	private LinearLayout payTypeLayout2;
	private TextView explainText;
	private TextView morePayText;
	private ImageView morePayArrow;
	private Button payButton;

	/**
	 * Message sent once the pay request returns 200, carrying the order JSON; onHandleMessage
	 * matches it as case 1.
	 */
	private final int msgOrderCreated = 1;

	/**
	 * Message carrying a raw payment status string; onCallbackResult posts it for callback types 1
	 * and 8.
	 */
	private final int msgPayResult = 2;

	/**
	 * Set only by highlightCard; while it is null the pay button shows a toast instead of creating
	 * an order.
	 */
	private MenuEntry selectedCard;
	private PageLoader pageLoader;
	/**
	 * Coupon scope, validity text and the explanation page URL, taken from the response in
	 * loadData; each is "" if the key is absent.
	 */
	private String couponAppLimit;
	private String couponTimeLimit;
	private String explainUrl;
	public View contentView;
	private PayTypeListView payTypeView;
	private RelativeLayout morePayLayout;
	/**
	 * Count of cards whose discountsMessage is empty; when it equals 4, bindCardItem hides the
	 * badges and top lines, otherwise empty ones stay INVISIBLE so the slots keep their layout
	 * space.
	 */
	private int noDiscountCount;
	/**
	 * Outcome code passed to the result page as "display"; the success branches set it to 1, while
	 * onCallbackResult copies RESULT_CODE directly, so 4 can also reach the result page.
	 */
	private int payResultState;
	private View topLine1, topLine2, topLine3, topLine4;
	/**
	 * 1 unless the intent says otherwise; 2 selects the second membership state in jumpToResult
	 * and getPageTitle, and the value goes into both server requests.
	 */
	private int memberType;
	/**
	 * Built lazily by getVerticalMargin and set back to null by either dialog button, so the next
	 * close attempt builds a fresh dialog.
	 */
	private CustomDialog exitDialog;
	private Button sureButton;
	private Button cancelButton;

	@Override
	public void onPageCreate(Intent intent) {
		// Defaults to 1 when the intent is null or lacks the BER_TYPE extra.
		memberType = 1;
		if (intent != null) {
			memberType = intent.getIntExtra("BER_TYPE", 1);
		}
		// Views are bound before the superclass runs, because the loader and click handlers use
		// these fields directly.
		this.initViews();
		super.onPageCreate(intent);
		// Reports that the page was opened; card clicks report a separate event in selectCard.
		StatCodes.reportEvent(this.getMainActivityProxy(),
				StatCodes.eventCode151_100);
	}

	/**
	 * Finds views by tag rather than id, sets their drawables and routes the clicks of the cards,
	 * the pay button and the explanation text to onClick.
	 */
	private void initViews() {
		this.contentView = this.inflate(R.layout.azuc_pay_memberpage);
		this.cerPriceLayout = ((LinearLayout) this.contentView
				.findViewWithTag("azuc_paymenber_cerprice_all_ly"));

		// The coupon section is shown only for member type 1.
		if (memberType == 1) {
			this.cerPriceLayout.setVisibility(View.VISIBLE);
		} else {
			this.cerPriceLayout.setVisibility(View.GONE);
		}

		this.explainText = ((TextView) this.contentView.findViewWithTag("azplg_cer_exp_tv"));
		this.explainText.setOnClickListener(this);

		this.cardLayout1 = ((RelativeLayout) this.contentView
				.findViewWithTag("azplg_bercard_pay_1"));
		this.cardLayout2 = ((RelativeLayout) this.contentView
				.findViewWithTag("azplg_bercard_pay_2"));
		this.cardLayout3 = ((RelativeLayout) this.contentView
				.findViewWithTag("azplg_bercard_pay_3"));
		this.cardLayout4 = ((RelativeLayout) this.contentView
				.findViewWithTag("azplg_bercard_pay_4"));

		// Every slot starts with the normal background; highlightCard later swaps the chosen card
		// to the focused one.
		this.cardLayout1
				.setBackgroundDrawable(this
						.getDrawable(R.drawable.bg_orange_normal));
		this.cardLayout2
				.setBackgroundDrawable(this
						.getDrawable(R.drawable.bg_orange_normal));
		this.cardLayout3
				.setBackgroundDrawable(this
						.getDrawable(R.drawable.bg_orange_normal));
		this.cardLayout4
				.setBackgroundDrawable(this
						.getDrawable(R.drawable.bg_orange_normal));
		// 价格
		this.priceText1 = ((TextView) this.contentView.findViewWithTag("azplg_ber_payprice_tv_1"));
		this.priceText2 = ((TextView) this.contentView.findViewWithTag("azplg_ber_payprice_tv_2"));
		this.priceText3 = ((TextView) this.contentView.findViewWithTag("azplg_ber_payprice_tv_3"));
		this.priceText4 = ((TextView) this.contentView.findViewWithTag("azplg_ber_payprice_tv_4"));
		// 会员卡名称
		this.nameText1 = (TextView) this.contentView.findViewWithTag("azplg_ber_payname_tv_1");
		this.nameText2 = (TextView) this.contentView.findViewWithTag("azplg_ber_payname_tv_2");
		this.nameText3 = (TextView) this.contentView.findViewWithTag("azplg_ber_payname_tv_3");
		this.nameText4 = (TextView) this.contentView.findViewWithTag("azplg_ber_payname_tv_4");
		// 折扣
		this.discountText1 = ((TextView) this.contentView
				.findViewWithTag("azplg_ber_payprice_zhekou_1"));
		this.discountText2 = ((TextView) this.contentView
				.findViewWithTag("azplg_ber_payprice_zhekou_2"));
		this.discountText3 = ((TextView) this.contentView
				.findViewWithTag("azplg_ber_payprice_zhekou_3"));
		this.discountText4 = ((TextView) this.contentView
				.findViewWithTag("azplg_ber_payprice_zhekou_4"));
		
		// Top lines above each card are shown or hidden together with the discount badge in
		// bindCardItem.
		this.topLine1 = ((View) this.contentView.findViewWithTag("azplg_paymember_top1"));
		this.topLine2 = ((View) this.contentView.findViewWithTag("azplg_paymember_top2"));
		this.topLine3 = ((View) this.contentView.findViewWithTag("azplg_paymember_top3"));
		this.topLine4 = ((View) this.contentView.findViewWithTag("azplg_paymember_top4"));
		
		//折扣
		this.discountText1.setBackgroundDrawable(this
				.getDrawable(R.drawable.ic_discount));
		this.discountText2.setBackgroundDrawable(this
				.getDrawable(R.drawable.ic_discount));
		this.discountText3.setBackgroundDrawable(this
				.getDrawable(R.drawable.ic_discount));
		this.discountText4.setBackgroundDrawable(this
				.getDrawable(R.drawable.ic_discount));
		// 优惠券
		this.couponPriceText = ((TextView) this.contentView.findViewWithTag("azplg_paymenber_cerprice"));
		this.couponExplainLayout = ((LinearLayout) this.contentView
				.findViewWithTag("azplg_payber_cer_exp_ll"));
		this.couponPriceText
				.setBackgroundDrawable(this.getDrawable(R.drawable.bg_ticket01));
		this.couponExplainLayout
				.setBackgroundDrawable(this.getDrawable(R.drawable.bg_ticket02));
		//更多支付
		this.morePayLayout = ((RelativeLayout) this.contentView
				.findViewWithTag("azplg_payber_layout_rl_morepay"));
		this.couponRangeText = ((TextView) this.contentView
				.findViewWithTag("azplg_paymenber_cer_range"));
		this.couponTimeText = ((TextView) this.contentView.findViewWithTag("azplg_paymenber_cer_time"));
		this.morePayText = ((TextView) this.contentView.findViewWithTag("azplg_payber_layout_tv_more"));
		this.morePayArrow = ((ImageView) this.contentView
				.findViewWithTag("azplg_recharge_layout_more_pay"));
		this.payButton = ((Button) this.contentView.findViewWithTag("azplg_payber_layout_btn_pay"));
		
		ViewStyles.applyBlueButton(this.payButton, this);

		
		// 支付方式
		this.payTypeLayout1 = ((LinearLayout) this.contentView
				.findViewWithTag("azplg_recharge_layout_pay_type_1"));
		this.payTypeLayout2 = ((LinearLayout) this.contentView
				.findViewWithTag("azplg_recharge_layout_pay_type_2"));
		//箭头
		this.morePayArrow.setImageDrawable(this.getDrawable(R.drawable.anzhi_down_arrow_blue));

		// 注册点击
		this.cardLayout1.setOnClickListener(this);
		this.cardLayout2.setOnClickListener(this);
		this.cardLayout3.setOnClickListener(this);
		this.cardLayout4.setOnClickListener(this);
		this.payButton.setOnClickListener(this);
	}

	/**
	 * 创建会员内容
	 */
	@Override
	public View createContentView() {
		// loadData gathers the data and createView builds the screen from it; the loader itself is
		// returned as the page content and wraps contentView.
		this.pageLoader = new PageLoader(getMainActivityProxy()) {

			@Override
			public boolean loadData(View paramView) {
				MemberRechargeRequest localMemberRechargeRequest = new MemberRechargeRequest(
						PayMemberpage.this.getMainActivityProxy(),
						PayMemberpage.this.memberType);
				// Anything other than status 200 skips parsing, re-enables the pay button and
				// reports failure.
				if (200 == localMemberRechargeRequest.execute()) {
					try {
						JSONObject localJSONObject1 = (JSONObject) localMemberRechargeRequest
								.getData();
						if (localJSONObject1 == null) {
							return false;
						} else {
							// optString returns "" for missing keys, so a missing coupon or URL
							// field shows empty text instead of failing.
							String str1 = localJSONObject1
									.optString("paymentMethod");
							String str2 = localJSONObject1
									.optString("memberCardProducts");
							PayMemberpage.this.couponAppLimit = localJSONObject1
									.optString("memberCouponAppLimit");
							PayMemberpage.this.couponTimeLimit = localJSONObject1
									.optString("memberCouponTimeLimit");
							PayMemberpage.this.explainUrl = localJSONObject1
									.optString("memberExplainURL");

							// 支付列表
							PayMemberpage.this.payMethods = ResultJson
									.parseMethodList(str1);
							PayMemberpage.this.cardList = new ArrayList<MenuEntry>();
							// If memberCardProducts is missing, str2 is "" and the JSONArray
							// constructor throws JSONException, which the catch turns into a false
							// result.
							JSONArray v = new JSONArray(str2);
							// Reset before counting so a reload does not add to the previous
							// total.
							PayMemberpage.this.noDiscountCount = 0;
							if ((v != null) && (v.length() > 0)) {
								int i = 0;
								while (i < v.length()) {
									MenuEntry paymentItem = new MenuEntry();
									// Each element is read as a string and parsed again, so it
									// must be a JSON object.
									JSONObject json1 = new JSONObject(
											v.getString(i));
									paymentItem.setCardType(json1.optInt("cardType"));
									paymentItem.setCardName(json1.optString("cardName"));
									paymentItem.setCardAmount(json1
											.optString("cardAmount"));
									paymentItem.setCouponAmount(json1
											.optString("couponAmount"));
									paymentItem.setCouponPercent(json1
											.optString("couponPercent"));
									paymentItem.setDiscountsMessage(json1
											.optString("discountsMessage"));
									// Example: three cards, two with an empty discountsMessage,
									// give noDiscountCount 2; the badges then stay in place,
									// showing text on one card and hidden on two.
									if (TextUtils.isEmpty(json1
											.optString("discountsMessage"))) {
										PayMemberpage.this.noDiscountCount++;
									}
									PayMemberpage.this.cardList.add(paymentItem);
									i++;
								}
							}
							return true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}

				} else {
					PayMemberpage.this.payButton.setClickable(true);
				}
				return false;
			}

			@Override
			public View createView() {
				// Fills the coupon texts, binds each card to its slot, preselects the first card
				// and builds the pay-type list from payMethods.
				PayMemberpage.this.couponRangeText.setText(PayMemberpage.this.couponAppLimit);
				PayMemberpage.this.couponTimeText.setText(PayMemberpage.this.couponTimeLimit);
				if ((PayMemberpage.this.cardList != null)
						&& (PayMemberpage.this.cardList.size() > 0)) {
					int i = 0;
					while (i < PayMemberpage.this.cardList.size()) {
						PayMemberpage.this.bindCardItem(i);
						i++;
					}
				}
				if ((PayMemberpage.this.cardList != null)
						&& (PayMemberpage.this.cardList.size() > 0)) {
					// The first card is preselected with isFromButton false, so no click event is
					// reported for it.
					PayMemberpage.this.selectCard(((MenuEntry) PayMemberpage.this.cardList
							.get(0)).getCardType(), false);
				}
				PayMemberpage.this.payTypeView = new PayTypeListView(
						PayMemberpage.this.payTypeLayout1, PayMemberpage.this.payTypeLayout2,
						PayMemberpage.this.morePayLayout, PayMemberpage.this.payMethods,
						PayMemberpage.this);
				PayMemberpage.this.payTypeView.initPayTypes();
				return PayMemberpage.this.contentView;
			}
		};

		// Loading starts before the loader is returned.
		this.pageLoader.load();
		return this.pageLoader;
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		JSONObject localObject;
		switch (msg.what) {
		// Order response: its orderId is stored on the selected pay type's PaymentItem, which is
		// created if missing, so jumpToResult can send it as ORDERIS; the whole JSON then goes to
		// PayChannels.startPay.
		case 1:
			localObject = (JSONObject) msg.obj;
			try {
				String str1 = ((JSONObject) localObject).optString("orderId");
				if (this.payTypeView.getSelectedPayType().getPaymentItem() == null) {
					PaymentItem localPaymentItem = new PaymentItem();
					this.payTypeView.getSelectedPayType().setPaymentItem(localPaymentItem);
				}
				this.payTypeView.getSelectedPayType().getPaymentItem().setOrderNo(str1);
				PayChannels.startPay(((JSONObject) localObject), this);
			} catch (Exception e) {
				// Any failure here is only logged; the pay button keeps the state onClick left it
				// in.
				Logger.error(e);
			}
			break;
		case 2:
			// The status string is parsed as an AliPayResult; 9000 is the only status treated as
			// success, and every other status, 8000 included, just re-enables the pay button.
			AliPayResult localAliPayResult = new AliPayResult((String) msg.obj);
			localAliPayResult.parse();
			String str2 = localAliPayResult.getResultStatus();
			if (TextUtils.equals(str2, "9000")) {
				this.payResultState = 1;
				jumpToResult();
			} else if (TextUtils.equals(str2, "8000")) {
				this.payButton.setClickable(true);
			} else {
				this.payButton.setClickable(true);
			}
		}
	}

	@Override
	public boolean isCloseIntercepted() {
		// Every close attempt shows the confirm dialog and is consumed; the page finishes only
		// when the dialog's sure button is pressed.
		getVerticalMargin();
		return true;
	}

	@Override
	protected boolean isBackIntercepted() {
		// Back presses follow the same confirmation path as close.
		return this.isCloseIntercepted();
	}

	/**
	 * Builds the quit-payment dialog on first use, wiring both buttons to onClick, and reuses it
	 * until a button dismisses it.
	 */
	public void getVerticalMargin() {
		if (this.exitDialog == null) {
			View localView = this.inflate(R.layout.logout_dlog);
			TextView localTextView = (TextView) localView
					.findViewWithTag("azplg_logout_dlog_tv_content");
			localTextView.setText("您是否确认放弃本次支付？");
			this.sureButton = ((Button) localView
					.findViewWithTag("azplg_logout_dlog_btn_sure"));
			this.cancelButton = ((Button) localView
					.findViewWithTag("azplg_logout_dlog_btn_cancle"));
			this.sureButton.setOnClickListener(this);
			this.cancelButton.setOnClickListener(this);
			ViewStyles.applyGreyButton(this.cancelButton, this);
			ViewStyles.applyBlueButton(this.sureButton, this);
			this.exitDialog = new CustomDialog(this, "温馨提示", localView);
		}
		this.showDialogSafe(this.exitDialog);

	}

	/**
	 * Does nothing unless a pay type is selected; otherwise it finishes this page and opens
	 * PayMemberResultPage with the card type, order number, outcome code, pay description and
	 * channel number.
	 */
	private void jumpToResult() {
		int i = 0;
		if ((this.payTypeView != null) && (this.payTypeView.getSelectedPayType() != null)) {
			UserAccount localUserAccount = SdkPreferences.getInstance(
					getApplicationContext()).getUserInfo();
			// The member state stays 0 when there is no stored user, or when memberType is neither
			// 1 nor 2.
			if (localUserAccount != null) {
				if (memberType == 1) {
					i = localUserAccount.getMemberState();
				}
				if (memberType == 2) {
					i = localUserAccount.getSecondMemberState();
				}
			}
			this.finishPage();
			Intent localIntent = new Intent();
			localIntent.putExtra("BER_STATE", i);
			// Updates the stored user flags for this member type before the result page starts.
			SdkPreferences.getInstance(getApplicationContext())
					.updateUserFlags(1, memberType);
			localIntent.putExtra("BER_TYPE", memberType);
			localIntent.putExtra("ORDERIS", this.payTypeView.getSelectedPayType().getPaymentItem().getOrderNo());
			localIntent.putExtra("display", this.payResultState);
			localIntent.putExtra(PayMemberResultPage.payTypeKey, this.payTypeView.getSelectedPayType().getPayDesc());
			localIntent.putExtra("channelNum", this.payTypeView.getSelectedPayType().getChannelNum());
			this.startPage(PayMemberResultPage.class, localIntent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The pay button is disabled before the branches run; each branch either re-enables it or
		// leaves it disabled while a request is running.
		if (v == this.payButton) {
			if (this.selectedCard == null) {
				showToastSafe("请选择购买会员卡类型");
			} else {
				// A selected pay type that is no longer available is cleared, so the flow falls
				// into the choose-a-method toast below.
				if ((this.payTypeView.getSelectedPayType() != null) && (this.payTypeView.getSelectedPayType().isAvailable() == false)) {
					this.payTypeView.setSelectedPayType(null);
				}
				this.payButton.setClickable(false);
				if (this.payTypeView.getSelectedPayType() == null) {
					this.showToastSafe("请选择充值方式");
					this.payButton.setClickable(true);
				} else if ("CARD".equals(this.payTypeView.getSelectedPayType().getPayDesc())) {
				} else if (("WXPAY".equals(this.payTypeView.getSelectedPayType().getPayDesc()))
						&& (!BbsUrlChecker.isWeChatInstalled(this))) {
					this.payButton.setClickable(true);
				} else if (("MQPAY".equals(this.payTypeView.getSelectedPayType().getPayDesc()))
						&& (!BbsUrlChecker.isQqInstalled(this))) {
					this.showToastSafe("您尚未安装QQ，请安装后重试");
					this.payButton.setClickable(true);
				} else if (PayChannels.isSupportedChannel(this.payTypeView.getSelectedPayType().getPayDesc())) {
					// Builds the order request from the selected card type, the pay description
					// and memberType; it runs on TaskRunner, and on status 200 the order data is
					// posted as message 1.
					final MemberPayRequest memberRequest = new MemberPayRequest(
							getMainActivityProxy(), this.selectedCard.getCardType(), this.payTypeView.getSelectedPayType()
									.getPayDesc(), this.memberType);

					Runnable runnable = new Runnable() {
						 @Override
						public void run() {
							if (200 == memberRequest.execute()) {
								postMessage(1, (Object) memberRequest.getData());
							} else {
								payButton.setClickable(true);
							}
						}
					};
					TaskRunner.runInBackground(runnable);
				} else {
					this.showToastSafe("请选择充值方式");
					this.payButton.setClickable(true);
				}
			}
		} else if (v == this.cardLayout1) {
			// Slot n always uses cardList entry n-1, matching the order used by bindCardItem.
			selectCard((((MenuEntry) this.cardList.get(0)).getCardType()), true);
		} else if (v == this.cardLayout2) {
			selectCard((((MenuEntry) this.cardList.get(1)).getCardType()), true);
		} else if (v == this.cardLayout3) {
			selectCard((((MenuEntry) this.cardList.get(2)).getCardType()), true);
		} else if (v == this.cardLayout4) {
			selectCard((((MenuEntry) this.cardList.get(3)).getCardType()), true);
		} else if (v == this.sureButton) {
			// Confirming dismisses and drops the dialog, then closes the page; cancelling only
			// dismisses it.
			if (null != this.exitDialog) {
				this.exitDialog.dismiss();
				this.exitDialog = null;
			}
			this.finishPage();
		} else if (v == this.cancelButton) {
			if (this.exitDialog != null) {
				this.exitDialog.dismiss();
				this.exitDialog = null;
			}
		} else if (v == this.explainText) {
			// Opens the explanation URL that loadData read from the response.
			this.startWebPage(explainUrl, "会员说明");
		}
	}

	/**
	 * Only real card clicks report a stat event, carrying the card type; both paths then highlight
	 * the card.
	 */
	private void selectCard(int type, boolean isFromButton) {
		if (isFromButton) {
			StatCodes.reportEventWithCode(getMainActivityProxy(),
					StatCodes.eventCode151_101, type);
		}
		highlightCard(type);
	}

	@Override
	public void onCallbackResult(int type, String data) {
		switch (type) {
		case 1:
			this.postMessage(2, (Object) data);
			break;
		case 6:
			try {
				JSONObject localJSONObject = new JSONObject(data);
				int resultCode = localJSONObject.optInt("RESULT_CODE");
				String resultDesc = localJSONObject.optString("RESULT_DESC");
				this.payResultState = resultCode;
				// Codes 1 and 4 open the result page, 2 re-enables the button and shows
				// RESULT_DESC, 3 only re-enables it, and other codes do nothing.
				switch (resultCode) {
				case 1:
					jumpToResult();
					break;
				case 2:
					this.payButton.setClickable(true);
					showToastSafe(resultDesc);
					break;
				case 3:
					this.payButton.setClickable(true);
					break;
				case 4:
					jumpToResult();
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			postMessage(2, (Object) data);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定会员卡信息
	 * 
	 * @param paramInt 会员卡在列表中的位置
	 */
	@SuppressWarnings("deprecation")
	private void bindCardItem(int paramInt) {
		MenuEntry paymentItem = (MenuEntry) this.cardList.get(paramInt);
		Logger.debug("i   " + paramInt);
		Logger.debug("i  price " + paymentItem.getPrice());
		Logger.debug("i  name " + paymentItem.getCardName());
		if (paramInt == 0) {
			this.cardList.get(0).setItemView(this.cardLayout1);
			cardLayout1.setVisibility(View.VISIBLE);
			priceText1.setText(paymentItem.getPrice());
			nameText1.setText(paymentItem.getCardName());
			// Example: four cards that all lack a discount message give noDiscountCount 4, so
			// every badge and top line is removed; with any discount present, each badge gets 5dp
			// of bottom padding instead.
			if (this.noDiscountCount == 4) {
				this.topLine1.setVisibility(View.GONE);
				this.discountText1.setVisibility(View.GONE);
			} else {
				this.discountText1.setPadding(0, 0, 0, dip2px(5.0F));
				if (TextUtils.isEmpty(paymentItem.getDiscountsMessage()) == true) {
					this.discountText1.setVisibility(View.INVISIBLE);
				} else {
					this.discountText1.setVisibility(View.VISIBLE);
					this.discountText1.setText(paymentItem.getDiscountsMessage());
				}
				this.topLine1.setVisibility(View.VISIBLE);
			}
		} else if (paramInt == 1) {
			this.cardList.get(1).setItemView(this.cardLayout2);
			cardLayout2.setVisibility(View.VISIBLE);
			priceText2.setText(paymentItem.getPrice());
			nameText2.setText(paymentItem.getCardName());
			if (this.noDiscountCount == 4) {
				this.topLine2.setVisibility(View.GONE);
				this.discountText2.setVisibility(View.GONE);
			} else {
				this.discountText2.setPadding(0, 0, 0, dip2px(5.0F));
				if (TextUtils.isEmpty(paymentItem.getDiscountsMessage()) == true) {
					this.discountText2.setVisibility(View.INVISIBLE);
				} else {
					this.discountText2.setVisibility(View.VISIBLE);
					this.discountText2.setText(paymentItem.getDiscountsMessage());
				}
				this.topLine2.setVisibility(View.VISIBLE);
			}
		} else if (paramInt == 2) {
			this.cardList.get(2).setItemView(this.cardLayout3);
			cardLayout3.setVisibility(View.VISIBLE);
			priceText3.setText(paymentItem.getPrice());
			nameText3.setText(paymentItem.getCardName());
			if (this.noDiscountCount == 4) {
				this.topLine3.setVisibility(View.GONE);
				this.discountText3.setVisibility(View.GONE);
			} else {
				this.discountText3.setPadding(0, 0, 0, dip2px(5.0F));
				if (TextUtils.isEmpty(paymentItem.getDiscountsMessage()) == true) {
					this.discountText3.setVisibility(View.INVISIBLE);
				} else {
					this.discountText3.setVisibility(View.VISIBLE);
					this.discountText3.setText(paymentItem.getDiscountsMessage());
				}
				this.topLine3.setVisibility(View.VISIBLE);
			}
		} else if (paramInt == 3) {
			this.cardList.get(3).setItemView(this.cardLayout4);
			cardLayout4.setVisibility(View.VISIBLE);
			priceText4.setText(paymentItem.getPrice());
			nameText4.setText(paymentItem.getCardName());
			if (this.noDiscountCount == 4) {
				this.topLine4.setVisibility(View.GONE);
				this.discountText4.setVisibility(View.GONE);
			} else {
				this.discountText4.setPadding(0, 0, 0, dip2px(5.0F));
				if (TextUtils.isEmpty(paymentItem.getDiscountsMessage()) == true) {
					this.discountText4.setVisibility(View.INVISIBLE);
				} else {
					this.discountText4.setVisibility(View.VISIBLE);
					this.discountText4.setText(paymentItem.getDiscountsMessage());
				}
				this.topLine4.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 修改默认页面标题
	 */
	@Override
	public String getPageTitle() {
		// The title depends on the stored membership state: a state above 0 means renewal.
		UserAccount localUserAccount = SdkPreferences.getInstance(
				getApplicationContext()).getUserInfo();// 获取用户信息
		if (localUserAccount == null) {
			// With no stored user the page finishes itself and returns the open-membership title.
			this.finishPage();
			return "开通会员";
		} else if ((memberType == 2 ? localUserAccount.getSecondMemberState()
				: localUserAccount.getMemberState()) > 0) {
			return "会员续费";
		} else {
			return "开通会员";
		}
	}

	/**
	 * Checks only the first four cards, the ones with slots; the card matching the type gets the
	 * focused background, drives the coupon price text and becomes selectedCard, and the others
	 * are reset.
	 */
	private void highlightCard(int paramInt) {
		if ((this.cardList != null) && (this.cardList.size() > 0)) {
			int i = 0;
			while ((i < this.cardList.size()) && (i < 4)) {
				// If two cards share a type, both are highlighted and the later one becomes
				// selectedCard; if none matches, selectedCard keeps its old value.
				if (paramInt == ((MenuEntry) this.cardList.get(i)).getCardType()) {
					this.couponPriceText.setText(((MenuEntry) this.cardList.get(i)).getCouponPrice());
					((MenuEntry) this.cardList.get(i)).setChecked(true);
					((MenuEntry) this.cardList.get(i)).getItemView()
							.setBackgroundDrawable(
									getDrawable(R.drawable.bg_orange_focused));
					this.selectedCard = ((MenuEntry) this.cardList.get(i));
				} else {
					((MenuEntry) this.cardList.get(i)).setChecked(false);
					((MenuEntry) this.cardList.get(i)).getItemView()
							.setBackgroundDrawable(
									getDrawable(R.drawable.bg_orange_normal));
				}
				i++;
			}

		}
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, final Intent intent) {
		if (intent != null) {
			// For result code 4128, respCode "01" counts as success and returns at once; "00" sets
			// state 4 and "-1" sets state 2, and in both cases the checks below still run.
			if (resultCode == 4128) {
				Bundle localBundle2 = intent.getExtras();
				String str3 = localBundle2.getString("respCode");
				if (!TextUtils.isEmpty(str3)) {
					if ("01".equals(str3)) {
						this.payResultState = 1;
						jumpToResult();
						return;
					}
					if ("00".equals(str3)) {
						this.payResultState = 4;
						this.payButton.setClickable(true);
					}
					if ("-1".equals(str3)) {
						this.payResultState = 2;
						this.payButton.setClickable(true);
					}
				}
			}
			// pay_result is compared ignoring case; success opens the result page, fail or cancel
			// set state 4, and null or any other value changes nothing.
			String str1 = intent.getStringExtra("pay_result");
			if ((str1 != null) && (str1.equalsIgnoreCase("success"))) {
				this.payResultState = 1;
				jumpToResult();
			} else if ((str1 == null)
					|| ((!str1.equalsIgnoreCase("fail")) && (!str1
							.equalsIgnoreCase("cancel")))) {
			} else {
				this.payResultState = 4;
				this.payButton.setClickable(true);
			}

			// For request 0 with result 1, respCode 00 means success, 02 sets state 3, 01 sets
			// state 2 with a toast and 03 sets state 4.
			if ((requestCode == 0) && (resultCode == 1)) {
				Bundle localBundle1 = intent.getExtras();
				String str2 = localBundle1.getString("respCode");
				String str5 = localBundle1.getString("respMsg");
				if (str2.equals("00")) {
					this.payResultState = 1;
					jumpToResult();
				} else if (str2.equals("02")) {
					this.payResultState = 3;
					this.payButton.setClickable(true);
				} else if (str2.equals("01")) {
					this.payResultState = 2;
					this.payButton.setClickable(true);
					if (!TextUtils.isEmpty(str5)) {
						// A message about the single-payment limit is shown as a shorter fixed
						// text; any other respMsg is shown as it is.
						if (str5.contains("超出单笔限额")) {
							showToastSafe("很抱歉，单笔支付金额已达上限");
						} else {
							showToastSafe(str5 + "");
						}
					}
				} else if (str2.equals("03")) {
					this.payResultState = 4;
					this.payButton.setClickable(true);
				}
			}
		}
	}
}
