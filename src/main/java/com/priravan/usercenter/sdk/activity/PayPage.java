/*
 * Drives an in-game checkout screen. It loads an order from the server, lets the user offset the
 * amount with in-app coins and coupons, and has them pick a payment channel before submitting.
 * When the screen is created, the PageLoader fetches order data and builds the views. From then
 * on, each change to coins, coupons or channel goes through refreshCertDeduct and refreshAmounts,
 * which recompute payAmount and enable or disable the related rows. A pay click checks the input,
 * may ask for a pay password, and then submits through ConsumePayRequest. Results come back
 * through onPageResult, onHandleMessage, onCallbackResult, onPageNewIntent and onPageResume. Each
 * of these either opens PaySuccessPage with payResult or reports the status to the server.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConsumePayRequest;
import unnamed.CustomDialog;
import unnamed.BbsUrlChecker;
import unnamed.AliPayResult;
import unnamed.MarqueeTextView;
import unnamed.OrderConsumeRequest;
import unnamed.PageLoader;
import unnamed.PaymentViewHolder;
import unnamed.PayChannels;
import unnamed.ReportPayResultRequest;
import unnamed.ResultJson;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.StringUtils;
import unnamed.TaskRunner;
import unnamed.Logger;
import unnamed.ValidatePayPasswordRequest;
import unnamed.ViewStyles;

public class PayPage extends ActionBarPage {
    /**
     * Static accessors give other classes in the package access to this page's private state.
     * Several names do not match the field they touch, so go by the body. For example, getCerId
     * and getLastPayResult both return productName.
     */
    public static String getPayData(PayPage page) { return page.payData; }
    public static String getPayKey(PayPage page) { return page.payKey; }
    public static PaymentItem getPaymentItem(PayPage page) { return page.paymentItem; }
    public static PaymentViewHolder getSelectedPayType(PayPage page) { return page.selectedType; }
    public static boolean isPayCancelled(PayPage page) { return page.payCancelled; }
    public static int getPayResultCode(PayPage page) { return page.payResult; }
    /**
     * setPayResultCode and setPayResultSuccess both write the same payResult field that
     * openResultPage forwards as "display".
     */
    public static void setPayResultCode(PayPage page, int result) { page.payResult = result; }
    public static void setPayResultSuccess(PayPage page, int result) { page.payResult = result; }
    public static void setNeedPasswordEnabled(PayPage page, boolean show) { page.showZfbMm = show; }
    public static boolean isPasswordVerified(PayPage page) { return page.showConfig; }
    public static void setPasswordVerified(PayPage page, boolean show) { page.showConfig = show; }
    /**
     * getCerId/setCerId and getLastPayResult/setLastPayResult all read or write productName, the
     * label shown in nameView.
     */
    public static String getCerId(PayPage page) { return page.productName; }
    public static void setCerId(PayPage page, String name) { page.productName = name; }
    public static String getLastPayResult(PayPage page) { return page.productName; }
    public static void setLastPayResult(PayPage page, String name) { page.productName = name; }
    /**
     * getPayToken and setPayToken read and write displayAmount, the server-formatted price string
     * shown in priceView.
     */
    public static String getPayToken(PayPage page) { return page.displayAmount; }
    public static void setPayToken(PayPage page, String amount) { page.displayAmount = amount; }
    public static int getOrderAmount(PayPage page) { return page.orderAmount; }
    public static void setOrderAmount(PayPage page, int amount) { page.orderAmount = amount; }
    /**
     * getRemainAmount and setRemainAmount touch payAmount, the amount left after coin and coupon
     * deductions.
     */
    public static int getRemainAmount(PayPage page) { return page.payAmount; }
    public static void setRemainAmount(PayPage page, int amount) { page.payAmount = amount; }
    /**
     * getCardLimit and getSpecialAmount, with their setters, all work on orderRemainder, the
     * orderAmount % 10 part.
     */
    public static int getCardLimit(PayPage page) { return page.orderRemainder; }
    public static void setCardLimit(PayPage page, int amount) { page.orderRemainder = amount; }
    public static int getSpecialAmount(PayPage page) { return page.orderRemainder; }
    public static void setSpecialAmount(PayPage page, int amount) { page.orderRemainder = amount; }
    /**
     * setCouponLimit and setPayableAmount both write roundedAmount, which caps what coins and
     * coupons may cover.
     */
    public static void setCouponLimit(PayPage page, int amount) { page.roundedAmount = amount; }
    public static void setPayableAmount(PayPage page, int amount) { page.roundedAmount = amount; }
    /**
     * The Cer* and Cert* count accessors both map to couponCount, and the coin balance and
     * max-coin accessors below both map to azbCount.
     */
    public static int getCerCount(PayPage page) { return page.couponCount; }
    public static void setCerCount(PayPage page, int count) { page.couponCount = count; }
    public static int getCertCount(PayPage page) { return page.couponCount; }
    public static void setCertCount(PayPage page, int count) { page.couponCount = count; }
    public static int getCoinBalance(PayPage page) { return page.azbCount; }
    public static void setCoinBalance(PayPage page, int count) { page.azbCount = count; }
    public static int getMaxAzbCoin(PayPage page) { return page.azbCount; }
    public static void setMaxAzbCoin(PayPage page, int count) { page.azbCount = count; }
    public static void setPayTypes(PayPage page, List payTypes) { page.payTypes = payTypes; }
    /**
     * getReturnUrl and getPayExtra both return activitiesText, the joined activity notice shown in
     * the marquee.
     */
    public static String getReturnUrl(PayPage page) { return page.activitiesText; }
    public static void setReturnUrl(PayPage page, String text) { page.activitiesText = text; }
    public static String getPayExtra(PayPage page) { return page.activitiesText; }
    public static void setPayExtra(PayPage page, String text) { page.activitiesText = text; }
    public static void setPayScrollView(PayPage page, ScrollView view) { page.scrollView = view; }
    public static void setPageScroll(PayPage page, ScrollView view) { page.scrollView = view; }
    public static LinearLayout getPayTypeContainer(PayPage page) { return page.actionLayout; }
    public static void setPayTypeContainer(PayPage page, LinearLayout layout) { page.actionLayout = layout; }
    /**
     * getDataLoader and getPayTypeTab both return noticeView, the marquee added into actionLayout
     * by createView.
     */
    public static MarqueeTextView getDataLoader(PayPage page) { return page.noticeView; }
    public static void setDataLoader(PayPage page, MarqueeTextView view) { page.noticeView = view; }
    public static MarqueeTextView getPayTypeTab(PayPage page) { return page.noticeView; }
    public static void setPayTypeTab(PayPage page, MarqueeTextView view) { page.noticeView = view; }
    public static void setCerLabel(PayPage page, TextView view) { page.certTitleView = view; }
    public static void setCertEntryView(PayPage page, TextView view) { page.certTitleView = view; }
    public static ImageView getCerArrowIcon(PayPage page) { return page.ticketArrow; }
    public static void setCerArrowIcon(PayPage page, ImageView view) { page.ticketArrow = view; }
    public static ImageView getCertArrow(PayPage page) { return page.ticketArrow; }
    public static void setCertArrow(PayPage page, ImageView view) { page.ticketArrow = view; }
    /**
     * getTitleView and getCertTitleView both return nameView, the product name label, not
     * certTitleView.
     */
    public static TextView getTitleView(PayPage page) { return page.nameView; }
    public static void setTitleView(PayPage page, TextView view) { page.nameView = view; }
    public static TextView getCertTitleView(PayPage page) { return page.nameView; }
    public static void setCertTitleView(PayPage page, TextView view) { page.nameView = view; }
    /**
     * getSubtitleView and getCertCountView both return priceView, which shows displayAmount.
     */
    public static TextView getSubtitleView(PayPage page) { return page.priceView; }
    public static void setSubtitleView(PayPage page, TextView view) { page.priceView = view; }
    public static TextView getCertCountView(PayPage page) { return page.priceView; }
    public static void setCertCountView(PayPage page, TextView view) { page.priceView = view; }
    public static CheckBox getCerCheckBox(PayPage page) { return page.ticketCheck; }
    public static void setCerCheckBox(PayPage page, CheckBox box) { page.ticketCheck = box; }
    public static CheckBox getCertCheckBox(PayPage page) { return page.ticketCheck; }
    public static void setCertCheckBox(PayPage page, CheckBox box) { page.ticketCheck = box; }
    public static TextView getCerInfoText(PayPage page) { return page.certDeductView; }
    public static void setCerInfoText(PayPage page, TextView view) { page.certDeductView = view; }
    public static TextView getCertInfoView(PayPage page) { return page.certDeductView; }
    public static void setCertInfoView(PayPage page, TextView view) { page.certDeductView = view; }
    public static CheckBox getAzbCheckBox(PayPage page) { return page.coinCheck; }
    public static void setAzbCheckBox(PayPage page, CheckBox box) { page.coinCheck = box; }
    public static EditText getCoinInput(PayPage page) { return page.coinNumEdit; }
    public static void setCoinInput(PayPage page, EditText view) { page.coinNumEdit = view; }
    public static EditText getAzbInput(PayPage page) { return page.coinNumEdit; }
    public static void setAzbInput(PayPage page, EditText view) { page.coinNumEdit = view; }
    /**
     * setAmountText and setAzbAmountView both set coinOffsetView, which refreshAmounts fills with
     * the coin deduction.
     */
    public static void setAmountText(PayPage page, TextView view) { page.coinOffsetView = view; }
    public static void setAzbAmountView(PayPage page, TextView view) { page.coinOffsetView = view; }
    public static void setRemainText(PayPage page, TextView view) { page.remainPriceView = view; }
    public static TextView getRemainAmountView(PayPage page) { return page.remainPriceView; }
    public static void setRemainAmountView(PayPage page, TextView view) { page.remainPriceView = view; }
    public static RelativeLayout getMorePayLayout(PayPage page) { return page.moreRowLayout; }
    public static void setMorePayLayout(PayPage page, RelativeLayout layout) { page.moreRowLayout = layout; }
    public static TextView getCoinEntryView(PayPage page) { return page.azbNumView; }
    public static void setCoinEntryView(PayPage page, TextView view) { page.azbNumView = view; }
    public static TextView getAzbHintView(PayPage page) { return page.azbNumView; }
    public static void setAzbHintView(PayPage page, TextView view) { page.azbNumView = view; }
    /**
     * setPayAmountLayout and setBalanceLayout both set cerCoinLayout, the coin-entry block that
     * applyCoinBalance shows and clearCoinBalance hides.
     */
    public static void setPayAmountLayout(PayPage page, LinearLayout layout) { page.cerCoinLayout = layout; }
    public static void setBalanceLayout(PayPage page, LinearLayout layout) { page.cerCoinLayout = layout; }
    public static Button getPayButton(PayPage page) { return page.payButton; }
    public static void setPayButton(PayPage page, Button button) { page.payButton = button; }
    public static RelativeLayout getCoinRowLayout(PayPage page) { return page.coinLayout; }
    public static void setCoinRowLayout(PayPage page, RelativeLayout layout) { page.coinLayout = layout; }
    public static void setFeeLayout(PayPage page, RelativeLayout layout) { page.coinLayout = layout; }
    public static void setPrimaryTypeContainer(PayPage page, LinearLayout layout) { page.payTypeLayout1 = layout; }
    public static void setTopPayTypeLayout(PayPage page, LinearLayout layout) { page.payTypeLayout1 = layout; }
    public static void setMoreTypeContainer(PayPage page, LinearLayout layout) { page.payTypeLayout2 = layout; }
    public static void setMorePayTypeLayout(PayPage page, LinearLayout layout) { page.payTypeLayout2 = layout; }
    public static LinearLayout getCerLayout(PayPage page) { return page.certLayout; }
    public static void setCerLayout(PayPage page, LinearLayout layout) { page.certLayout = layout; }
    public static LinearLayout getCertLayout(PayPage page) { return page.certLayout; }
    public static void setCertLayout(PayPage page, LinearLayout layout) { page.certLayout = layout; }
    public static ImageView getFunctionButton(PayPage page) { return page.functionButton; }
    public static TextWatcher getTextWatcher(PayPage page) { return page.textWatcher; }
    /**
     * formatCerText and formatCertCount both build the same HTML "N 张 可用" hint that Html.fromHtml
     * renders in certDeductView.
     */
    public static String formatCerText(PayPage page, int count) { return page.buildCouponHint(count); }
    public static String formatCertCount(PayPage page, int count) { return page.buildCouponHint(count); }
    public static void invokeDisableCoinEntry(PayPage page) { page.hideCoinInput(); }
    public static void runDisableAzbInput(PayPage page) { page.hideCoinInput(); }
    public static void runEnableAzbInput(PayPage page) { page.enableCoinInput(); }
    public static void invokeEnableCerArea(PayPage page) { page.showCertDeduct(); }
    public static void runEnableCertRow(PayPage page) { page.showCertDeduct(); }
    public static void invokeDisableCerArea(PayPage page) { page.disableCert(); }
    public static void runDisableCertRow(PayPage page) { page.disableCert(); }
    /**
     * Unlike hideCoinInput and disableCert, these two hide whole rows directly, with no check-box
     * guard.
     */
    public static void hideCertLayout(PayPage page) { page.certLayout.setVisibility(View.GONE); }
    public static void hideFeeLayout(PayPage page) { page.coinLayout.setVisibility(View.GONE); }
    public static void invokeApplyFullCoin(PayPage page) { page.applyCoinBalance(); }
    public static void applyMaxAzb(PayPage page) { page.applyCoinBalance(); }
    public static void invokeCancelCoinInput(PayPage page) { page.clearCoinBalance(); }
    public static void resetAzbInput(PayPage page) { page.clearCoinBalance(); }
    public static void invokeRefreshAmounts(PayPage page) { page.refreshAmounts(); }
    public static void runRecalcAmounts(PayPage page) { page.refreshAmounts(); }
    public static void invokeBuildPayTypes(PayPage page) { page.buildPayTypeViews(); }
    public static void invokeStartSuccessPage(PayPage page) { page.openResultPage(); }
    public static void launchSuccessPage(PayPage page) { page.openResultPage(); }
    /**
     * handlePayState both stores the status in payResult and reports it to the server through
     * reportPayStatus.
     */
    public static void handlePayState(PayPage page, int result, String message) { page.reportPayStatus(result, message); }

    /**
     * Wraps the load-then-build cycle. createContentView returns it as the page's content view.
     */
    private PageLoader payLoader;
    private TextView nameView;
    private TextView priceView;
    private CheckBox ticketCheck;
    private TextView certDeductView;
    private CheckBox coinCheck;
    private EditText coinNumEdit;
    private TextView coinOffsetView;
    private TextView remainPriceView;
    private RelativeLayout moreRowLayout;
    private TextView azbNumView;
    private LinearLayout payTypeLayout1;
    private LinearLayout payTypeLayout2;
    private LinearLayout certLayout;
    private Button payButton;

    /**
     * Points to the Alipay password-option row of the last mmpaytype row that buildPayTypeViews
     * inflated. It stays null when showZfbMm is false or no ZFB channel exists.
     */
    private LinearLayout passwordLayout;
    private RelativeLayout coinLayout;

    /**
     * The abandon-payment confirmation dialog. It is built on demand by getVerticalMargin and set
     * back to null whenever the sure or cancel button dismisses it.
     */
    private CustomDialog logoutDialog;
    /**
     * The pay-password dialog. tryPasswordPay builds it once and reuses it, and pwdPayButton and
     * forgetPwdView dismiss it.
     */
    private CustomDialog pwdDialog;
    private EditText pwdEdit;
    private TextView forgetPwdView;
    private Button pwdPayButton;

    /**
     * payData and payKey come from the launching intent and are passed unchanged to
     * OrderConsumeRequest to fetch the order.
     */
    private String payData;
    private String payKey;
    /**
     * Collects the order number, price, coin count, coupon data, pay mode and password that are
     * sent with ConsumePayRequest and passed to PayCardPage.
     */
    private PaymentItem paymentItem;

    /**
     * Each coin counts as 10 amount units, so azbCount * 10 is the largest coin deduction allowed.
     */
    private int azbCount; //安智币数量
    private int couponCount; //礼券数量
    private int orderAmount; //订单金额
    /**
     * For an orderAmount of 1234 this is 4. Coins and coupons cannot cover it, so a third-party
     * channel has to.
     */
    private int orderRemainder; //订单金额余数
    private int roundedAmount; //去掉余数后的金额
    /**
     * This is the number typed in coinNumEdit times 10. For example, typing 12 gives 120.
     * readCoinAmount updates it only while coinCheck is checked.
     */
    private int coinAmount; //安智币抵扣金额
    /**
     * Recomputed by refreshCertDeduct as min(certPrice, roundedAmount - coinAmount), and set to 0
     * when coins alone cover roundedAmount.
     */
    private int certDeduct = 0;//已抵扣礼券金额
    /**
     * certFillPrice and certType come back from PayCertificateListPage and are sent to it again on
     * the next visit, so the earlier choice can be restored.
     */
    private int certFillPrice = 0;
    private int certType = -1;
    private String displayAmount; //显示用的金额String
    private int payAmount; //应付金额
    private String productName; //商品名称
    /**
     * Holds the chosen coupon ids joined by "::". fillPayParams splits them into a JSON array.
     */
    private String selectedCertId = "";

    /**
     * Built by ResultJson.parseMethodList from the order reply. Each holder also keeps the row
     * views that buildPayTypeViews attaches.
     */
    private List<PaymentViewHolder> payTypes;
    /**
     * The holder whose channel id matches the last used pay way. buildPayTypeViews selects it in
     * its first branch.
     */
    private PaymentViewHolder defaultType;
    private String activitiesText;
    /**
     * When true, the Alipay channel row is inflated from mmpaytype, which has the password-option
     * check box.
     */
    private boolean showZfbMm;
    /**
     * When true, functionButton is shown and opens MmChangePage.
     */
    private boolean showConfig;
    private PaymentViewHolder selectedType;
    private ScrollView scrollView;
    private TextView certTitleView;
    private ImageView ticketArrow;

    private boolean pendingPwdPay = false; //记录声明密码是否需要进入下一个界面
    /**
     * Stays -1 until a result arrives. The branches below use 1 for success, 2 for failure, 3 for
     * cancel, 4 for unknown and 5 for abandon.
     */
    private int payResult = -1;
    /**
     * Set by the abandon confirmation. submitOrder checks it so a late server reply starts no
     * channel.
     */
    private boolean  payCancelled = false;  //用户是否已放弃本次支付

    /**
     * cpOrderId and cpCustomInfo come from the order reply and are echoed back in the abandon
     * callback JSON.
     */
    public String cpOrderId;
    public String cpCustomInfo;
    private Button sureButton;
    private Button cancelButton;
    private LinearLayout cerCoinLayout;
    private LinearLayout actionLayout;
    private MarqueeTextView noticeView;
    /**
     * The face value of the chosen coupons from the coupon list. refreshCertDeduct limits it to
     * what is still payable.
     */
    private int certPrice;
    @Override
    public void onPageCreate(Intent intent) {
        // Creates a fresh PaymentItem and clears payCancelled before super.onPageCreate, so the
        // loader started from createContentView reads this page's extras.
        paymentItem = new PaymentItem();
        payData = intent.getStringExtra("PAY_DATA");
        payKey = intent.getStringExtra("PAY_KEY");
        payCancelled = false;
        super.onPageCreate(intent);
    }

    @Override
    protected int getScreenOrientation() {
        // Keeps the value 1 when the host proxy reports orientation 1; any other reported value
        // maps to 4.
        return getMainActivityProxy().getOrientation() != 1 ? 4 : 1;
    }

    @Override
    public View createContentView() {
        // loadData fetches and parses the order, and createView then builds the screen from the
        // fields that loadData filled.
        payLoader = new PageLoader(getMainActivityProxy()) {
            @Override
            public boolean loadData(View v) {
                // The boolean result tells whether the order is usable. It is false on a non-200
                // code, on any parse exception, on negative coin or coupon counts, or on a
                // non-positive order amount.
                OrderConsumeRequest request = new OrderConsumeRequest(getMainActivityProxy(),
                        payData, payKey);
                int code = request.execute();
                if (code != 200) {
                    return false;
                }

                try {
                    JSONObject json = (JSONObject) request.getResult();
                    SdkPreferences prefs = SdkPreferences.getInstance(PayPage.this.getActivity());
                    prefs.setUserVip(json.optInt("vip"));

                    // A payPwdStatus of 0 turns off the stored pay-password flag, and any other
                    // value turns it on.
                    if(json.optInt("payPwdStatus") == 0){
                        SdkPreferences.getInstance(PayPage.this.getActivity()).setOpenPayPass(false);
                    } else {
                        SdkPreferences.getInstance(PayPage.this.getActivity()).setOpenPayPass(true);
                    }
                    showZfbMm = json.optBoolean("showZfbMM");
                    showConfig = json.optBoolean("showConfig");
                    cpOrderId = json.optString("cpOrderId");
                    cpCustomInfo = json.optString("cpCustomInfo");
                    productName = json.optString("productName");
                    displayAmount = json.optString("displayAmount");
                    orderAmount = json.optInt("orderAmount");
                    // payAmount starts equal to orderAmount and is lowered later by refreshAmounts
                    // as coins and coupons are applied.
                    payAmount = orderAmount;
                    // For example, orderAmount 1234 gives orderRemainder 4 and roundedAmount 1230,
                    // the most that coins and coupons together may cover.
                    orderRemainder = orderAmount % 10;
                    roundedAmount = (orderAmount - orderRemainder);
                    couponCount = json.optInt("couponCount");
                    azbCount = json.optInt("azb");
                    // The order number is read here from the "oredrId" key. Later server replies
                    // in submitOrder and onHandleMessage read "orderId".
                    paymentItem.setOrderNo(json.optString("oredrId"));
                    payTypes = ResultJson.parseMethodList(json.optString("paymentMethod"));
                    activitiesText = PayChannels.joinJsonArray(json.optString("activities"));

                    return azbCount >= 0 && couponCount >= 0 && orderAmount > 0;
                } catch (Exception e) {
                    Logger.error(e);
                    return false;
                }
            }

            @Override
            public View createView() {
                // Views are found by tag rather than by id, and each interactive view routes
                // clicks to the page's onClick.
                View view = PayPage.this.inflate(R.layout.azuc_pay);
                view.setOnClickListener(PayPage.this);
                functionButton.setImageDrawable(getDrawable(R.drawable.ic_more));
                functionButton.setVisibility(View.VISIBLE);
                functionButton.setOnClickListener(PayPage.this);
                scrollView = (ScrollView) view.findViewWithTag("azplg_azuc_pay_sv_slide");
                actionLayout = (LinearLayout) view.findViewWithTag("azplg_azuc_pay_ll_action");
                actionLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_service_grey));
                noticeView = new MarqueeTextView(getContext());
                actionLayout.addView(noticeView);
                view.findViewWithTag("azplg_azuc_pay_ll_btn").setOnClickListener(PayPage.this);
                certTitleView = (TextView) view.findViewWithTag("azplg_azuc_pay_cer_title");
                ((ImageView) view.findViewWithTag("azplg_azuc_pay_more_pay"))
                        .setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow_blue));
                ticketArrow = (ImageView) view.findViewWithTag("azplg_azuc_pay_iv_ticket");
                ticketArrow.setImageDrawable(getDrawable(R.drawable.anzhi_arrow_right));
                view.findViewWithTag("azplg_pay_line_view_1").setBackgroundDrawable(getDrawable(R.drawable.bg_service_grey));
                nameView = (TextView) view.findViewWithTag("azplg_azuc_pay_tv_name");
                nameView = (TextView) view.findViewWithTag("azplg_azuc_pay_tv_name");
                priceView = (TextView) view.findViewWithTag("azplg_pay_tv_price");
                ticketCheck = (CheckBox) view.findViewWithTag("azplg_pay_cb_anzhi_ticket");
                certDeductView = (TextView) view.findViewWithTag("azplg_pay_tv_ticketmun");
                coinCheck = (CheckBox) view.findViewWithTag("azplg_pay_chk_cion");
                coinNumEdit = (EditText) view.findViewWithTag("azplg_pay_ed_coin_num");
                coinOffsetView = (TextView) view.findViewWithTag("azplg_pay_tv_coin_offset");
                remainPriceView = (TextView) view.findViewWithTag("azplg_pay_pay_remain_price");
                moreRowLayout = (RelativeLayout) view.findViewWithTag("azplg_pay_rl_morepay");
                azbNumView = (TextView) view.findViewWithTag("azplg_pay_tv_azb_num");
                cerCoinLayout = (LinearLayout)view.findViewWithTag("azplg_pay_ll_cercoin");
                payButton = (Button) view.findViewWithTag("azplg_pay_btn_pay");
                coinLayout = (RelativeLayout) view.findViewWithTag("azplg_pay_rl_cion");

                nameView.setText(productName);
                priceView.setText(displayAmount);


                // The stock check mark is replaced by a 13 dp selector drawn to the right of the
                // text, on a transparent background. coinCheck below is styled the same way.
                ticketCheck.setButtonDrawable(null);
                Drawable drawablea = getDrawable(R.drawable.bg_check_sel);
                drawablea.setBounds(0, 0, dip2px(13), dip2px(13));
                ticketCheck.setCompoundDrawables(null, null, drawablea, null);
                ticketCheck.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
                // Only a change to checked refreshes the coupon row. Unchecking is handled
                // elsewhere through disableCert.
                ticketCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1) {
                            showCertDeduct();
                        }
                    }
                });
                // The user cannot toggle the coupon box directly. refreshCertDeduct sets its
                // checked state from certDeduct, and the coupon list is opened by clicking
                // certLayout.
                ticketCheck.setEnabled(false);
                certDeductView.setText(Html.fromHtml(buildCouponHint(couponCount)));
                azbNumView.setTextColor(getColorStateList(R.drawable.color_c6));
                coinCheck.setButtonDrawable(null);
                Drawable drawable = getDrawable(R.drawable.bg_check_sel);
                drawable.setBounds(0, 0, dip2px(13), dip2px(13));
                coinCheck.setCompoundDrawables(null, null, drawable, null);
                coinCheck.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
                coinNumEdit.addTextChangedListener(textWatcher);
                coinNumEdit.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                moreRowLayout.setOnClickListener(PayPage.this);
                payTypeLayout1 = (LinearLayout) view.findViewWithTag("azplg_azuc_pay_pay_type_1");
                payTypeLayout2 = (LinearLayout) view.findViewWithTag("azplg_azuc_pay_pay_type_2");
                payButton.setOnClickListener(PayPage.this);
                certLayout = (LinearLayout) view.findViewWithTag("azplg_azuc_pay_ll_cer");
                certLayout.setOnClickListener(PayPage.this);
                certLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
                certLayout.setDuplicateParentStateEnabled(false);
                azbNumView.setOnClickListener(PayPage.this);
                azbNumView.setText("可用" + azbCount + "安智币");
                ViewStyles.applyProxyBlueButton(payButton, getMainActivityProxy());

                // A zero coin balance hides the coin row, and zero coupons hide the coupon row.
                if (azbCount == 0) {
                    coinLayout.setVisibility(View.GONE);
                }

                if (couponCount == 0) {
                    certLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(activitiesText)) {
                    actionLayout.setVisibility(View.VISIBLE);
                    noticeView.setText(activitiesText);
                } else {
                    actionLayout.setVisibility(View.GONE);
                }

                // An order below 10 units is smaller than one coin, so coin and coupon entry are
                // disabled from the start.
                if (orderAmount < 10) {
                    hideCoinInput();
                    disableCert();
                }

                if (showConfig) {
                    functionButton.setVisibility(View.VISIBLE);
                } else {
                    functionButton.setVisibility(View.GONE);
                }

                // This listener is attached after the initial disabling, so setting up the screen
                // starts no coin calculation. Checking applies the largest allowed coin amount and
                // unchecking clears it.
                coinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1) {
                            applyCoinBalance();
                        } else {
                            clearCoinBalance();
                        }
                    }
                });
                // The pay-type rows must exist before refreshAmounts, because enablePayTypes and
                // disablePayTypes call each holder's getRootView.
                buildPayTypeViews();
                refreshAmounts();
                return view;
            }
        };
        payLoader.load();
        return payLoader;
    }

    @Override
    public boolean canFinishPage() {
        return false;
    }

    public void getVerticalMargin() {
        // The dialog is built only when the field is null. The sure and cancel handlers null it
        // after dismissing, so each call after that inflates a fresh dialog.
        if (logoutDialog == null) {
            View view = inflate(R.layout.logout_dlog);
            ((TextView) view.findViewWithTag("azplg_logout_dlog_tv_content"))
                    .setText("您是否确认放弃本次支付？");
            sureButton = (Button) view.findViewWithTag("azplg_logout_dlog_btn_sure");
            cancelButton = (Button) view.findViewWithTag("azplg_logout_dlog_btn_cancle");
            sureButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            ViewStyles.applyGreyButton(cancelButton, this);
            ViewStyles.applyBlueButton(sureButton, this);
            logoutDialog = new CustomDialog(this, "温馨提示", view);
        }
        // Shows the "abandon this payment?" prompt; the page only finishes when the sure button is
        // clicked.
        showDialogSafe(logoutDialog);
    }

    @Override
    public void onPageNewIntent(Intent intent) {
        //获取H5支付之后返回的URL值
        String H5PayUrl = intent.getDataString();
        // Channel fields stay null when no type is selected, and the report is still sent.
        String channelNum = null;
        String channelType = null;
        // Only an intent with a data string triggers the report and the mmPayResult check below.
        if(!TextUtils.isEmpty(H5PayUrl)) {
            if(selectedType != null){
                channelType = selectedType.getPayDesc();
                channelNum = selectedType.getChannelNum();
            }
            // The request carries the order number, 6, the channel and the returned URL. The
            // server reply decides success.
            final ReportPayResultRequest request = new ReportPayResultRequest(getMainActivityProxy(), paymentItem.getOrderNo(), 6, channelType, channelNum, H5PayUrl);
            TaskRunner.runAsync(new Runnable() {
                @Override
                public void run() {
                    int code = request.execute();
                    JSONObject obj =(JSONObject) request.getResult();
                    if(code == 200 && obj != null){
                        // aliH5Launched is cleared in both branches, so a finished H5 round trip
                        // is not handled again. Only mmPayResult 1 opens the success page.
                        if(obj.optInt("mmPayResult") == 1){
                            PayChannels.aliH5Launched = false;
                            payResult = 1;
                            openResultPage();
                        } else {
                            PayChannels.aliH5Launched = false;
                            showToastSafe("支付失败");
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // 4096 is the request code that onClick uses to open PayCertificateListPage, so this
        // branch handles the coupon choice.
        if (requestCode == 4096) {
            if (data != null) {
                certPrice = data.getIntExtra("CER_PRICE", 0);
                selectedCertId = data.getStringExtra("CER_ID");
                certFillPrice = data.getIntExtra("CER_FILL_PRICE", 0);
                certType = data.getIntExtra("CER_TYPE", -1);
            } else {
                certPrice = 0;
                selectedCertId = "";
            }

            // When the coupon alone covers the order, coin entry and pay types are turned off.
            // Otherwise they are turned back on.
            if (certPrice >= orderAmount) {
                hideCoinInput();
                disablePayTypes();
            } else {
                enableCoinInput();
                enablePayTypes();
            }

            // certDeduct has to be recomputed first because refreshAmounts subtracts it from
            // orderAmount.
            refreshCertDeduct();
            refreshAmounts();
            return;
        }

        //支付SDK返回的结果
        if (data != null) {
            // Results from channel SDKs use a "pay_result" extra of success, cancel or fail,
            // compared without regard to case.
            String payRes2 = data.getStringExtra("pay_result");
            if(payRes2 != null && payRes2.equalsIgnoreCase("success")){
                payResult = 1;
                openResultPage();
            } else if(payRes2 != null && payRes2.equalsIgnoreCase("cancel")){
                reportPayStatus(3, payRes2);
                payButton.setClickable(true);
            } else if(payRes2 != null && payRes2.equalsIgnoreCase("fail")){
                payButton.setClickable(true);
                reportPayStatus(2, payRes2);
            } else if (!(requestCode == 0 && resultCode == 1)) {
                payButton.setClickable(true);
                reportPayStatus(2, payRes2);
            }

            String payRes3 = null;
            // Results with resultCode 4128 carry respCode and respMessage. "01" is success, "00"
            // is reported as 4, and "-1" is reported as 2.
            if(resultCode == 4128) {
                payRes3 = data.getExtras().getString("respCode");
                String descr3 = data.getExtras().getString("respMessage");
                if (!TextUtils.isEmpty(payRes3)) {
                    if ("01".equals(payRes3)) {
                        payResult = 1;
                        openResultPage();
                        return;
                    }
                    if ("00".equals(payRes3)) {
                        reportPayStatus(4, descr3);
                    }
                    if ("-1".equals(payRes3)) {
                        reportPayStatus(2, descr3);
                    }
                }
            }
            // For the (0, 1) pair: "00" is success, "02" is reported as 3 (cancel), "01" is
            // reported as 2 with a toast, and "03" is reported as 4.
            if(requestCode == 0 && resultCode == 1) {
                String respCode = data.getExtras().getString("respCode");
                String respMsg =   data.getExtras().getString("respMsg");
                if(respCode.equals("00")) {
                    payResult = 1;
                    openResultPage();
                } else {
                    if (respCode.equals("02")) {
                        reportPayStatus(3, respMsg);
                    }
                    if (respCode.equals("01")) {
                        reportPayStatus(2, respMsg);
                        if(!TextUtils.isEmpty(respMsg)) {
                            // A message containing the per-transaction limit text is replaced with
                            // a friendlier limit toast. Other messages are shown as they are.
                            if(respMsg.contains("超出单笔限额")) {
                                showToastSafe("很抱歉，单笔支付金额已达上限");
                            } else {
                                showToastSafe("" + respMsg);
                            }
                        }
                    }

                    if(respCode.equals("03")) {
                        reportPayStatus(4, respMsg);
                    }
                    // The pay button becomes clickable again after every non-success respCode in
                    // this block.
                    payButton.setClickable(true);

                }
            }
        }
    }

    /*
    上报支付状态
     */
    private void reportPayStatus(int payResult, String message){
        // Keeps the status in payResult as well, so a later openResultPage forwards it. The server
        // report is sent in the background and its reply is ignored.
        String channelType = null;
        String channelNum = null;
        this.payResult = payResult;
        if(selectedType != null) {
            channelType = selectedType.getPayDesc();
            channelNum = selectedType.getChannelNum();
        }
        // A 0 is passed between the channel number and the message in this request. The H5 report
        // in onPageNewIntent uses a different constructor with the URL.
        final ReportPayResultRequest request = new ReportPayResultRequest(getMainActivityProxy(), paymentItem.getOrderNo(), payResult, channelType, channelNum, 0, message);
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });
    }

    private void refreshCertDeduct() {
        // Worked example with roundedAmount 1230: coinAmount 1230 gives certDeduct 0. Coin 1000
        // with certPrice 500 gives 230. Coin 1000 with certPrice 100 gives 100.
        if (coinAmount >= roundedAmount) { //安智币已抵扣全部金额
            certDeduct = 0;
            // disableCert acts only when ticketCheck is unchecked. If the box was checked before
            // this call, the row stays enabled here until refreshAmounts calls disableCert again,
            // once payAmount falls below 10.
            disableCert();
        } else if (coinAmount + certPrice >= roundedAmount) {
            certDeduct = roundedAmount - coinAmount;
        } else {
            certDeduct = certPrice;
        }
        // The check box follows certDeduct and is not driven by the user.
        if (certDeduct > 0) {
            ticketCheck.setChecked(true);
        } else {
            ticketCheck.setChecked(false);
        }
    }

    private String buildCouponHint(int num) {
        // For num 3 this wraps "3张" in a blue font tag, followed by a grey "可用". Callers render
        // the result with Html.fromHtml.
        String number = num + "张";
        String value = "<font color=\"#1ebaff\">%s</font>  <font color=\"#494949\">可用</font>";
        return String.format(value, number);
    }

    /**
     * 打开成功页面
     */
    private void openResultPage() {
        Intent intent = new Intent();
        // The "display" extra carries payResult, so callers set payResult before calling this
        // method. The channel extras are added only when a type is selected.
        intent.putExtra("order_info", paymentItem.getOrderNo());
        intent.putExtra("IS_GAMEPAY", true);
        intent.putExtra("display", payResult);
        if(selectedType != null) {
            intent.putExtra(PaySuccessPage.payTypeKey, selectedType.getPayDesc());
            intent.putExtra("channelNum", selectedType.getChannelNum());
        }
        startPage(PaySuccessPage.class, intent);
    }

    private int readCoinAmount() {
        // Returns 0 and leaves coinAmount as it is while coinCheck is unchecked.
        int amount = 0;
        if (coinCheck.isChecked()) {
            coinAmount = 0;
            String eNum = coinNumEdit.getText().toString();
            // Empty input or input with a leading "0" counts as 0 coins. For example, "12" becomes
            // coinAmount 120.
            if (!TextUtils.isEmpty(eNum) && !eNum.startsWith("0")) {
                try {
                    coinAmount = Integer.valueOf(eNum) * 10;
                } catch (NumberFormatException e) {
                    // A value that does not parse, such as one too large for an int, shows a toast
                    // and leaves coinAmount at 0.
                    showToastSafe("请输入正确金额");
                }
            }
            amount = coinAmount;
        }
        return amount;
    }



    @Override
    protected void onTextChangedAt(int id, CharSequence s) {
        switch (id) {
            case R.id.ed_coin_num:
                // The order matters: the typed coins are read first, then the coupon deduction is
                // recomputed, and then the totals. The range checks run after the screen has been
                // updated.
                readCoinAmount();
                refreshCertDeduct();
                refreshAmounts();
                try {
                    // Example with orderAmount 1234: typing 200 gives 2000, which is over the
                    // order, so pay types are turned off and the field turns red.
                    if (coinAmount > orderAmount) {
                        showToastSafe("安智币金额大于订单金额，请重新输入");
                        disablePayTypes();
                        coinNumEdit.setBackgroundDrawable(getDrawable(R.drawable.ic_prompt));
                    }
                    // Example with azbCount 50: typing 60 gives 600, which is over the 500 cap, so
                    // the field is marked with the limit toast.
                    if (coinAmount > azbCount * 10) {
                        showToastSafe("您本次最多可使用" + azbCount + "安智币");
                        coinNumEdit.setBackgroundDrawable(getDrawable(R.drawable.ic_prompt));
                    }

                    // The normal input background comes back only when both limits are met.
                    if (coinAmount <= orderAmount && coinAmount <= azbCount * 10) {
                        coinNumEdit.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                    }
                } catch (Exception e) {
                    showToastSafe("请输入正确金额");
                }
                break;
            default:
                super.onTextChangedAt(id, s);
                break;
        }
    }

    @Override
    public void onTextAfterChanged(Editable s) {
        // Clearing any text that starts with "0" works together with readCoinAmount, which already
        // treats such text as zero.
        if (coinNumEdit.getText().toString().startsWith("0")) {
            coinNumEdit.setText("");
        }
    }

    private void hideCoinInput() {
        // A checked coin box is left enabled so the user can still uncheck it and remove the coins
        // applied.
        if (!coinCheck.isChecked()) {
            coinCheck.setEnabled(false);
            azbNumView.setEnabled(false);
            azbNumView.setTextColor(0xffcccaca);
        }
    }

    private void enableCoinInput() {
        // With no coin balance, coin entry stays disabled whatever the amount.
        if (azbCount > 0) {
            azbNumView.setEnabled(true);
            azbNumView.setClickable(true);
            azbNumView.setTextColor(0xff494949);
            coinCheck.setEnabled(true);
        }
    }

    private void disablePayTypes() {
        // A non-zero remainder with something still to pay means a channel is needed. For example,
        // order 1234 with 1230 covered leaves 4 for a channel, so the types are enabled instead.
        if (orderRemainder != 0 && payAmount > 0) {
            enablePayTypes();
            return;
        }
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }
        // Clears the selection and every radio, so a pay click with a positive payAmount will ask
        // for a channel again.
        selectedType = null;
        for (PaymentViewHolder payType : payTypes) {
            payType.getRadioButton().setChecked(false);
            payType.getRootView().setClickable(false);
            payType.getTitleView().setEnabled(false);
            payType.getIconView().setEnabled(false);
            // The ZFB password row is hidden when any holder has a password check box and the row
            // exists.
            if (payType.getPasswordCheck() != null && passwordLayout != null) {
                passwordLayout.setVisibility(View.GONE);
            }
        }
    }

    private void enablePayTypes() {
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }
        for (PaymentViewHolder payType : payTypes) {
            // The CARD channel stays disabled while orderRemainder > 0. Radio state and
            // availability are not touched here.
            if (orderRemainder > 0 && "CARD".equals(payType.getPayDesc())) {
                payType.getRootView().setClickable(false);
                payType.getTitleView().setEnabled(false);
                payType.getIconView().setEnabled(false);
            }else {
                payType.getRootView().setClickable(true);
                payType.getIconView().setEnabled(true);
                payType.getTitleView().setEnabled(true);
            }

        }
    }

    private void showCertDeduct() {
        // With no coupons, the row is left exactly as it was.
        if (couponCount > 0) {
            certLayout.setClickable(true);
            certTitleView.setTextColor(0xff494949);
            certTitleView.setEnabled(true);
            certTitleView.setClickable(true);
            if (certDeduct > 0) {
                String value = "<font color=\"#494949\">已抵用</font> <font color=\"#1ebaff\">%s</font>";
                // Shows the deduction in display units. For example, certDeduct 230 shows as
                // "2.3元".
                certDeductView.setText(Html.fromHtml(String.format(value, (float) certDeduct / 100 + "元")));
            } else {
                certDeductView.setText(Html.fromHtml(buildCouponHint(couponCount)));
            }
            ticketArrow.setImageDrawable(getDrawable(R.drawable.anzhi_arrow_right));
        }
    }

    private void disableCert() {
        // Only an unchecked coupon box greys the row, so a coupon already applied stays visible
        // and can still be changed.
        if (!ticketCheck.isChecked()) {
            certLayout.setClickable(false);
            certTitleView.setTextColor(0xffcccaca);
            certTitleView.setEnabled(false);
            certDeductView.setText("可用" + couponCount + "张");
            certDeductView.setTextColor(0xffcccaca);
            ticketArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_right));
        }
    }

    private void refreshAmounts() {
        // Example: order 1234, coins 500 and coupon 230 leave payAmount 504.
        payAmount = orderAmount - coinAmount - certDeduct;
        String coin = coinNumEdit.getText().toString();
        String coinStr = "0元";
        if (!TextUtils.isEmpty(coin)) {
            // Up to 10000 units the deduction is shown as coinAmount / 100f. For example, 1230
            // shows as "12.3元".
            if (coinAmount <= 10000) {
                coinStr = coinAmount / 100f + "元";
            } else {
                // Above 10000 the label is built from the typed text with a "0" added. For
                // example, "1234" becomes "12340", which is shown as "123.4元".
                coin = coin + "0";
                coinStr = coin.substring(0, coin.length() - 2) + "."
                        + coin.substring(coin.length() - 2, coin.length() - 1) + "元";
            }
        }
        coinOffsetView.setText(coinStr);
        if (payAmount > 0) {
            remainPriceView.setText(payAmount / 100f + "元");
        } else {
            remainPriceView.setText("0元");
        }
        // A fully covered order needs no channel, so pay types are turned off. disablePayTypes
        // itself turns them back on when a remainder is still payable.
        if (payAmount <= 0) {
            disablePayTypes();
        } else {
            enablePayTypes();
        }

        // Below 10 units no further coin or coupon can apply, so both entries are greyed out
        // unless their boxes are already checked.
        if (payAmount >= 10) {
            enableCoinInput();
            showCertDeduct();
        } else {
            hideCoinInput();
            disableCert();
        }

        if (certDeduct > 0) {
            String value = "<font color=\"#494949\">已抵用</font> <font color=\"#1ebaff\">%s</font>";
            certDeductView.setText(Html.fromHtml(String.format(value, (float) certDeduct / 100
                    + "元")));
        } else {
            certDeductView.setText(Html.fromHtml(buildCouponHint(couponCount)));
            // With no coupons applied, the row is greyed when there are no coupons or when less
            // than one coin's worth remains.
            if (couponCount == 0 || payAmount < 10) {
                disableCert();
            }
        }
        // Runs last so the YOOYE check sees the final payAmount.
        selectMatchingInstallment();
    }

    private void selectMatchingInstallment() {
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }
        for(PaymentViewHolder payType: payTypes){
            // For each YOOYE channel, the channel list holds the allowed amounts. The channel is
            // enabled when payAmount equals one of them.
            if (payType.getPayDesc().equals("YOOYE")) {
                JSONArray installmentList = payType.getChannels();
                if(installmentList != null){
                    for(int i=0; i<installmentList.length(); i++){
                        try {
                            // Example with list [1000, 2000] and payAmount 2000: the first entry
                            // does not match, so the channel is unselected. The second matches, so
                            // it is selected and the whole method returns.
                            if(payAmount == installmentList.getInt(i)){
                                selectPayType(payType);
                                return;
                            } else {
                                unselectPayType(payType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    private void applyCoinBalance() {
        azbNumView.setVisibility(View.GONE);
        cerCoinLayout.setVisibility(View.VISIBLE);
        // Example: roundedAmount 1230 and certDeduct 230 give tmp 1000. With azbCount 50, the cap
        // of 500 applies, so coinAmount becomes 500 and the field shows "50".
        int tmp = roundedAmount - certDeduct;  //去掉优惠券后实际待支付的金额
        // A tmp of 0 also leads to coinAmount 0 in the branches below, because the result is
        // either tmp or the cap and tmp is already 0.
        if(tmp == 0){
            coinAmount = 0;
        }
        if (tmp >= azbCount * 10) {
            coinAmount = azbCount * 10;
        } else {
            coinAmount = tmp;
        }
        // The remainder below 10 units cannot be covered by coins or coupons, so the user is told
        // to use a third-party channel for it.
        if(orderRemainder > 0 ) {
            showToastSafe("安智币与礼券支付金额必须大于0.1元，小于0.1元请使用第三方支付");
        }
        // The field shows coinAmount / 10 coins. coinNumEdit carries the page's textWatcher, added
        // in createView.
        coinNumEdit.setText((coinAmount / 10) + "");
        refreshCertDeduct();
        refreshAmounts();
    }

    private void clearCoinBalance() {
        // The typed text is kept but coinAmount is set to 0, so the totals no longer include
        // coins.
        closeInput();
        azbNumView.setVisibility(View.VISIBLE);
        cerCoinLayout.setVisibility(View.GONE);
        coinAmount = 0;
        refreshCertDeduct();
        refreshAmounts();
    }

    private void refreshPayTypeHint(PaymentViewHolder holder) {
        // A channel's payId, when present, is shown in its red badge. Otherwise the badge is
        // hidden.
        if (StringUtils.isEmpty(holder.getPayId())) {
            holder.getPriceView().setVisibility(View.GONE);
        } else {
            holder.getPriceView().setVisibility(View.VISIBLE);
            holder.getPriceView().setText(holder.getPayId());
        }
    }

    protected void buildPayTypeViews() {
        // Rows are split between payTypeLayout1, which is always visible, and payTypeLayout2,
        // which is the collapsible area.
        payTypeLayout1.setVisibility(View.VISIBLE);
        //读取上次支付方式(默认支付方式)
        int lastPayType = SdkPreferences.getInstance(getActivity()).getLastPayWay();
        //默认支付方式不为空，并且是在配置的支付方式之内
        if(lastPayType != -1 && PayChannels.containsChannel(lastPayType, payTypes)) {
            if (payTypes == null || payTypes.size() == 0) {
                return;
            }
            for (PaymentViewHolder holder : payTypes) {
                View row;
                // When showZfbMm is on, the Alipay row uses mmpaytype. Its check box state is
                // saved as the mm-closed preference on every change and is loaded from that
                // preference here.
                if (showZfbMm && holder.getPayDesc().equals("ZFB")) {
                    row = inflate(R.layout.mmpaytype);
                    passwordLayout = (LinearLayout) row
                            .findViewWithTag("azplg_paytype_ll_is_need_password");
                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setOnClickListener(this);
                    holder.setPasswordCheck((CheckBox) row.findViewWithTag("azplg_paytype_rb_is_need_password"));
                    holder.getPasswordCheck().setButtonDrawable(getDrawable(R.drawable.checkboxmul_bg));
                    holder.getPasswordCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton btn, boolean checked) {
                            SdkPreferences.getInstance(getActivity()).setMmClosed(checked);
                        }
                    });
                    holder.getPasswordCheck().setChecked(SdkPreferences.getInstance(getActivity()).isMmClosed());
                    // selectedType is not set yet at this point, so this call hides the password
                    // row until chooseType runs.
                    updateZfbPasswordRow();
                } else {
                    row = inflate(R.layout.paytype);
                }

                row.setOnClickListener(this);
                row.setDuplicateParentStateEnabled(false);

                holder.setPriceView((TextView) row.findViewWithTag("azplg_paytype_tv_benefit"));
                holder.setIconView((ImageView) row.findViewWithTag("azplg_paytype_pay_icon"));
                holder.getIconView().setImageDrawable(PayChannels.channelIcon(holder.getPayDesc(), this));
                holder.setTitleView((TextView) row.findViewWithTag("azplg_paytype_tv_paytype"));
                holder.getTitleView().setText(holder.getPayName());
                holder.getTitleView().setTextColor(getColorStateList(R.drawable.color_c6));
                holder.setRadioButton((RadioButton) row.findViewWithTag("azplg_paytype_rb_paytype"));
                holder.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                holder.getRadioButton().setEnabled(false);
                holder.getRadioButton().setFocusable(false);
                holder.getRadioButton().setFocusableInTouchMode(false);
                holder.getPriceView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                holder.setDivider((View) row.findViewWithTag("azplg_paytype_line"));

                holder.setRootView(row);
                refreshPayTypeHint(holder);

                // In this branch a CARD row is only greyed while a remainder exists. It stays
                // marked available.
                if (orderRemainder > 0  && "CARD".equals(holder.getPayDesc())) {
                    holder.getRadioButton().setChecked(false);
                    holder.getRootView().setClickable(false);
                    holder.getTitleView().setEnabled(false);
                    holder.getIconView().setEnabled(false);
                }

                // Only the row whose channel id equals the saved last pay way becomes defaultType.
                // With duplicates, the last match wins.
                if (PayChannels.toChannelId(holder.getPayDesc()) == lastPayType) {
                    payTypeLayout1.addView(row);
                    defaultType = holder;
                } else {
                    payTypeLayout2.addView(row);
                }
            }
            chooseType(defaultType);
        } else {
            // More than three channels, or none, show the "more" row and collapse payTypeLayout2
            // until it is clicked.
            if (payTypes == null || payTypes.size() > 3) {//如果支付方式过多，折叠起来
                moreRowLayout.setVisibility(View.VISIBLE);
                payTypeLayout2.setVisibility(View.GONE);
            } else {
                moreRowLayout.setVisibility(View.GONE);
            }
            if (payTypes == null || payTypes.size() == 0) {
                return;
            }
            int count = 0;
            for (PaymentViewHolder holder : payTypes) {
                View row;
                if (showZfbMm && holder.getPayDesc().equals("ZFB")) {
                    row = inflate(R.layout.mmpaytype);
                    passwordLayout = (LinearLayout) row
                            .findViewWithTag("azplg_paytype_ll_is_need_password");
                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setOnClickListener(this);
                    holder.setPasswordCheck((CheckBox) row.findViewWithTag("azplg_paytype_rb_is_need_password"));
                    holder.getPasswordCheck().setButtonDrawable(getDrawable(R.drawable.checkboxmul_bg));
                    holder.getPasswordCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton btn, boolean checked) {
                            SdkPreferences.getInstance(getActivity()).setMmClosed(checked);
                        }
                    });
                    holder.getPasswordCheck().setChecked(SdkPreferences.getInstance(getActivity()).isMmClosed());
                } else {
                    row = inflate(R.layout.paytype);
                }
                updateZfbPasswordRow();
                row.setOnClickListener(this);
                row.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
                row.setDuplicateParentStateEnabled(false);

                holder.setRootView(row);
                holder.setPriceView((TextView) row.findViewWithTag("azplg_paytype_tv_benefit"));
                holder.setIconView((ImageView) row.findViewWithTag("azplg_paytype_pay_icon"));
                holder.getIconView().setImageDrawable(PayChannels.channelIcon(holder.getPayDesc(), this));
                holder.setTitleView((TextView) row.findViewWithTag("azplg_paytype_tv_paytype"));
                holder.getTitleView().setText(holder.getPayName());
                holder.getTitleView().setTextColor(getColorStateList(R.drawable.color_c6));
                holder.setRadioButton((RadioButton) row.findViewWithTag("azplg_paytype_rb_paytype"));
                holder.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                holder.getRadioButton().setEnabled(false);
                holder.getRadioButton().setFocusable(false);
                holder.getRadioButton().setFocusableInTouchMode(false);
                holder.getPriceView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                holder.setRootView(row);
                holder.setDivider((View) row.findViewWithTag("azplg_paytype_line"));
                refreshPayTypeHint(holder);
                // Here unselectPayType also marks CARD unavailable, so the pay click drops it if
                // it was selected.
                if (orderRemainder > 0 && "CARD".equals(holder.getPayDesc())) {
                    unselectPayType(holder);
                }
                // The first three rows stay visible, and the rest go into the collapsible layout.
                if (count++ < 3) {
                    payTypeLayout1.addView(row);
                } else {
                    payTypeLayout2.addView(row);
                }
            }
        }

    }

    private boolean isZfbType(PaymentViewHolder item) {
        if (item == null) return false;
        return item.getPayDesc().equals("ZFB");
    }

    /**
     * Greys the row and marks it unavailable. It clears selectedType only when that row is the
     * current selection.
     */
    private void unselectPayType(PaymentViewHolder item) {
        if (item != null) {
            item.getRadioButton().setChecked(false);
            item.getRootView().setClickable(false);
            item.getTitleView().setEnabled(false);
            item.getIconView().setEnabled(false);
            item.setAvailable(false);
            if(item == selectedType){
                selectedType = null;
            }
        }
    }

    /**
     * Makes the row clickable and available again, but does not check its radio or set
     * selectedType.
     */
    private void selectPayType(PaymentViewHolder item) {
        if (item != null) {
            item.getRootView().setClickable(true);
            item.getTitleView().setEnabled(true);
            item.getIconView().setEnabled(true);
            item.setAvailable(true);
            refreshPayTypeHint(item);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 is posted by submitOrder with the order reply. The server's order id
                // and channel number replace the local ones before the channel SDK is started.
                JSONObject json = (JSONObject) msg.obj;
                paymentItem.setOrderNo(json.optString("orderId"));
                if (selectedType != null) {
                    selectedType.setChannelNum(json.optString("channelNum"));
                }
                PayChannels.startPay(json, this);
                break;
            case 1:
                // Message 1 carries the Alipay result string posted by onCallbackResult.
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                String resultText = aliPayResult.getMemo();
                String resultStatus = aliPayResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResult = 1;
                    openResultPage();
                } else {
                    // The pay button is clickable again on every status other than 9000.
                    payButton.setClickable(true);
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果未知
                        reportPayStatus(4, resultStatus);
                    } else if(TextUtils.equals(resultStatus, "6001")) {
                        // 判断resultStatus 为“6001”则代表用户取消
                        reportPayStatus(3, resultStatus);
                    } else if(TextUtils.equals(resultStatus, "4000")) {
                        // 判断resultStatus 为“4000”则代表支付失败
                        showToastSafe(resultText);
                        reportPayStatus(2, resultStatus);
                    }else {
                        // 其他值按支付结果未知上报
                        reportPayStatus(4, resultStatus);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageTitle() {
        return "安智支付中心";
    }

    /**
     * 恢复获取焦点后检查查询H5支付
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        // payButton is null until createView has run, so the check covers a resume before loading
        // finished.
        if(payButton != null){
            payButton.setClickable(true);
        }
        // A stored prepayId means an H5 payment is in progress, so its state is queried when the
        // page comes back.
        if(!TextUtils.isEmpty(PayChannels.prepayId)) {
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(getActivity(), PayChannels.prepayId, new CheckOderManager.QueryPayListener() {
                @Override
                public void getPayState(String payState) {
                    // prepayId is cleared first, so each id is queried only once.
                    PayChannels.prepayId = null;
                    if ("SUCCESS".equalsIgnoreCase(payState)) {
                        payResult = 1;
                        openResultPage();
                    } else {
                        // NOTPAY, CLOSED and PAYERROR are reported as failure (2). Any other
                        // non-success state is reported as unknown (4).
                        if ("NOTPAY".equalsIgnoreCase(payState)) {
                            payResult = 2;
                        } else if ("CLOSED".equalsIgnoreCase(payState)) {
                            payResult = 2;
                        } else if ("PAYERROR".equalsIgnoreCase(payState)) {
                            payResult = 2;
                        } else {
                            payResult = 4;
                        }
                        reportPayStatus(payResult, payState);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Shared clicks are handled by the base class first. The branches below compare the
        // clicked view by identity.
        super.onClick(v);
        if (v == passwordLayout) {
            // Clicking the password row toggles the selected Alipay channel's check box, whose
            // listener saves the preference.
            if (selectedType != null && selectedType.getPasswordCheck() != null) {
                selectedType.getPasswordCheck().setChecked(!selectedType.getPasswordCheck().isChecked());
            }
            return;
        } else if (v == functionButton) {
            Intent intent = new Intent();
            intent.putExtra("FINISHALL", false);
            startPage(MmChangePage.class, intent);
            return;
        } else if (v == sureButton) {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
            // payCancelled is set before reporting 5 and sending the SDK callback with -1. A
            // submitOrder reply that arrives later then does nothing.
            payCancelled = true;
            reportPayStatus(5, null);
            notifySdkCallback(6,
                    ResultJson.buildPayJson(paymentItem != null ? paymentItem.getOrderNo() : null,
                            cpOrderId, cpCustomInfo, -1));
            finishPage();
            return;
        } else if (v == cancelButton) {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
            return;
        } else if (v == azbNumView) {
            // Toggling coinCheck fires its listener, which applies or clears the coins.
            coinCheck.setChecked(coinCheck.isChecked() ? false : true);
            return;
        } else if (v == payButton) {

            StatCodes.reportEvent(getMainActivityProxy(),StatCodes.eventCode127_100);
            // An unavailable channel, such as a YOOYE channel whose amount no longer matches, is
            // dropped before the checks below.
            if (selectedType != null && !selectedType.isAvailable()) {
                selectedType = null;
            }

            // The button is made unclickable to block repeat taps. Each early return below makes
            // it clickable again.
            payButton.setClickable(false);
            // payParams are filled before the order-number check, so the item is up to date for
            // every path below.
            fillPayParams();

            if (TextUtils.isEmpty(paymentItem.getOrderNo())) {
                showToastSafe("支付异常");
                payButton.setClickable(true);
                return;
            }

            //判断微信支付
            if (selectedType != null) {
                if ("WXPAY".equals(selectedType.getPayDesc())) {
                    // WeChat pay stops here when WeChat is not installed. The checker is relied on
                    // to tell the user.
                    if (!BbsUrlChecker.isWeChatInstalled(this)) {
                        payButton.setClickable(true);
                        return;
                    }

                }

                //判断QQ钱包支付
                if ("MQPAY".equals(selectedType.getPayDesc())) {
                    if (!BbsUrlChecker.isQqInstalled(this)) {
                        showToastSafe("您尚未安装QQ，请安装后重试");
                        payButton.setClickable(true);
                        return;
                    }
                }
            }

            // These repeat the input-time limits, because the coin text can be over a limit and
            // still reach this point.
            if (coinAmount > orderAmount) {
                showToastSafe("安智币金额大于订单金额，请重新输入");
                payButton.setClickable(true);
                return;
            }

            if (coinAmount > azbCount * 10) {
                showToastSafe("您本次最多可使用" + azbCount + "安智币");
                payButton.setClickable(true);
                return;
            }

            // A positive payAmount needs a channel. The page scrolls down so the pay-type list is
            // in view.
            if (payAmount > 0 && selectedType == null) {
                showToastSafe("请选择支付方式");
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                payButton.setClickable(true);
                return;
            }

            // CARD pay goes to PayCardPage. If a password dialog is shown instead, pendingPwdPay
            // is true and the password confirmation continues through payWithPassword.
            if (selectedType != null && selectedType.getPayDesc().equals("CARD")) {
                /*如果已经设置密码*/
                if (!tryPasswordPay(true)) {
                    Intent intent = new Intent();
                    intent.putExtra("PAY_TYPE", 1);
                    intent.putExtra("PAY_ITEM", paymentItem);
                    startPage(PayCardPage.class, intent);
                }
                payButton.setClickable(true);
                return;
            }

            // Other channels submit at once unless the password dialog is shown. Its confirm
            // button then calls submitOrder.
            if (!tryPasswordPay(false)) {
                submitOrder();
            }

        } else if (certLayout == v) {
            closeInput();
            Intent intent = new Intent();
            intent.putExtra("TYPE_CODE", 1);
            // The coupon list receives roundedAmount and the current coupon choice. Its result
            // comes back with request code 4096 in onPageResult.
            intent.putExtra("TYPE_PRICE", roundedAmount);
            intent.putExtra("TYPE_CER_PRICE", certPrice);
            intent.putExtra("TYPE_SELED_ID", selectedCertId);
            intent.putExtra("CER_TYPE", certType);
            intent.putExtra("CER_FILL_PRICE", certFillPrice);
            startPageForResult(PayCertificateListPage.class, intent,
                    4096);
        } else if (moreRowLayout == v) {
            StatCodes.reportEvent(getMainActivityProxy(),StatCodes.eventCode127_101);
            // Expands the collapsed pay types, and the "more" row stays hidden after that.
            moreRowLayout.setVisibility(View.GONE);
            payTypeLayout2.setVisibility(View.VISIBLE);
        } else if (pwdPayButton == v) {
            String password = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToastSafe("请输入支付密码");
                return;
            }
            // The trimmed password goes into paymentItem for submitOrder. payWithPassword reads
            // the raw field text instead.
            paymentItem.setPayPassword(password);
            closeInput();
            // pendingPwdPay was set by tryPasswordPay: true for CARD, which validates first, and
            // false otherwise, which submits at once.
            if (pendingPwdPay) {

                payWithPassword();
                payButton.setClickable(true);
            } else {
                pwdDialog.dismiss();
                payButton.setClickable(true);
                submitOrder();
                pwdEdit.setText("");
            }

        } else if (v == forgetPwdView) {
            closeInput();
            pwdDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("TITLE", "重置支付密码");
            intent.putExtra("paypwdType", 0);
            startPage(CheckTelPage.class, intent);
        } else {
            /*选择支付方式*/
            if (payTypes == null || payTypes.size() == 0) {
                return;
            }
            closeInput();
            for (PaymentViewHolder holder : payTypes) {
                if (v == holder.getRootView() || v == holder.getRadioButton()) {
                    chooseType(holder);
                }
            }
        }
    }

    @Override
    public boolean isCloseIntercepted() {
        // Closing always shows the abandon dialog and is blocked. The page finishes only from the
        // sure button.
        getVerticalMargin();
        return true;
    }

    @Override
    protected boolean isBackIntercepted() {
        // Back goes through the same abandon prompt as close.
        return isCloseIntercepted();
    }

    /*
     * 提交密码支付
     */
    private void payWithPassword() {
        // The password text is captured when the request is created, before pwdEdit is cleared at
        // the end of this method.
        final ValidatePayPasswordRequest request = new ValidatePayPasswordRequest(
                getMainActivityProxy(), pwdEdit.getText().toString());
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                int code = request.execute();
                // On success, CARD pay continues in PayCardPage. A code of -1 shows no toast, and
                // other failures show the server message or a default.
                if (code == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("PAY_TYPE", 1);
                    intent.putExtra("PAY_ITEM", paymentItem);
                    startPage(PayCardPage.class, intent);
                } else {
                    if (code != -1) {
                        String message = request.getErrorMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = "支付密码错误";
                        }
                        showToastSafe(message);
                    }
                }
            }
        });
        closeInput();
        pwdDialog.dismiss();
        pwdEdit.setText("");
    }

    private boolean tryPasswordPay(boolean pendingPwdPay) {
        // The dialog is shown only when the user has a pay password enabled and coins are being
        // used. Otherwise the method returns false and the caller goes on without it.
        if (SdkPreferences.getInstance(getApplicationContext()).getUserInfo()
                .isPayPasswordEnabled()
                && coinCheck.isChecked() && coinAmount > 0 ) {
            /*如果需要密碼，驗證密碼*/
            this.pendingPwdPay = pendingPwdPay;

            if (pwdDialog == null) {
                View view = inflate(R.layout.pay_pwd_dialog);
                forgetPwdView = (TextView) view
                        .findViewWithTag("azplg_pay_pwd_dialog_forget_paypwd");
                pwdEdit = (EditText) view
                        .findViewWithTag("azplg_pay_pwd_dialog_ed_pwd");
                pwdEdit.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                pwdPayButton = (Button) view
                        .findViewWithTag("azplg_pay_pwd_dialog_btn_pwd_pay");
                forgetPwdView.setOnClickListener(this);
                pwdPayButton.setOnClickListener(this);
                ViewStyles.applyBlueButton(pwdPayButton, this);
                // Created once and not cancelable, so it closes only through its own pay or
                // forget-password actions.
                pwdDialog = new CustomDialog(this, "安全验证", view, true);
                pwdDialog.setCancelable(false);
            }
            payButton.setClickable(true);
            pwdDialog.show();
            // From API level 14, the password field gets focus and the soft keyboard opens.
            if (Build.VERSION.SDK_INT >= 14) {
                pwdEdit.setFocusable(true);
                pwdEdit.setFocusableInTouchMode(true);
                pwdEdit.requestFocus();
                showSoftInput(pwdEdit);
            }
            // A true result tells the caller to stop, because the rest of the payment continues
            // from the dialog's pay button.
            return true;
        }
        return false;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    private void chooseType(PaymentViewHolder item) {
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }
        for (PaymentViewHolder holder : payTypes) {
            // Every other radio is unchecked by comparing payType values, and then the chosen row
            // is checked and stored.
            if (holder.getPayType() != item.getPayType()) {
                holder.getRadioButton().setChecked(false);
            }
        }
        selectedType = item;
        item.getRadioButton().setChecked(true);
        updateZfbPasswordRow();
    }

    private void updateZfbPasswordRow() {
        // The Alipay password row is visible only while Alipay is the selected channel.
        if (passwordLayout != null) {
            if (isZfbType(selectedType)) {
                passwordLayout.setVisibility(View.VISIBLE);
            } else {
                passwordLayout.setVisibility(View.GONE);
            }
        }
    }

    private void fillPayParams() {
        paymentItem.setCouponIds(null);
        paymentItem.setPrice((float) payAmount);
        // The coin count sent is coinAmount / 10. For example, 500 units are sent as 50 coins.
        paymentItem.setAzbCount(coinAmount / 10);
        paymentItem.setCouponAmount(certDeduct);
        if (!TextUtils.isEmpty(selectedCertId)) { //保存选择礼券的id
            // Example: selectedCertId "a::b" is sent as the JSON array ["a","b"]. An empty
            // selection sends an empty string.
            String[] certIds = selectedCertId.split("::");
            JSONArray array = new JSONArray();
            for (String id : certIds) {
                array.put(id);
            }
            paymentItem.setCouponIds(array.toString());
        } else {
            paymentItem.setCouponIds("");
        }

        // ZFB_MM is chosen only when Alipay is selected and its password box is checked. For other
        // channels payMode is left as it was.
        if (selectedType != null && selectedType.getPayDesc().equals("ZFB")) {
            if (selectedType.getPasswordCheck() != null
                    && selectedType.getPasswordCheck().isChecked()) {
                paymentItem.setPayMode("ZFB_MM");
            } else {
                paymentItem.setPayMode("");
            }
        }
    }

    private void submitOrder() {
        showLoadingDialog(true);
        // No selected type means nothing is left to pay, and the request is sent with a null pay
        // code.
        String payCode = selectedType != null ? selectedType.getPayDesc() : null;
        final ConsumePayRequest request = new ConsumePayRequest(getMainActivityProxy(),
                paymentItem, payCode);
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                int code = request.execute();
                if (code == 200) {
                    dismissLoadingDialog();
                    try {
                        JSONObject json = (JSONObject) request.getResult();
                        if(selectedType != null) {
                        	// Once the user has abandoned the payment, a successful reply is
                        	// ignored.
                        	if(!payCancelled) {
                        		int pluginType = json.optInt("pluginType");
                        		// An Alipay reply with pluginType 3 counts as already paid, and
                        		// the success page opens at once. Other replies are passed to
                        		// onHandleMessage to start the channel SDK.
                        		if (selectedType.getPayDesc().equals("ZFB") && pluginType == 3) {
                        			if(selectedType != null){
                                        selectedType.setChannelNum(json.optString("channelNum"));
                                    }
                        			paymentItem.setOrderNo(json.optString("orderId"));
                                    payResult = 1;
                                    openResultPage();
                        		} else {
                        			postMessage(0, json);
                        		}
                        	}
                        } else  {
                            //支付金额为0
                            paymentItem.setOrderNo(json.optString("orderId"));
                            payResult = 1;
                            openResultPage();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        payButton.setClickable(true);
                        // A parse failure is reported as failure (2), and the button is made
                        // clickable again.
                        reportPayStatus(2, null);
                        showToastSafe("支付失败");
                    }


                } else {
                    dismissLoadingDialog();
                    payButton.setClickable(true);

                    // A non-200 reply shows the server's message, or a default failure text when
                    // it has none.
                    String message = request.getErrorMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "支付失败";
                    }
                    showToastSafe(message);
                }
            }
        });
    }

    /*
     * 支付结果回调
     */
    @Override
    public void onCallbackResult(int resultType, String resultContent) {
        switch (resultType) {
            // Types 1 and 8 both pass the raw Alipay result to onHandleMessage. Type 8 falls
            // through into the empty default.
            case 1:
                postMessage(1, resultContent);
                break;
            case 6:
                try {
                    JSONObject obj = new JSONObject(resultContent);
                    // Type 6 carries JSON with RESULT_CODE and RESULT_DESC. The code is stored in
                    // payResult before the switch, so openResultPage forwards it.
                    int result = obj.optInt("RESULT_CODE");
                    String description = obj.optString("RESULT_DESC");
                    payResult = result;
                    switch (result) {
                        case 1:
                            //成功
                            openResultPage();
                            break;
                        case 2:
                            // On failure the server's description is shown, and the button is made
                            // clickable again.
                            payButton.setClickable(true);
                            reportPayStatus(result, null);
                            showToastSafe(description);
                            break;
                        case 3:
                            //用户取消
                            reportPayStatus(result, null);
                            payButton.setClickable(true);
                            break;
                        case 4:
                            //未知
                            openResultPage();
                            break;
                        default:
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                postMessage(1, resultContent);
            default:
        }
    }
}
