/*
 * Drives a stand-alone checkout screen. It fetches a token and the order details in the
 * background, builds a list of payment methods, submits the chosen method and then routes the
 * outcome to a success page or a status report. onPageCreate reads the encoded pay data, and the
 * PageLoader in getContentView loads with it and then builds the view. onClick checks the chosen
 * method and calls submitPay, whose server reply goes through dispatchMessage or straight to the
 * success page. Results from other screens, callbacks, new intents and resume-time order checks
 * all store a status in payResult, which reportPayState sends and openSuccessPage forwards.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncExecutor;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.PageLoader;
import unnamed.AppInstallChecker;
import unnamed.MarqueeTextView;
import unnamed.CustomDialog;
import unnamed.UserManager;
import unnamed.PayUtils;
import unnamed.ReportHelper;
import unnamed.PaymentViewHolder;
import unnamed.PayInfoRequest;
import unnamed.PaySubmitRequest;
import unnamed.PayReportRequest;
import unnamed.TokenRequest;
import unnamed.ViewStyles;
import unnamed.PaymentMethodParser;
import unnamed.AlipayResult;

/**
 * Payment page that owns the order state for one checkout; most fields are filled by the loader in
 * getContentView and then read by the click and result handlers.
 */
public class StandAlonePayPage extends ActionBarPage
{
    /**
     * Holds the order id, amount, tickets and pay mode sent by PaySubmitRequest; the order id is
     * replaced by the id the server returns after submission.
     */
    private PaymentItem paymentItem = null;

    private Button payButton;

    private Button sureButton;

    private Button cancelButton;

    /**
     * Methods parsed from the pay-info reply; stays null when that request fails, and every loop
     * over it checks for null or empty first.
     */
    private List<PaymentViewHolder> payTypes;

    private String productName;

    private String displayAmount;

    /**
     * Order amount in hundredths of a yuan; createView divides payAmount by 100 for display.
     */
    private int orderAmount;

    /**
     * orderAmount with its last decimal digit removed, for example 1234 becomes 1230.
     */
    private int roundedAmount;

    /**
     * Amount actually charged; set equal to orderAmount on load, and a value of 0 lets the pay
     * button go on with no method selected.
     */
    private int payAmount;

    /**
     * Last decimal digit of orderAmount, for example 4 for 1234; any value above zero disables the
     * CARD method.
     */
    private int amountRemainder;

    /**
     * Method whose radio button is checked; null until one is picked, and reset to null when its
     * holder is no longer selectable.
     */
    private PaymentViewHolder selectedPayType;

    private PageLoader contentView;

    private TextView remainPriceView;

    private TextView productNameView;

    private TextView priceView;

    private Intent pageIntent;

    private RelativeLayout coinLayout;

    private LinearLayout certLayout;

    private LinearLayout remainLayout;

    private TextView certTitleView;

    private String activityText;

    private CustomDialog confirmDialog;

    private RelativeLayout morePayLayout;

    /**
     * Holder whose type code matches the user's saved default; set only in the saved-default
     * branch of refreshPayTypes.
     */
    private PaymentViewHolder defaultPayType;

    private ImageView ticketIcon;

    /**
     * First row of methods, which is always shown.
     */
    private LinearLayout payTypeLayout1;

    /**
     * Second row, which holds the overflow or non-default methods and is revealed by the more-pay
     * button.
     */
    private LinearLayout payTypeLayout2;

    private ScrollView scrollView;

    private LinearLayout actionLayout;

    /**
     * Encoded pay request and its key from the launching intent, passed unchanged to
     * PayInfoRequest.
     */
    private String payData;

    private String payKey;

    private String token;

    /**
     * Last pay status; 1 opens the success page and other values are sent by reportPayState. -1
     * means nothing has been reported yet.
     */
    private int payResult = -1;

    private MarqueeTextView activityTipView;

    /**
     * Server flag; when true, the ZFB method uses a layout with a "need password" check box.
     */
    private boolean showAlipayMm;

    /**
     * Server flag that shows or hides the top-right function button.
     */
    private boolean showConfig;

    /**
     * Set once the user confirms abandoning the payment; submitPay checks it so that a late server
     * reply does not go on to pay.
     */
    private boolean abandoned = false;

    /**
     * Password row of the most recently built ZFB item; stays null when no such item was built.
     */
    private LinearLayout needPasswordLayout;

    /**
     * Merchant order id and custom info from the pay-info reply, returned in the abandon callback.
     */
    public String cpOrderId;

    public String cpCustomInfo;

    private String extraInfo = "";

    @Override
    public void onPageCreate(Intent intent)
    {
        pageIntent = intent;
        paymentItem = new PaymentItem();
        if (intent == null)
        {
            Logger.log("intent=" + intent);
            this.finishPage();
        }
        payData = intent.getStringExtra("PAY_DATA");
        payKey = intent.getStringExtra("PAY_KEY");
        abandoned = false;
        super.onPageCreate(intent);
    }

    /**
     * Builds a random 16-character hex token. The 32 hex digits of a dash-free UUID are cut at a
     * random start from 0 to 15; for example, a start of 5 keeps characters 5 to 20.
     */
    private String generateToken()
    {
        UUID uuid = UUID.randomUUID();
        Random random = new Random();
        int randomBegin = random.nextInt(16);
        int randomEnd = randomBegin + 16;
        return uuid.toString().replaceAll("-", "").substring(randomBegin, randomEnd);
    }

