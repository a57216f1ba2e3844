/*
 * Builds a recharge screen where the user picks a preset amount or types one, chooses a payment
 * method and starts an order. getContentView gives a PageLoader a fetch of the payment methods and
 * promo text (loadData) and a view builder (createView), which ends in refreshPayTypes to fill the
 * method rows. Every click goes through onClick, and the pay button posts a PayOrderRequest off
 * the UI thread whose success comes back via sendMessage(1) to dispatchMessage and
 * PayUtils.startPay. Outcomes then return through onPageResult, onCallbackResult, the
 * pending-order check in onPageResume or message 2. Most of these set payResult and either
 * re-enable payButton or call jumpToSuccess, and all of them read the shared selectedPayType.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncExecutor;
import unnamed.Logger;
import unnamed.PackageUtils;
import unnamed.PayOrderRequest;
import unnamed.PayResultParser;
import unnamed.PaymentViewHolder;
import unnamed.PayTypeParser;
import unnamed.PayUtils;
import unnamed.RechargeInfoRequest;
import unnamed.ReportHelper;
import unnamed.StringUtils;
import unnamed.PageLoader;
import unnamed.MarqueeTextView;
import unnamed.UserManager;
import unnamed.ViewStyles;

/**
 * The page is its own click and focus listener, so the preset icons, the more-methods row, the pay
 * button and every inflated method row are all dispatched through onClick, either by view id or by
 * view identity.
 */
public class PayRechargePage extends ActionBarPage implements View.OnFocusChangeListener {

    private ImageView amountIcon20;
    private ImageView amountIcon50;
    private ImageView amountIcon100;
    private ImageView amountIcon200;
    private ImageView amountIcon500;
    /**
     * Holds the five preset icons in ascending amount order and is built in createView once all
     * five are found.
     */
    List<ImageView> amountIcons;
    private EditText amountInput;
    private Button payButton;
    /**
     * Parsed from the paymentMethod field in loadData. The method-row part of onClick returns
     * early while this is null or empty.
     */
    private List<PaymentViewHolder> payTypes;
    private PageLoader contentView;
    private ScrollView scrollView;
    private RelativeLayout morePayLayout;
    private ImageView morePayArrow;
    private MarqueeTextView tipView;
    private String activityText;
    private LinearLayout tipLayout;
    private int requestCode;
    public final String sourceTypeKey = "SOURCETYPE";
    /**
     * Preset amount in whole units (20, 50, 100, 200 or 500), or 0 while the user types an amount.
     * The pay path multiplies it by 100 before sending.
     */
    private int selectedAmount = 0;
    private PaymentViewHolder selectedPayType;
    private LinearLayout payTypeLayout1;
    private LinearLayout payTypeLayout2;
    /**
     * Outcome code passed to PaySuccessPage as the display extra. It is 1 on success, the other
     * result paths set 2, 3 or 4, and onCallbackResult copies RESULT_CODE straight in.
     */
    private int payResult;
    /**
     * Set in refreshPayTypes to the row whose code maps to the saved last pay type, then
     * preselected.
     */
    private PaymentViewHolder defaultPayType;
    private final int normalMode = 1;
    /**
     * Sent as the PAY_TYPE extra when the CARD method hands off to PayCardPage.
     */
    private final int cardMode = 2;

    /**
     * JSON key in the recharge info response whose raw string is handed to PayTypeParser.
     */
    private final String paymentMethodKey = "paymentMethod";


    @Override
    public void onPageCreate(Intent intent) {
        super.onPageCreate(intent);
        // When opened with request code 1, the page presets RESULT_OK as its result before any
        // payment runs.
        requestCode = getRequestCode();
        if (requestCode == 1) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onTextChangedById(int viewId, CharSequence text) {
        if (viewId == amountInput.getId()) {
            String str = amountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                if (!str.startsWith("0")) {
                    validateAmount(Integer.valueOf(str).intValue() * 100);
                } else {
                    showToastSafe("请输入正确金额");
                    payButton.setClickable(true);
                }
            }
        }
    }

    private void validateAmount(int amount) {
        if ((payTypes != null) && (payTypes.size() == 0)) {
        }

    }

    @Override
    public String getTitleText() {
        return "安智支付中心";
    }

    @Override
    protected int getScreenOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    //加载充值信息并创建充值页面视图
    @Override
    public View getContentView() {
        // createView ends in refreshPayTypes, which reads payTypes.size() and activityText, so it
        // depends on loadData having filled those fields.
        contentView = new PageLoader(getMainActivityProxy()) {
            @Override
            public boolean loadData(View view) {
                // Reports success only when the request answers 200 and both the activity text and
                // the method list parse. Any exception thrown while parsing counts as a failed
                // load.
                boolean loaded = false;
                RechargeInfoRequest request = new RechargeInfoRequest(PayRechargePage.this.getMainActivityProxy());
                if (request.execute() == 200) {
                    try {
                        JSONObject json = (JSONObject) request.getResult();
                        String str = json.optString(paymentMethodKey);
                        activityText = PayUtils.parseActivities(json.optString("activities"));
                        payTypes = PayTypeParser.parse(str);
                        loaded = true;
                    } catch (Exception e) {
                        loaded = false;
                    }
                } else {
                    loaded = false;
                }
                return loaded;
            }

            @Override
            public View createView() {
                // Views are looked up by tag here, while onClick and onFocusChange match them by
                // R.id values, so each clickable view in the layout needs both.
                View view = PayRechargePage.this.inflate(R.layout.recharge_layout);
                view.findViewWithTag("azplg_recharge_layout_line_1")
                        .setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_service_grey));
                tipLayout = ((LinearLayout) view
                        .findViewWithTag("azplg_recharge_layout_ll_reaction"));
                scrollView = ((ScrollView) view.findViewWithTag("azplg_recharge_layout_sv_slide"));
                tipLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_service_grey));
                tipView = new MarqueeTextView(getApplicationContext());
                tipLayout.addView(tipView);
                amountIcon20 = ((ImageView) view.findViewWithTag("azplg_recharge_layout_iv_20"));
                amountIcon50 = ((ImageView) view.findViewWithTag("azplg_recharge_layout_iv_50"));
                amountIcon100 = ((ImageView) view.findViewWithTag("azplg_recharge_layout_iv_100"));
                amountIcon200 = ((ImageView) view.findViewWithTag("azplg_recharge_layout_iv_200"));
                amountIcon500 = ((ImageView) view.findViewWithTag("azplg_recharge_layout_iv_500"));
                amountInput = ((EditText) view.findViewWithTag("azplg_recharge_layout_ed_intput"));
                view.findViewWithTag("azplg_recharge_layout_ll_btn")
                        .setOnClickListener(PayRechargePage.this);
                // Runs only after amountInput is assigned above, because it also sets that field's
                // background.
                getMarginForOrientation();
                morePayLayout = ((RelativeLayout) view.findViewWithTag("azplg_recharge_layout_rl_morepay"));
                morePayLayout.setOnClickListener(PayRechargePage.this);
                amountIcon20.setOnClickListener(PayRechargePage.this);
                amountIcon50.setOnClickListener(PayRechargePage.this);
                amountIcon100.setOnClickListener(PayRechargePage.this);
                amountIcon200.setOnClickListener(PayRechargePage.this);
                amountIcon500.setOnClickListener(PayRechargePage.this);
                amountInput.setOnFocusChangeListener(PayRechargePage.this);
                amountInput.addTextChangedListener(textWatcher);
                morePayArrow = ((ImageView) view.findViewWithTag("azplg_recharge_layout_more_pay"));
                morePayArrow.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow_blue));
                payButton = ((Button) view.findViewWithTag("azplg_recharge_layout_btn_pay"));
                payButton.setOnClickListener(PayRechargePage.this);
                ViewStyles.applyBlueButton(payButton, PayRechargePage.this);
                payTypeLayout1 = ((LinearLayout) view.findViewWithTag("azplg_recharge_layout_pay_type_1"));
                payTypeLayout2 = ((LinearLayout) view.findViewWithTag("azplg_recharge_layout_pay_type_2"));
                // Hidden here and shown again by refreshPayTypes once the method rows are added.
                payTypeLayout1.setVisibility(View.GONE);
                amountIcons = new ArrayList<ImageView>();
                amountIcons.add(amountIcon20);
                amountIcons.add(amountIcon50);
                amountIcons.add(amountIcon100);
                amountIcons.add(amountIcon200);
                amountIcons.add(amountIcon500);
                // Must come last, since it uses tipView, tipLayout, morePayLayout and both method
                // layouts assigned above.
                refreshPayTypes();
                return view;
            }
        };
        // The loader itself is returned as the page content, so it holds the views that createView
        // builds.
        contentView.load();
        return contentView;
    }

    /**
     * Resets all five icons to their normal images, then swaps in the pressed image for the icon
     * whose id matches the view. Passing null, as resetAmountInput does when the field gains
     * focus, leaves all five unhighlighted.
     */
    public void highlightAmount(View view) {
        amountIcon20.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20));
        amountIcon50.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50));
        amountIcon100.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100));
        amountIcon200.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200));
        amountIcon500.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500));
        if (view != null) {
            switch (view.getId()) {
                case R.id.iv_20: {
                    amountIcon20.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20_pressed));
                    break;
                }
                case R.id.iv_50: {
                    amountIcon50.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50_pressed));
                    break;
                }
                case R.id.iv_100: {
                    amountIcon100.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100_pressed));
                    break;
                }
                case R.id.iv_200: {
                    amountIcon200.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200_pressed));
                    break;
                }
                case R.id.iv_500: {
                    amountIcon500.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500_pressed));
                    break;
                }
            }
        }
    }

    /**
     * Gives the five preset icons their unpressed images and the amount field its idle text
     * background. createView calls it once these views are found.
     */
    public void getMarginForOrientation() {
        this.amountIcon20.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20));
        this.amountIcon50.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50));
        this.amountIcon100.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100));
        this.amountIcon200.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200));
        this.amountIcon500.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500));
        this.amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_txt));


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_morepay: {
                ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_MORE_PAY);
                // Swaps the more-methods row for payTypeLayout2, which holds the methods that did
                // not fit in the first layout.
                morePayLayout.setVisibility(View.GONE);
                payTypeLayout2.setVisibility(View.VISIBLE);
                return;
            }
            case R.id.btn_pay: {
                ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_PAY);
                // A selected method that is no longer enabled is dropped, so the user must choose
                // again.
                if (selectedPayType != null && !selectedPayType.isEnabled()) {
                    selectedPayType = null;
                }
                // Disabled at once so a second tap cannot start another order. Each error exit
                // below turns it back on, the failed request does so through post, and
                // onPageResume does so whenever the page returns.
                payButton.setClickable(false);
                String str = amountInput.getText().toString();
                int amount = 0;
                if (selectedPayType == null) {
                    showToastSafe("请选择充值方式");
                    payButton.setClickable(true);
                    scrollView.fullScroll(130);
                } else if ("CARD".equals(selectedPayType.getCode())) {
                    Intent startIntent = new Intent();
                    startIntent.putExtra("PAY_TYPE", cardMode);
                    startPage(PayCardPage.class, startIntent);
                } else if ((selectedAmount == 0) && (TextUtils.isEmpty(str))) {
                    showToastSafe("请输入充值金额");
                    payButton.setClickable(true);
                } else if (!TextUtils.isEmpty(str) && (str.startsWith("0"))) {
                    showToastSafe("请输入正确金额");
                    payButton.setClickable(true);
                } else {
                    // A preset takes priority, and typed text is read only when selectedAmount is
                    // 0. Either way the value is sent in hundredths: preset 50 becomes 5000, and
                    // typed 30 becomes 3000.
                    amount = selectedAmount;
                    if (amount == 0) {
                        amount = Integer.valueOf(str).intValue();
                    }
                    amount = amount * 100;
                    // The WXPAY and MQPAY codes each need an install check to pass before the
                    // order is placed. Only the MQPAY branch shows a toast here when its check
                    // fails.
                    if (selectedPayType != null) {
                        if ("WXPAY".equals(selectedPayType.getCode())) {
                            if (!PackageUtils.checkWeixinInstalled(this)) {
                                payButton.setClickable(true);
                                return;
                            }
                        } else if ("MQPAY".equals(selectedPayType.getCode())) {
                            if (!PackageUtils.isQQInstalled(this)) {
                                showToastSafe("您尚未安装QQ，请安装后重试");
                                payButton.setClickable(true);
                                return;
                            }
                        }
                    }
                    // The code check runs after the amount is computed, so an unsupported method
                    // exits before any request is sent.
                    if (!PayUtils.isSupportedPayType(selectedPayType.getCode())) {
                        showToastSafe("暂不支持该支付方式，请选择其他充值方式");
                        payButton.setClickable(true);
                        return;
                    }
                    final int amounts = amount;
                    final String payCode = selectedPayType.getCode();
                    // The order request runs off the UI thread. Success is handed back through
                    // sendMessage(1, ...) so that dispatchMessage starts the payment.
                    // The pay type code is captured here, not read again inside the runnable.
                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor's thread. A non-200 result shows the request's
                            // own error message, or a default message when it has none.
                            PayOrderRequest payOrderRequest = new PayOrderRequest(
                                    getMainActivityProxy(), payCode, amounts, null);
                            if (payOrderRequest.execute() == 200) {
                                JSONObject object = (JSONObject) payOrderRequest.getResult();
                                sendMessage(1, object);
                            } else {
                                String err = payOrderRequest.getErrorMessage();
                                if (TextUtils.isEmpty(err)) {
                                    err = "支付失败请稍候重试";
                                }
                                showToastSafe(err);
                                // The button is changed through post so that the change runs on
                                // the thread that owns the view.
                                payButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        payButton.setClickable(true);
                                    }
                                });
                            }
                        }
                    });
                }
                return;
            }
            case R.id.iv_20: {
                // Presets are stored in whole units, and resetAmountInput then clears the typed
                // text so the preset is the only amount.
                selectedAmount = 20;
                resetAmountInput(view);
                return;
            }
            case R.id.iv_50: {
                selectedAmount = 50;
                resetAmountInput(view);
                return;
            }
            case R.id.iv_100: {
                selectedAmount = 100;
                resetAmountInput(view);
                return;
            }
            case R.id.iv_200: {
                selectedAmount = 200;
                resetAmountInput(view);
                return;
            }
            case R.id.iv_500: {
                selectedAmount = 500;
                resetAmountInput(view);
                return;
            }
            default:
                break;
        }
        // Past the switch only method rows remain, and with no parsed methods there is nothing to
        // match.
        if ((payTypes == null) || (payTypes.size() == 0)) {
            return;
        }
        PaymentViewHolder payType;
        // Picking a method ends typing: the keyboard closes and the field loses focus, which also
        // triggers onFocusChange.
        closeInput();
        if ((amountInput != null) && (amountInput.isFocused())) {
            amountInput.clearFocus();
        }
        // The clicked view is compared by identity with each row and its radio button, and every
        // match is passed to selectPayType.
        Iterator iterator = payTypes.iterator();
        while (iterator.hasNext()) {
            payType = (PaymentViewHolder) iterator.next();
            if ((view != payType.getItemView()) && (view != payType.getRadioButton())) {
                continue;
            }
            selectPayType(payType);
        }

    }

    //支付成功跳转
    private void jumpToSuccess() {
        // Does nothing without a selected method. Otherwise it saves the method's value so
        // refreshPayTypes can preselect it next time, then opens PaySuccessPage with the order
        // info, payResult as display, and the method's code and channel number.
        if (selectedPayType != null) {
            UserManager userManager = UserManager.getInstance(getApplicationContext());
            userManager.saveLastPayType(selectedPayType.getValue());
            Intent intent = new Intent();
            intent.putExtra("order_info", selectedPayType.getPaymentItem().getOrderInfo());
            intent.putExtra("IS_GAMEPAY", false);
            intent.putExtra("display", this.payResult);
            intent.putExtra(PaySuccessPage.payTypeKey, selectedPayType.getCode());
            intent.putExtra("channelNum", selectedPayType.getChannelNum());
            startPage(PaySuccessPage.class, intent);

        }
    }


    @Override
    public void onPageResult(int pageRequestCode, int pageResultCode, Intent data) {
        if (data != null) {
            String str = data.getStringExtra("pay_result");
            if ((str == null) || (!str.equalsIgnoreCase("success"))) {
                if ((str != null) && ((str.equalsIgnoreCase("fail")) || (str.equalsIgnoreCase("cancel")))) {
                    payResult = 4;
                    payButton.setClickable(true);
                }
            } else {
                payResult = 1;
                jumpToSuccess();
            }

            // For request 0 with result 1 a respCode extra is mapped: 00 succeeds with 1, 02 sets
            // 3, 01 sets 2 and may toast the message, and 03 sets 4. Any other code changes
            // nothing.
            if ((pageRequestCode == 0) && (pageResultCode == 1)) {
                Bundle extras = data.getExtras();
                String respCode = extras.getString("respCode");
                String errMsg = extras.getString("respMsg");
                if (respCode.equals("00")) {
                    payResult = 1;
                    jumpToSuccess();
                } else if (respCode.equals("02")) {
                    payResult = 3;
                    payButton.setClickable(true);
                } else if (respCode.equals("01")) {
                    payResult = 2;
                    payButton.setClickable(true);
                    if (!TextUtils.isEmpty(errMsg)) {
                        // A message saying the single-payment limit was exceeded is replaced by a
                        // fixed limit message, and any other message is shown as is.
                        if (errMsg.contains("超出单笔限额")) {
                            showToastSafe("很抱歉，单笔支付金额已达上限");
                        } else {
                            showToastSafe("" + errMsg);
                        }
                    }
                } else if (respCode.equals("03")) {
                    payResult = 4;
                    payButton.setClickable(true);
                }
            }

        }
    }

    @Override
    public void onPageResume() {
        if (payButton != null) {
            payButton.setClickable(true);
        }
        if (!TextUtils.isEmpty(PayUtils.pendingOrderId)) {
            new CheckOderManager().checkState(getActivity(), PayUtils.pendingOrderId, new CheckOderManager.QueryPayListener() {

                @Override
                public void getPayState(String state) {
                    PayUtils.pendingOrderId = null;
                    // SUCCESS goes to the success page with 1. NOTPAY, CLOSED and PAYERROR all set
                    // 2, and any other state sets 4. The button was already re-enabled above.
                    if ("SUCCESS".equalsIgnoreCase(state)) {
                        payResult = 1;
                        jumpToSuccess();
                    } else if ("NOTPAY".equalsIgnoreCase(state)) {
                        payResult = 2;
                    } else if ("CLOSED".equalsIgnoreCase(state)) {
                        payResult = 2;
                    } else if ("PAYERROR".equalsIgnoreCase(state)) {
                        payResult = 2;
                    } else {
                        payResult = 4;
                    }
                }
            });
        }
        super.onPageResume();
    }

    @Override
    public void onCallbackResult(int code, String result) {
        switch (code) {
            case 1:
                sendMessage(2, result);
                break;
            case 6:
                try {
                    JSONObject json = new JSONObject(result);
                    int i = json.optInt("RESULT_CODE");
                    String str = json.optString("RESULT_DESC");
                    // RESULT_CODE is stored before branching, so both 1 and 4 reach PaySuccessPage
                    // and the display extra tells them apart. Code 2 re-enables the button and
                    // shows RESULT_DESC, and 3 only re-enables it. A missing code reads as 0
                    // through optInt and does nothing.
                    payResult = i;
                    switch (i) {
                        case 1:
                            jumpToSuccess();
                            break;
                        case 2:
                            payButton.setClickable(true);
                            showToastSafe(str);
                            break;
                        case 3:
                            payButton.setClickable(true);
                            break;
                        case 4:
                            jumpToSuccess();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                sendMessage(2, result);
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks every row whose getValue() differs from the given method's, then checks and stores
     * the given one. The radio buttons are disabled in refreshPayTypes, so their checked state
     * changes only here.
     */
    private void selectPayType(PaymentViewHolder payType) {
        Iterator iterator = payTypes.iterator();
        while (iterator.hasNext()) {
            PaymentViewHolder item = (PaymentViewHolder) iterator.next();
            if (item.getValue() == payType.getValue()) {
                continue;
            }
            item.getRadioButton().setChecked(false);
        }

        this.selectedPayType = payType;
        this.selectedPayType.getRadioButton().setChecked(true);

    }

    /**
     * When there is no saved method, or the saved one is not in payTypes, rows are placed in list
     * order. Otherwise only the saved method goes into payTypeLayout1, every other row goes into
     * payTypeLayout2, and the saved method is preselected.
     */
    private void refreshPayTypes() {
        // The promo strip is shown only when loadData produced activity text.
        if (!TextUtils.isEmpty(this.activityText)) {
            this.tipView.setText(this.activityText);
            this.tipLayout.setVisibility(View.VISIBLE);
        } else {
            this.tipLayout.setVisibility(View.GONE);
        }
        payTypeLayout1.setVisibility(View.VISIBLE);
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        int lastPayType = userManager.getLastPayType();
        // The code treats -1 as meaning that no method has been saved.
        if ((lastPayType == -1) || (!PayUtils.containsPayType(lastPayType, this.payTypes))) {
            int j;
            View itemView;
            // With more than three methods the overflow layout stays hidden behind the
            // more-methods row until that row is tapped.
            if (this.payTypes.size() <= 3) {
                morePayLayout.setVisibility(View.GONE);
                payTypeLayout1.setVisibility(View.VISIBLE);
            } else {
                morePayLayout.setVisibility(View.VISIBLE);
                payTypeLayout2.setVisibility(View.GONE);
            }
            // j counts the rows placed so far. With five methods, rows 0, 1 and 2 go into
            // payTypeLayout1, and rows 3 and 4 go into payTypeLayout2.
            j = 0;
            Iterator iterator1 = this.payTypes.iterator();
            while (iterator1.hasNext()) {
                PaymentViewHolder payType = (PaymentViewHolder) iterator1.next();
                itemView = inflate(R.layout.paytype);
                itemView.setOnClickListener(this);
                itemView.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
                payType.setItemView(itemView);
                payType.setIconView((ImageView) itemView.findViewWithTag("azplg_paytype_pay_icon"));
                payType.setBenefitView((TextView) itemView.findViewWithTag("azplg_paytype_tv_benefit"));
                payType.getIconView().setImageDrawable(PayUtils.getPayIcon(payType.getCode(), this));
                payType.setNameView((TextView) itemView.findViewWithTag("azplg_paytype_tv_paytype"));
                payType.getNameView().setText(payType.getName());
                payType.getNameView().setTextColor(getColorStateList(R.drawable.color_c6));
                payType.setRadioButton((RadioButton) itemView.findViewWithTag("azplg_paytype_rb_paytype"));
                payType.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                // The radio button is disabled and cannot take focus, so only selectPayType
                // changes its checked state.
                payType.getRadioButton().setEnabled(false);
                payType.getRadioButton().setFocusable(false);
                payType.getRadioButton().setFocusableInTouchMode(false);
                payType.getBenefitView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                payType.setItemView(itemView);
                payType.setLineView(itemView.findViewWithTag("azplg_paytype_line"));
                bindBenefit(payType);
                int k = j + 1;
                if (j < 3) {
                    payTypeLayout1.addView(itemView);
                } else {
                    payTypeLayout2.addView(itemView);
                }
                j = k;
            }
        } else {
            Iterator iterator = this.payTypes.iterator();
            while (iterator.hasNext()) {
                PaymentViewHolder payType = (PaymentViewHolder) iterator.next();
                View itemView = inflate(R.layout.paytype);
                itemView.setOnClickListener(this);
                payType.setIconView((ImageView) itemView.findViewWithTag("azplg_paytype_pay_icon"));
                payType.getIconView().setImageDrawable(PayUtils.getPayIcon(payType.getCode(), this));
                payType.setBenefitView((TextView) itemView.findViewWithTag("azplg_paytype_tv_benefit"));
                payType.setNameView((TextView) itemView.findViewWithTag("azplg_paytype_tv_paytype"));
                payType.getNameView().setText(payType.getName());
                payType.getNameView().setTextColor(getColorStateList(R.drawable.color_c6));
                payType.setRadioButton((RadioButton) itemView.findViewWithTag("azplg_paytype_rb_paytype"));
                payType.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                payType.getRadioButton().setEnabled(false);
                payType.getRadioButton().setFocusable(false);
                payType.getRadioButton().setFocusableInTouchMode(false);
                payType.getBenefitView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                payType.setLineView(itemView.findViewWithTag("azplg_paytype_line"));
                payType.setItemView(itemView);
                bindBenefit(payType);
                // A row goes into the top layout only when its code maps to the saved value. If
                // several codes map to that value, the last one becomes defaultPayType.
                if (PayUtils.getPayTypeValue(payType.getCode()) == lastPayType) {
                    payTypeLayout1.addView(itemView);
                    defaultPayType = payType;
                } else {
                    payTypeLayout2.addView(itemView);
                }
            }
            selectPayType(defaultPayType);
        }
    }

    /**
     * Hides the benefit badge when the method has no benefit text, and otherwise shows that text.
     */
    private void bindBenefit(PaymentViewHolder payType) {
        if (StringUtils.isEmpty(payType.getBenefit())) {
            payType.getBenefitView().setVisibility(View.GONE);
        } else {
            payType.getBenefitView().setVisibility(View.VISIBLE);
            payType.getBenefitView().setText(payType.getBenefit());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.ed_intput) {
            if (!hasFocus) {
                closeInput();
            } else {

                amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi));
                resetAmountInput(null);
                amountInput.setHint("          ");
                showSoftInput(amountInput);
            }
        }
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        switch (message.what) {
            case 1: {
                JSONObject json = (JSONObject) message.obj;
                try {
                    String str = json.optString("orderId");
                    if (this.selectedPayType.getPaymentItem() == null) {
                        this.selectedPayType.setPaymentItem(new PaymentItem());
                    }
                    this.selectedPayType.getPaymentItem().setOrderId(str);
                    PayUtils.startPay(json, this);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            // Message 2 carries the raw result string from onCallbackResult codes 1 and 8. Status
            // 9000 counts as success, while 8000 and every other status set 4 and re-enable the
            // button.
            case 2: {
                PayResultParser resultParser = new PayResultParser((String) message.obj);
                resultParser.parse();
                String resultCode = resultParser.getResultStatus();
                if (TextUtils.equals(resultCode, "9000")) {
                    payResult = 1;
                    jumpToSuccess();
                } else if (TextUtils.equals(resultCode, "8000")) {
                    payResult = 4;
                    payButton.setClickable(true);
                } else {
                    payResult = 4;
                    payButton.setClickable(true);
                }
            }
            break;
        }
    }


    /**
     * With a clicked preset icon, onClick has already set selectedAmount, so a preset of 100
     * passes 10000 to validateAmount. The method then highlights that icon, clears and unfocuses
     * the typed field, and restores its idle background, 14 dip text and hint. With null, called
     * when the field gains focus, it drops the preset.
     */
    private void resetAmountInput(View view) {
        if (view != null) {
            validateAmount(this.selectedAmount * 100);
            highlightAmount(view);
            this.amountInput.setTextSize(1, 14);// 1=TypedValue.COMPLEX_UNIT_DIP
            // If the field had focus, this triggers onFocusChange with false, which closes the
            // keyboard.
            this.amountInput.clearFocus();
            this.amountInput.setText("");
            this.amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_txt));
            this.amountInput.setTextSize(1, 14);// 保持单位和大小一致
            this.amountInput.setHint("请输入金额");

        } else {// 点击输入框
            amountInput.setTextSize(1, 21);// 1=TypedValue.COMPLEX_UNIT_DIP
            this.selectedAmount = 0;
            highlightAmount(view);
        }

    }

    @Override
    protected int getSoftInputMode() {
        return 32;
    }
}