    @Override
    protected int getScreenOrientation()
    {
        int orientation = getMainActivityProxy().getOrientation();
        return orientation != 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public View getContentView()
    {
        contentView = new PageLoader(getMainActivityProxy())
        {

            @Override
            public boolean loadData(View view)
            {
                TokenRequest tokenRequest = new TokenRequest(StandAlonePayPage.this.getMainActivityProxy(), StandAlonePayPage.this.generateToken());
                // The token is saved only on a 200 reply; any other reply saves an empty string,
                // so no token from an earlier load is kept.
                if (tokenRequest.getCode() == 200)
                {
                    JSONObject jsonData = (JSONObject)tokenRequest.getData();
                    token = jsonData.optString("token");
                    PayUtils.saveToken(token);
                }
                else
                {
                    PayUtils.saveToken("");
                }
                PayInfoRequest payInfoRequest = new PayInfoRequest(StandAlonePayPage.this.getMainActivityProxy(), payData, payKey);
                boolean loadSuccess = false;
                if (payInfoRequest.getCode() == 200)
                {
                    // Any exception here, such as a failed cast of the reply data, is logged, and
                    // loadSuccess stays false.
                    try
                    {
                        JSONObject jsonObject = (JSONObject)payInfoRequest.getData();
                        UserManager.getInstance(StandAlonePayPage.this.getApplicationContext()).setVipLevel(jsonObject.optInt("vip"));
                        // A payPwdStatus of 0 turns the payment password off for the user, and any
                        // other value turns it on.
                        if (jsonObject.optInt("payPwdStatus") == 0)
                        {
                            UserManager.getInstance(StandAlonePayPage.this.getApplicationContext()).setPayPwdEnabled(false);
                        }
                        else
                        {
                            UserManager.getInstance(StandAlonePayPage.this.getApplicationContext()).setPayPwdEnabled(true);
                        }
                        showAlipayMm = jsonObject.optBoolean("showZfbMM");
                        showConfig = jsonObject.optBoolean("showConfig");
                        cpOrderId = jsonObject.optString("cpOrderId");
                        cpCustomInfo = jsonObject.optString("cpCustomInfo");
                        productName = jsonObject.optString("productName");
                        displayAmount = jsonObject.optString("displayAmount");
                        orderAmount = jsonObject.optInt("orderAmount");
                        // Derives the amount fields; for an orderAmount of 1234, payAmount is
                        // 1234, amountRemainder is 4 and roundedAmount is 1230.
                        payAmount = orderAmount;
                        amountRemainder = orderAmount % 10;
                        roundedAmount = orderAmount - amountRemainder;
                        // The reply key is spelled "oredrId", and this read depends on that exact
                        // spelling.
                        paymentItem.setOrderId(jsonObject.optString("oredrId"));
                        payTypes = PaymentMethodParser.parse(jsonObject.optString("paymentMethod"));
                        // Activity text is parsed only when the reply has a non-empty "activities"
                        // string; otherwise it stays null and the activity bar is hidden.
                        if (!TextUtils.isEmpty(jsonObject.optString("activities")))
                        {
                            activityText = PayUtils.parseActivities(jsonObject.optString("activities"));
                        }
                        loadSuccess = true;
                    }
                    catch (Exception e)
                    {
                        Logger.logError(e);
                    }
                }
                return loadSuccess;
            }

            @Override
            public View createView()
            {
                View returnView = StandAlonePayPage.this.inflate(R.layout.azuc_pay);
                returnView.setOnClickListener(StandAlonePayPage.this);
                functionButton.setImageDrawable(StandAlonePayPage.this.getDrawable(R.drawable.ic_more));
                // The function button is made visible here and then shown or hidden again below,
                // depending on showConfig.
                functionButton.setVisibility(View.VISIBLE);
                functionButton.setOnClickListener(StandAlonePayPage.this);
                scrollView = (ScrollView)returnView.findViewWithTag("azplg_azuc_pay_sv_slide");
                actionLayout = (LinearLayout)returnView.findViewWithTag("azplg_azuc_pay_ll_action");
                actionLayout.setBackgroundDrawable(StandAlonePayPage.this.getDrawable(R.drawable.bg_service_grey));
                activityTipView = new MarqueeTextView(getContext());
                actionLayout.addView(activityTipView);
                View button = returnView.findViewWithTag("azplg_azuc_pay_ll_btn");
                button.setOnClickListener(StandAlonePayPage.this);
                certTitleView = (TextView)returnView.findViewWithTag("azplg_azuc_pay_cer_title");
                ImageView morePay = (ImageView)returnView.findViewWithTag("azplg_azuc_pay_more_pay");
                morePay.setImageDrawable(StandAlonePayPage.this.getDrawable(R.drawable.anzhi_down_arrow_blue));
                ticketIcon = (ImageView)returnView.findViewWithTag("azplg_azuc_pay_iv_ticket");
                ticketIcon.setImageDrawable(StandAlonePayPage.this.getDrawable(R.drawable.anzhi_arrow_right));
                View payLine1 = returnView.findViewWithTag("azplg_pay_line_view_1");
                payLine1.setBackgroundDrawable(StandAlonePayPage.this.getDrawable(R.drawable.bg_service_grey));
                productNameView = (TextView)returnView.findViewWithTag("azplg_azuc_pay_tv_name");
                productNameView = (TextView)returnView.findViewWithTag("azplg_azuc_pay_tv_name");
                priceView = (TextView)returnView.findViewWithTag("azplg_pay_tv_price");
                remainPriceView = (TextView)returnView.findViewWithTag("azplg_pay_pay_remain_price");
                remainLayout = (LinearLayout)returnView.findViewWithTag("azplg_pay_pay_remain");
                View view1 = returnView.findViewWithTag("azplg_pay_pay_remain_line_1");
                View view2 = returnView.findViewWithTag("azplg_pay_pay_remain_line_2");
                View view3 = returnView.findViewWithTag("azplg_pay_pay_remain_line_3");
                // The remaining-balance lines and the coin, certificate and remainder sections
                // start hidden.
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                coinLayout = (RelativeLayout)returnView.findViewWithTag("azplg_pay_rl_cion");
                certLayout = (LinearLayout)returnView.findViewWithTag("azplg_azuc_pay_ll_cer");
                remainLayout.setVisibility(View.GONE);
                coinLayout.setVisibility(View.GONE);
                certLayout.setVisibility(View.GONE);
                morePayLayout = (RelativeLayout)returnView.findViewWithTag("azplg_pay_rl_morepay");
                payButton = (Button)returnView.findViewWithTag("azplg_pay_btn_pay");
                productNameView.setText(productName);
                priceView.setText(displayAmount);
                Drawable drawable1 = StandAlonePayPage.this.getDrawable(R.drawable.bg_check_sel);
                drawable1.setBounds(0, 0, StandAlonePayPage.this.dip2px(13.0f), StandAlonePayPage.this.dip2px(13.0f));
                Drawable drawable2 = StandAlonePayPage.this.getDrawable(R.drawable.bg_check_sel);
                drawable2.setBounds(0, 0, StandAlonePayPage.this.dip2px(13.0f), StandAlonePayPage.this.dip2px(13.0f));
                morePayLayout.setOnClickListener(StandAlonePayPage.this);
                payTypeLayout1 = (LinearLayout)returnView.findViewWithTag("azplg_azuc_pay_pay_type_1");
                payTypeLayout2 = (LinearLayout)returnView.findViewWithTag("azplg_azuc_pay_pay_type_2");
                payButton.setOnClickListener(StandAlonePayPage.this);
                ViewStyles.applyProxyBlueButton(payButton, StandAlonePayPage.this.getMainActivityProxy());
                if (!TextUtils.isEmpty(activityText))
                {
                    actionLayout.setVisibility(View.VISIBLE);
                    activityTipView.setText(activityText);
                }
                else
                {
                    actionLayout.setVisibility(View.GONE);
                }
                if (showConfig)
                {
                    functionButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    functionButton.setVisibility(View.GONE);
                }
                // Formats the amount as a float in yuan; for example, 1234 shows "12.34元" and 1000
                // shows "10.0元", while zero or a negative value shows "0元".
                if (payAmount > 0)
                {
                    remainPriceView.setText(payAmount / 100.0f + "元");
                }
                else
                {
                    remainPriceView.setText("0元");
                }
                // Pay-type rows can only be built after payTypeLayout1, payTypeLayout2 and
                // morePayLayout have been looked up above.
                StandAlonePayPage.this.refreshPayTypes();
                return returnView;
            }
        };
        contentView.load();
        return contentView;
    }

    @Override
    public boolean canFinish()
    {
        return false;
    }

    public void getMarginForOrientation()
    {
        if (confirmDialog == null)
        {
            View contentView = inflate(R.layout.logout_dlog);
            TextView middleView = (TextView)contentView.findViewWithTag("azplg_logout_dlog_tv_content");
            middleView.setText("您是否确认放弃本次支付？");
            sureButton = (Button)contentView.findViewWithTag("azplg_logout_dlog_btn_sure");
            cancelButton = (Button)contentView.findViewWithTag("azplg_logout_dlog_btn_cancle");
            sureButton.setOnClickListener(StandAlonePayPage.this);
            cancelButton.setOnClickListener(StandAlonePayPage.this);
            ViewStyles.applyGreyButton(cancelButton, StandAlonePayPage.this);
            ViewStyles.applyBlueButton(sureButton, StandAlonePayPage.this);
            confirmDialog = new CustomDialog(StandAlonePayPage.this, "温馨提示", contentView);
        }
        showDialogSafe(confirmDialog);
    }

    @Override
    public void onPageNewIntent(Intent data)
    {
        String intentUri = data.getDataString();
        if (!TextUtils.isEmpty(intentUri))
        {
            String payType = null;
            String channelNum = null;
            if (selectedPayType != null)
            {
                payType = selectedPayType.getType();
                channelNum = selectedPayType.getChannelNum();
            }
            PayReportRequest reportRequest =
            new PayReportRequest(getMainActivityProxy(), paymentItem.getOrderId(), 6, payType, channelNum, intentUri);
            AsyncExecutor.execute(new Runnable()
            {
                public void run()
                {
                    int code = reportRequest.getCode();
                    JSONObject jsonData = (JSONObject)reportRequest.getData();
                    // Nothing happens unless the reply is 200 with a data object. mmPayResult 1
                    // opens the success page, any other value shows a failure toast, and both
                    // cases clear PayUtils.mmPayPending.
                    if (code == 200 && jsonData != null)
                    {
                        if (jsonData.optInt("mmPayResult") == 1)
                        {
                            PayUtils.mmPayPending = false;
                            payResult = 1;
                            openSuccessPage();
                        }
                        else
                        {
                            PayUtils.mmPayPending = false;
                            showToastSafe("支付失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            // With resultCode 4128, respCode "01" opens the success page and returns at once, "00"
            // reports status 4 and "-1" reports status 2. After that, the pay_result checks below
            // still run.
            if (resultCode == 4128)
            {
                String respCode = data.getExtras().getString("respCode");
                String respMessage = data.getExtras().getString("respMessage");
                if (!TextUtils.isEmpty(respCode))
                {
                    if ("01".equals(respCode))
                    {
                        payResult = 1;
                        openSuccessPage();
                        return;
                    }
                    if ("00".equals(respCode))
                    {
                        reportPayState(4, respMessage);
                    }
                    if ("-1".equals(respCode))
                    {
                        reportPayState(2, respMessage);
                    }
                }
            }

            // "success" opens the success page, "cancel" reports 3 and "fail" reports 2, with case
            // ignored. Any other value reports 2, unless the result is the (0, 1) pair handled
            // next.
            String result = data.getStringExtra("pay_result");
            if (result != null && result.equalsIgnoreCase("success"))
            {
                payResult = 1;
                openSuccessPage();
            }
            else if (result != null && result.equalsIgnoreCase("cancel"))
            {
                reportPayState(3, result);
                payButton.setClickable(true);
            }
            else if (result != null && result.equalsIgnoreCase("fail"))
            {
                payButton.setClickable(true);
                reportPayState(2, result);
            }
            else if (!(requestCode == 0 && resultCode == 1))
            {
                payButton.setClickable(true);
                reportPayState(2, result);
            }
            // For the (0, 1) pair, respCode "00" is success. Otherwise "02" reports 3, "01"
            // reports 2 with a toast, and "03" reports 4, and the pay button is enabled again.
            if (requestCode == 0 && resultCode == 1)
            {
                String respCode = data.getExtras().getString("respCode");
                String respMsg = data.getExtras().getString("respMsg");
                if (respCode.equals("00"))
                {
                    payResult = 1;
                    openSuccessPage();
                }
                else
                {
                    if (respCode.equals("02"))
                    {
                        reportPayState(3, result);
                    }
                    if (respCode.equals("01"))
                    {
                        reportPayState(2, result);
                        if (!TextUtils.isEmpty(respMsg))
                        {
                            // A message containing the single-payment-limit text is replaced with
                            // a shorter limit notice, and any other non-empty message is shown as
                            // is.
                            if (respMsg.contains("超出单笔限额"))
                            {
                                showToastSafe("很抱歉，单笔支付金额已达上限");
                            }
                            else
                            {
                                showToastSafe(respMsg + "");
                            }
                        }
                    }
                    if (respCode.equals("03"))
                    {
                        reportPayState(4, result);
                    }
                    payButton.setClickable(true);
                }
            }
        }
    }

    private void reportPayState(int payStatus, String result)
    {
        String payType = null;
        String channelNum = null;
        payResult = payStatus;
        if (selectedPayType != null)
        {
            payType = selectedPayType.getType();
            channelNum = selectedPayType.getChannelNum();
        }
        final PayReportRequest reportRequest =
        new PayReportRequest(getMainActivityProxy(), paymentItem.getOrderId(), payResult, payType, channelNum, 0, result);
        AsyncExecutor.execute(new Runnable()
        {
            public void run()
            {
                reportRequest.getCode();
            }
        });
    }

    private void openSuccessPage()
    {
        Intent intent = new Intent();
        intent.putExtra("order_info", paymentItem.getOrderId());
        intent.putExtra("IS_GAMEPAY", true);
        intent.putExtra("display", payResult);
        if (selectedPayType != null)
        {
            intent.putExtra(PaySuccessPage.payTypeKey, selectedPayType.getType());
            intent.putExtra("channelNum", selectedPayType.getChannelNum());
        }
        this.startPage(StandAlonePaySuccessPage.class, intent);
    }

    private void updatePayTypeTip(PaymentViewHolder payType)
    {
        if (StringUtils.isEmpty(payType.getBenefit()))
        {
            payType.getBenefitView().setVisibility(View.GONE);
        }
        else
        {
            payType.getBenefitView().setVisibility(View.VISIBLE);
            payType.getBenefitView().setText(payType.getBenefit());
        }
    }

    protected void refreshPayTypes()
    {
        payTypeLayout1.setVisibility(View.VISIBLE);
        int defaultPayType = UserManager.getInstance(getApplicationContext()).getDefaultPayType();
        // A saved default of -1, or one that PayUtils reports as not among the loaded types, takes
        // the list layout.
        if (defaultPayType == -1 || !PayUtils.isPayTypeAvailable(defaultPayType, payTypes))
        {
            // With more than three methods, or none, the more-pay button is shown and row two is
            // hidden until it is clicked. For three or fewer, the more-pay button is hidden and
            // row two keeps its visibility from the layout.
            if ((payTypes == null || payTypes.size() > 3))
            {
                morePayLayout.setVisibility(View.VISIBLE);
                payTypeLayout2.setVisibility(View.GONE);
            }
            else
            {
                morePayLayout.setVisibility(View.GONE);
            }
            if (payTypes != null && payTypes.size() != 0)
            {
                int childItemIndex = 0;
                for (PaymentViewHolder payType : payTypes)
                {
                    View payCategoryItem = null;
                    // The ZFB item gets the password layout only when the server sets
                    // showAlipayMm. Its check box starts from, and writes back to, the user's
                    // saved need-password setting.
                    if (showAlipayMm && payType.getType().equals("ZFB"))
                    {
                        payCategoryItem = inflate(R.layout.mmpaytype);
                        needPasswordLayout = ((LinearLayout)payCategoryItem.findViewWithTag("azplg_paytype_ll_is_need_password"));
                        needPasswordLayout.setVisibility(View.VISIBLE);
                        needPasswordLayout.setOnClickListener(this);
                        CheckBox mmCheckBox = ((CheckBox)(payCategoryItem.findViewWithTag("azplg_paytype_rb_is_need_password")));
                        payType.setPasswordCheckBox(mmCheckBox);
                        payType.getPasswordCheckBox().setButtonDrawable(getDrawable(R.drawable.checkboxmul_bg));
                        payType.getPasswordCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                UserManager.getInstance(getApplicationContext()).setNeedPassword(isChecked);
                            }
                        });
                        payType.getPasswordCheckBox().setChecked(UserManager.getInstance(getApplicationContext()).isNeedPasswordEnabled());
                    }
                    else
                    {
                        payCategoryItem = inflate(R.layout.paytype);
                    }
                    // No method is selected yet in this branch, so this hides any password row
                    // already built.
                    updateNeedPasswordVisibility();
                    payCategoryItem.setOnClickListener(this);
                    payCategoryItem.setBackgroundDrawable(getDrawable(R.drawable.bg_grid_item));
                    payCategoryItem.setDuplicateParentStateEnabled(false);
                    payType.setItemView(payCategoryItem);
                    TextView benefitTextView = (TextView)payCategoryItem.findViewWithTag("azplg_paytype_tv_benefit");
                    payType.setBenefitView(benefitTextView);
                    ImageView payTypeIcon = (ImageView)payCategoryItem.findViewWithTag("azplg_paytype_pay_icon");
                    payType.setIconView(payTypeIcon);
                    payType.getIconView().setImageDrawable(PayUtils.getPayIcon(payType.getType(), this));
                    TextView payTypeTextView = (TextView)payCategoryItem.findViewWithTag("azplg_paytype_tv_paytype");
                    payType.setNameView(payTypeTextView);
                    payType.getNameView().setText(payType.getName());
                    payType.getNameView().setTextColor(getColorStateList(R.drawable.color_c6));
                    RadioButton payTypeRadioButton = (RadioButton)payCategoryItem.findViewWithTag("azplg_paytype_rb_paytype");
                    payType.setRadioButton(payTypeRadioButton);
                    payType.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                    // Radio buttons are display-only, never enabled or focusable; a tap on the
                    // item view goes to onClick, which checks the matching radio through
                    // selectPayType.
                    payType.getRadioButton().setEnabled(false);
                    payType.getRadioButton().setFocusable(false);
                    payType.getRadioButton().setFocusableInTouchMode(false);
                    payType.getBenefitView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                    payType.setItemView(payCategoryItem);
                    View lineView = payCategoryItem.findViewWithTag("azplg_paytype_line");
                    payType.setLineView(lineView);
                    updatePayTypeTip(payType);
                    // An amount with a non-zero last digit, such as 1234, disables the CARD item
                    // and also clears it as the selection through disablePayType.
                    if (amountRemainder > 0)
                    {
                        if ("CARD".equals(payType.getType()))
                        {
                            disablePayType(payType);
                        }
                    }
                    // childItemIndex counts items in order, so with five methods, indexes 0 to 2
                    // go to row one and 3 to 4 go to row two.
                    if (childItemIndex < 3)
                    {
                        payTypeLayout1.addView(payCategoryItem);
                    }
                    else
                    {
                        payTypeLayout2.addView(payCategoryItem);
                    }
                    childItemIndex++;
                }
            }
        }
        else
        {
            if (payTypes != null && payTypes.size() != 0)
            {
                for (PaymentViewHolder payType : payTypes)
                {
                    View payCategoryItem = null;
                    if (showAlipayMm && payType.getType().equals("ZFB"))
                    {
                        payCategoryItem = inflate(R.layout.mmpaytype);
                        needPasswordLayout = ((LinearLayout)payCategoryItem.findViewWithTag("azplg_paytype_ll_is_need_password"));
                        needPasswordLayout.setVisibility(View.VISIBLE);
                        needPasswordLayout.setOnClickListener(this);
                        CheckBox mmCheckBox = ((CheckBox)(payCategoryItem.findViewWithTag("azplg_paytype_rb_is_need_password")));
                        payType.setPasswordCheckBox(mmCheckBox);
                        payType.getPasswordCheckBox().setButtonDrawable(getDrawable(R.drawable.checkboxmul_bg));
                        payType.getPasswordCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                UserManager.getInstance(getApplicationContext()).setNeedPassword(isChecked);
                            }
                        });
                        payType.getPasswordCheckBox().setChecked(UserManager.getInstance(getApplicationContext()).isNeedPasswordEnabled());
                        updateNeedPasswordVisibility();
                    }
                    else
                    {
                        payCategoryItem = inflate(R.layout.paytype);
                    }
                    payCategoryItem.setOnClickListener(this);
                    payCategoryItem.setDuplicateParentStateEnabled(false);
                    TextView benefitTextView = (TextView)payCategoryItem.findViewWithTag("azplg_paytype_tv_benefit");
                    payType.setBenefitView(benefitTextView);
                    ImageView payTypeIcon = (ImageView)payCategoryItem.findViewWithTag("azplg_paytype_pay_icon");
                    payType.setIconView(payTypeIcon);
                    payType.getIconView().setImageDrawable(PayUtils.getPayIcon(payType.getType(), this));
                    TextView payTypeTextView = (TextView)payCategoryItem.findViewWithTag("azplg_paytype_tv_paytype");
                    payType.setNameView(payTypeTextView);
                    payType.getNameView().setText(payType.getName());
                    payType.getNameView().setTextColor(getColorStateList(R.drawable.color_c6));
                    RadioButton payTypeRadioButton = (RadioButton)payCategoryItem.findViewWithTag("azplg_paytype_rb_paytype");
                    payType.setRadioButton(payTypeRadioButton);
                    payType.getRadioButton().setButtonDrawable(getDrawable(R.drawable.bg_check));
                    payType.getRadioButton().setEnabled(false);
                    payType.getRadioButton().setFocusable(false);
                    payType.getRadioButton().setFocusableInTouchMode(false);
                    payType.getBenefitView().setBackgroundDrawable(getDrawable(R.drawable.ic_pay_red));
                    View lineView = payCategoryItem.findViewWithTag("azplg_paytype_line");
                    payType.setLineView(lineView);
                    payType.setItemView(payCategoryItem);
                    updatePayTypeTip(payType);
                    // In this branch, CARD is greyed out and made unclickable inline, but its
                    // selectable flag is left as it was.
                    if (amountRemainder > 0 && "CARD".equals(payType.getType()))
                    {
                        payType.getRadioButton().setChecked(false);
                        payType.getItemView().setClickable(false);
                        payType.getNameView().setEnabled(false);
                        payType.getIconView().setEnabled(false);
                    }
                    // The item whose type code equals the saved default goes to row one and
                    // becomes defaultPayType; every other item goes to row two.
                    if (PayUtils.getPayTypeCode(payType.getType()) == defaultPayType)
                    {
                        payTypeLayout1.addView(payCategoryItem);
                        this.defaultPayType = payType;
                    }
                    else
                    {
                        payTypeLayout2.addView(payCategoryItem);
                    }
                }
                // Preselects the saved default once all items are built, so its radio is checked
                // and the password row matches it.
                selectPayType(this.defaultPayType);
            }
        }
    }

    private boolean isAlipayType(PaymentViewHolder payType)
    {
        if (payType == null)
        {
            return false;
        }
        return payType.getType().equals("ZFB");
    }

    private void disablePayType(PaymentViewHolder payType)
    {
        if (payType != null)
        {
            payType.getRadioButton().setChecked(false);
            payType.getItemView().setClickable(false);
            payType.getNameView().setEnabled(false);
            payType.getIconView().setEnabled(false);
            payType.setSelectable(false);
            if (payType == this.selectedPayType)
            {
                this.selectedPayType = null;
            }
        }
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                final JSONObject data = (JSONObject)msg.obj;
                // Takes the server's order id and channel number before PayUtils handles the
                // reply, so later reports use the updated values.
                paymentItem.setOrderId(data.optString("orderId"));
                if (selectedPayType != null)
                {
                    selectedPayType.setChannelNum(data.optString("channelNum"));
                }
                PayUtils.handlePayResult(data, this);
                break;
            case 1:
                // Parses the result string. Status "9000" opens the success page; otherwise the
                // pay button is enabled again and "8000" reports 4, "6001" reports 3, "4000" shows
                // the memo and reports 2, and anything else reports 4.
                AlipayResult alipayResult = new AlipayResult((String)msg.obj);
                String memo = alipayResult.getMemo();
                String resultStatus = alipayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    payResult = 1;
                    this.openSuccessPage();
                }
                else
                {
                    payButton.setClickable(true);
                    if (TextUtils.equals(resultStatus, "8000"))
                    {
                        reportPayState(4, resultStatus);
                    }
                    else if (TextUtils.equals(resultStatus, "6001"))
                    {
                        reportPayState(3, resultStatus);
                    }
                    else if (TextUtils.equals(resultStatus, "4000"))
                    {
                        showToastSafe(memo);
                        reportPayState(2, resultStatus);
                    }
                    else
                    {
                        reportPayState(4, resultStatus);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitleText()
    {
        return "星云支付中心";
    }

    @Override
    public void onPageResume()
    {
        super.onPageResume();
        if (payButton != null)
        {
            payButton.setClickable(true);
        }
        if (!TextUtils.isEmpty(PayUtils.pendingOrderNo))
        {
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(getActivity(), PayUtils.pendingOrderNo, new CheckOderManager.QueryPayListener()
            {

                @Override
                public void getPayState(String state)
                {
                    // The pending number is cleared before the state is handled, so the next
                    // resume does not query the same order again.
                    PayUtils.pendingOrderNo = null;
                    if ("SUCCESS".equalsIgnoreCase(state))
                    {
                        payResult = 1;
                        openSuccessPage();
                    }
                    else
                    {
                        // NOTPAY, CLOSED and PAYERROR all report status 2, and any other state
                        // except SUCCESS reports 4, with the state string as the result text.
                        if ("NOTPAY".equalsIgnoreCase(state))
                        {
                            payResult = 2;
                        }
                        else if ("CLOSED".equalsIgnoreCase(state))
                        {
                            payResult = 2;
                        }
                        else if ("PAYERROR".equalsIgnoreCase(state))
                        {
                            payResult = 2;
                        }
                        else
                        {
                            payResult = 4;
                        }
                        reportPayState(payResult, state);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.rl_morepay:
                // Shows the hidden second row and hides the more-pay button, which is not shown
                // again while the page lives.
                ReportHelper.report(getMainActivityProxy(), ReportHelper.MORE_PAY_CLICK);
                morePayLayout.setVisibility(View.GONE);
                payTypeLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_pay:
                ReportHelper.report(getMainActivityProxy(), ReportHelper.PAY_BUTTON_CLICK);
                // A selection that has since been made unselectable, such as a disabled CARD, is
                // dropped before any checks.
                if (selectedPayType != null)
                {
                    if (!selectedPayType.isSelectable())
                    {
                        selectedPayType = null;
                    }
                }
                // The button is disabled before any work to block double submission, and every
                // early exit below enables it again.
                payButton.setClickable(false);
                fillPayParams();
                // fillPayParams runs first, and an order with no id from loading stops here with
                // an error toast.
                if (TextUtils.isEmpty(paymentItem.getOrderId()))
                {
                    showToastSafe("支付异常");
                    payButton.setClickable(true);
                    break;
                }
                if (selectedPayType != null)
                {
                    // WXPAY and MQPAY need their apps; if the app is missing, the click stops, and
                    // only the MQPAY case shows its own toast here.
                    if ("WXPAY".equals(selectedPayType.getType()))
                    {
                        if (!AppInstallChecker.isWxInstalled(this))
                        {
                            payButton.setClickable(true);
                            break;
                        }
                    }
                    else if ("MQPAY".equals(selectedPayType.getType()))
                    {
                        if (!AppInstallChecker.isQqInstalled(this))
                        {
                            showToastSafe("您尚未安装QQ，请安装后重试");
                            payButton.setClickable(true);
                            break;
                        }
                    }
                }
                // A positive amount needs a method. Without one, a toast is shown and the page
                // scrolls down to the method rows; a zero amount goes on to submit with no type.
                if (payAmount > 0 && selectedPayType == null)
                {
                    showToastSafe("请选择支付方式");
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    payButton.setClickable(true);
                    break;
                }
                submitPay();
                break;
            case R.id.iv_function:
                Intent intent = new Intent();
                // Opens MmChangePage with FINISHALL false.
                intent.putExtra("FINISHALL", false);
                this.startPage(MmChangePage.class, intent);
                break;
            case R.id.btn_cancle:
                if (confirmDialog != null)
                {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                break;
            // Confirms abandoning the payment. It marks the page abandoned, reports status 5,
            // sends callback 6 with the order and merchant ids and a result of -1, then closes the
            // page.
            case R.id.btn_sure:
                if (confirmDialog != null)
                {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                abandoned = true;
                reportPayState(5, null);
                sendCallback(6,
                PaymentMethodParser.buildResultInfo(paymentItem != null ? paymentItem.getOrderId() : null, cpOrderId, cpCustomInfo,
                -1));
                Logger.log("退出支付");
                this.finishPage();
                break;
            case R.id.ll_is_need_password:
                // Tapping the password row flips the check box of the selected method, whose
                // listener then saves the new value.
                if (selectedPayType != null && selectedPayType.getPasswordCheckBox() != null)
                {
                    boolean isNeed = selectedPayType.getPasswordCheckBox().isChecked();
                    isNeed = !isNeed;
                    selectedPayType.getPasswordCheckBox().setChecked(isNeed);
                }
                break;
            default:
                // Finds the method whose item view or radio button was tapped and selects it,
                // after closeInput runs.
                if (payTypes != null && payTypes.size() != 0)
                {
                    closeInput();
                    for (PaymentViewHolder payType : payTypes)
                    {
                        if (view == payType.getItemView() || view == payType.getRadioButton())
                        {
                            selectPayType(payType);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean isBackIntercepted()
    {
        getMarginForOrientation();
        return true;
    }

    @Override
    protected boolean interceptBackKey()
    {
        return isBackIntercepted();
    }

    private void selectPayType(PaymentViewHolder payType)
    {
        if (payTypes == null || payTypes.size() == 0)
        {
            return;
        }
        for (PaymentViewHolder pType : payTypes)
        {
            if (pType.getId() != payType.getId())
            {
                pType.getRadioButton().setChecked(false);
            }
        }
        selectedPayType = payType;
        payType.getRadioButton().setChecked(true);
        updateNeedPasswordVisibility();
    }

    private void updateNeedPasswordVisibility()
    {
        if (needPasswordLayout != null)
        {
            if (isAlipayType(selectedPayType))
            {
                needPasswordLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                needPasswordLayout.setVisibility(View.GONE);
            }
        }
    }

    private void fillPayParams()
    {
        paymentItem.setTickets(null);
        paymentItem.setAmount(this.payAmount);
        if (!TextUtils.isEmpty(extraInfo))
        {
            String[] weishangcoupons = extraInfo.split("::");
            JSONArray arr = new JSONArray();
            for (String weishangcoupon : weishangcoupons)
            {
                arr.put(weishangcoupon);
            }
            paymentItem.setTickets(arr.toString());
        }
        else
        {
            paymentItem.setTickets("");
        }
        if (selectedPayType != null && selectedPayType.getType().equals("ZFB"))
        {
            if (selectedPayType.getPasswordCheckBox() != null && selectedPayType.getPasswordCheckBox().isChecked())
            {
                // ZFB with its password box checked sends pay mode "ZFB_MM", and unchecked ZFB
                // sends an empty mode.
                paymentItem.setPayMode("ZFB_MM");
            }
            else
            {
                paymentItem.setPayMode("");
            }
        }
    }

    private void submitPay()
    {
        this.showLoadingDialog(true);
        String payType = selectedPayType != null ? selectedPayType.getType() : null;
        final PaySubmitRequest submitRequest = new PaySubmitRequest(getMainActivityProxy(), paymentItem, payType);
        AsyncExecutor.execute(new Runnable()
        {
            public void run()
            {
                if (submitRequest.getCode() == 200)
                {
                    dismissLoadingDialog();
                    try
                    {
                        JSONObject json = (JSONObject)submitRequest.getData();
                        if (selectedPayType != null)
                        {
                            // Once the user has confirmed abandoning, a successful reply is
                            // ignored, so no payment flow starts after the page was left.
                            if (!abandoned)
                            {
                                int pluginType = json.optInt("pluginType");
                                // ZFB with pluginType 3 is treated as already paid and opens the
                                // success page directly. Every other type hands the reply to
                                // dispatchMessage through message 0.
                                if (selectedPayType.getType().equals("ZFB") && pluginType == 3)
                                {
                                    if (selectedPayType != null)
                                    {
                                        selectedPayType.setChannelNum(json.optString("channelNum"));
                                    }
                                    paymentItem.setOrderId(json.optString("orderId"));
                                    payResult = 1;
                                    openSuccessPage();
                                }
                                else
                                {
                                    sendMessage(0, json);
                                }
                            }
                        }
                        else
                        {
                            // With no method selected, which is allowed only when payAmount is 0,
                            // a 200 reply counts as paid.
                            paymentItem.setOrderId(json.optString("orderId"));
                            payResult = 1;
                            openSuccessPage();
                        }
                    }
                    catch (Exception e)
                    {
                        // A reply that cannot be read is logged, the button is enabled again,
                        // status 2 is reported and a failure toast is shown.
                        Logger.logError(e);
                        payButton.setClickable(true);
                        reportPayState(2, null);
                        showToastSafe("支付失败");
                    }
                }
                else
                {
                    dismissLoadingDialog();
                    payButton.setClickable(true);
                    String errorMsg = submitRequest.getMessage();
                    if (TextUtils.isEmpty(errorMsg))
                    {
                        errorMsg = "支付失败";
                    }
                    showToastSafe(errorMsg);
                }
            }
        });
    }

    @Override
    public void onCallbackResult(int resultCode, String resultJson)
    {
        switch (resultCode)
        {
            case 1:
                sendMessage(1, resultJson);
                break;
            case 6:
                try
                {
                    JSONObject json = new JSONObject(resultJson);
                    int code = json.optInt("RESULT_CODE");
                    String desc = json.optString("RESULT_DESC");
                    payResult = code;
                    // RESULT_CODE 1 and 4 both open the success page, with "display" set to that
                    // code. Codes 2 and 3 report the status and enable the button again, and 2
                    // also shows RESULT_DESC.
                    switch (code)
                    {
                        case 1:
                            openSuccessPage();
                            break;
                        case 2:
                            payButton.setClickable(true);
                            reportPayState(code, null);
                            showToastSafe(desc);
                            break;
                        case 3:
                            reportPayState(code, null);
                            payButton.setClickable(true);
                            break;
                        case 4:
                            openSuccessPage();
                            break;
                        default:
                            break;
                    }
                }
                catch (JSONException e)
                {
                    // Malformed callback JSON is only printed, so payResult and the button stay as
                    // they were.
                    e.printStackTrace();
                }
                break;
            case 8:
                sendMessage(1, resultJson);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getSoftInputMode()
    {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
}
