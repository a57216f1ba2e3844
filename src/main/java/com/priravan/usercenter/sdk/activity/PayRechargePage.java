/*
 * Runs a recharge screen: a page loader fetches the payment methods and promotional text from the
 * server, then builds one row per method and the amount controls. The user picks a preset amount
 * tile (20, 50, 100, 200 or 500) or types an amount, and taps a method row. Tapping pay checks the
 * method and amount, multiplies the amount by 100, and requests an order through TaskRunner. On
 * success the response goes via postMessage to onHandleMessage, which stores the order id and
 * starts the channel's payment. Results arrive through onPageResult, onCallbackResult,
 * onHandleMessage or the order-state query in onPageResume. Each sets payResultCode and either
 * opens the success page or re-enables the pay button, with selectedPayType and selectedAmount as
 * the state these paths share.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AliPayResult;
import unnamed.BbsUrlChecker;
import unnamed.EnterRechargeOrderRequest;
import unnamed.Logger;
import unnamed.MarqueeTextView;
import unnamed.PageLoader;
import unnamed.PayChannels;
import unnamed.PayRechargeOrderRequest;
import unnamed.PaymentViewHolder;
import unnamed.ResultJson;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.StringUtils;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class PayRechargePage extends ActionBarPage implements View.OnFocusChangeListener {
    /**
     * Static accessors let code outside an instance read and write the page's private fields.
     * Several pairs reach the same field under different names: setTipText and setActivities both
     * write activityText, getTab20 and getIcon20 both return amount20Icon, and getHintView and
     * getMainItemsLayout both return payTypeLayoutOne.
     */
    public static void setTipText(PayRechargePage page, String text) { page.activityText = text; }
    public static void setActivities(PayRechargePage page, String text) { page.activityText = text; }
    public static void setPayItems(PayRechargePage page, List payTypes) { page.payTypes = payTypes; }
    public static void setPayMethods(PayRechargePage page, List payTypes) { page.payTypes = payTypes; }
    public static LinearLayout getTipLayout(PayRechargePage page) { return page.reactionLayout; }
    public static void setTipLayout(PayRechargePage page, LinearLayout layout) { page.reactionLayout = layout; }
    public static LinearLayout getReactionLayout(PayRechargePage page) { return page.reactionLayout; }
    public static void setReactionLayout(PayRechargePage page, LinearLayout layout) { page.reactionLayout = layout; }
    public static void setScrollView(PayRechargePage page, ScrollView view) { page.scrollContainer = view; }
    public static MarqueeTextView getTipView(PayRechargePage page) { return page.activityTextView; }
    public static void setTipView(PayRechargePage page, MarqueeTextView view) { page.activityTextView = view; }
    public static MarqueeTextView getMarqueeView(PayRechargePage page) { return page.activityTextView; }
    public static void setMarqueeView(PayRechargePage page, MarqueeTextView view) { page.activityTextView = view; }
    public static ImageView getIcon20(PayRechargePage page) { return page.amount20Icon; }
    public static void setIcon20(PayRechargePage page, ImageView view) { page.amount20Icon = view; }
    public static ImageView getIcon50(PayRechargePage page) { return page.amount50Icon; }
    public static void setIcon50(PayRechargePage page, ImageView view) { page.amount50Icon = view; }
    public static ImageView getIcon100(PayRechargePage page) { return page.amount100Icon; }
    public static void setIcon100(PayRechargePage page, ImageView view) { page.amount100Icon = view; }
    public static ImageView getIcon200(PayRechargePage page) { return page.amount200Icon; }
    public static void setIcon200(PayRechargePage page, ImageView view) { page.amount200Icon = view; }
    public static ImageView getIcon500(PayRechargePage page) { return page.amount500Icon; }
    public static void setIcon500(PayRechargePage page, ImageView view) { page.amount500Icon = view; }
    public static ImageView getTab20(PayRechargePage page) { return page.amount20Icon; }
    public static ImageView getTab50(PayRechargePage page) { return page.amount50Icon; }
    public static ImageView getTab100(PayRechargePage page) { return page.amount100Icon; }
    public static ImageView getTab200(PayRechargePage page) { return page.amount200Icon; }
    public static ImageView getTab500(PayRechargePage page) { return page.amount500Icon; }
    public static RelativeLayout getTabCustom(PayRechargePage page) { return page.morePayLayout; }
    public static EditText getAmountInput(PayRechargePage page) { return page.amountInput; }
    public static void setAmountInput(PayRechargePage page, EditText view) { page.amountInput = view; }
    public static RelativeLayout getMorePayLayout(PayRechargePage page) { return page.morePayLayout; }
    public static void setMorePayLayout(PayRechargePage page, RelativeLayout layout) { page.morePayLayout = layout; }
    public static ImageView getInputIcon(PayRechargePage page) { return page.morePayArrow; }
    public static void setInputIcon(PayRechargePage page, ImageView view) { page.morePayArrow = view; }
    public static ImageView getMorePayArrow(PayRechargePage page) { return page.morePayArrow; }
    public static void setMorePayImage(PayRechargePage page, ImageView view) { page.morePayArrow = view; }
    public static Button getPayButton(PayRechargePage page) { return page.payButton; }
    public static void setPayButton(PayRechargePage page, Button button) { page.payButton = button; }
    public static LinearLayout getMainItemsLayout(PayRechargePage page) { return page.payTypeLayoutOne; }
    public static void setMainItemsLayout(PayRechargePage page, LinearLayout layout) { page.payTypeLayoutOne = layout; }
    public static void setMoreItemsLayout(PayRechargePage page, LinearLayout layout) { page.payTypeLayoutTwo = layout; }
    public static LinearLayout getHintView(PayRechargePage page) { return page.payTypeLayoutOne; }
    public static void setPayTypeOne(PayRechargePage page, LinearLayout layout) { page.payTypeLayoutOne = layout; }
    public static void setPayTypeTwo(PayRechargePage page, LinearLayout layout) { page.payTypeLayoutTwo = layout; }
    public static List<ImageView> getAmountImages(PayRechargePage page) { return page.amountImages; }
    public static void setAmountImages(PayRechargePage page, List<ImageView> images) { page.amountImages = images; }
    public static TextWatcher getTextWatcher(PayRechargePage page) { return page.textWatcher; }
    /**
     * Both renderPayItems and updatePayState run populatePayTypes, which inflates a fresh row for
     * every entry in payTypes and adds it to the two layouts.
     */
    public static void renderPayItems(PayRechargePage page) { page.populatePayTypes(); }
    public static void updatePayState(PayRechargePage page) { page.populatePayTypes(); }
    public static PaymentViewHolder getPayInfo(PayRechargePage page) { return page.selectedPayType; }
    /**
     * Writes the code that startPaySuccess later passes to the success page under the "display"
     * extra.
     */
    public static void setPayResult(PayRechargePage page, int code) { page.payResultCode = code; }
    public static void callJumpToSuccess(PayRechargePage page) { page.startPaySuccess(); }


    public final String sourceTypeKey = "SOURCETYPE";
    /**
     * Request code read once in onPageCreate; when it equals typeCodeOne the page sets its result
     * code to -1 up front.
     */
    private int requestCode;
    /**
     * Payment methods parsed from the server's "paymentMethod" string in loadData. Null or empty
     * makes selectPayTypeForAmount and the row-click branch of onClick do nothing.
     */
    private List<PaymentViewHolder> payTypes;
    /**
     * Holds the overflow rows. It stays hidden until morePayLayout is tapped, unless every method
     * fits in payTypeLayoutOne.
     */
    private LinearLayout payTypeLayoutTwo;
    private LinearLayout payTypeLayoutOne;
    private LinearLayout reactionLayout;
    private ScrollView scrollContainer;
    private MarqueeTextView activityTextView;
    /**
     * Promotional text joined from the "activities" array; when empty, populatePayTypes hides
     * reactionLayout.
     */
    private String activityText;
    /**
     * Row placed alone in payTypeLayoutOne because its channel id matches the last pay way saved
     * in SdkPreferences. populatePayTypes selects it by default.
     */
    private PaymentViewHolder defaultPayType;
    private PageLoader contentLoader;
    /**
     * The five amount tiles in ascending order, built in createView; in this class it is only read
     * by getAmountImages.
     */
    List<ImageView> amountImages;
    private RelativeLayout morePayLayout;
    /**
     * Method the pay button will use. It becomes null when disablePayType removes the selected
     * row, or when the pay button finds it unavailable.
     */
    private PaymentViewHolder selectedPayType;
    /**
     * Outcome code sent to PaySuccessPage as "display". It is set to 1, 2, 3 or 4 by the result
     * handlers, or to RESULT_CODE as received in onCallbackResult case 6.
     */
    private int payResultCode;
    private Button payButton;
    private ImageView morePayArrow;
    private EditText amountInput;
    /**
     * Value 1 serves as a request code, a postMessage "what" for the order response, and a
     * callback code in onCallbackResult.
     */
    private final int typeCodeOne = 0x01;
    /**
     * Value 2 is the postMessage "what" for an AliPayResult string, and the PAY_TYPE extra sent to
     * PayCardPage.
     */
    private final int typeCodeTwo = 0x02;

    private ImageView amount200Icon;
    private ImageView amount100Icon;
    private ImageView amount50Icon;
    private ImageView amount20Icon;
    private ImageView amount500Icon;
    private final String paymentMethodKey = "paymentMethod";
    /**
     * Preset amount in whole units (20 to 500), or 0 when the typed amount is used.
     * selectAmount(null) resets it to 0 when the input gains focus.
     */
    private int selectedAmount = 0;

    @Override
    public void onPageCreate(Intent paramIntent)
    {
        super.onPageCreate(paramIntent);
        // Reads the request code before the comparison below, so only pages opened with request
        // code 1 pre-set the -1 result.
        this.requestCode = getRequestCode();
        if (this.requestCode == typeCodeOne)
            setResultCode(-1);
    }

    @Override
    public View createContentView() {
        // The loader pairs a fetch (loadData) with view building (createView). createView ends in
        // populatePayTypes, which reads activityText and payTypes as loadData left them.
        contentLoader = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View paramView) {
                // Only an HTTP-style 200 from the entry request counts. Any other code, or any
                // exception while reading the JSON, makes loadData return false.
                EnterRechargeOrderRequest localPayListRequest = new EnterRechargeOrderRequest(PayRechargePage.this.getMainActivityProxy());
                if (200 == localPayListRequest.execute()) {
                    try {
                        JSONObject localJSONObject = (JSONObject) localPayListRequest.getData();
                        String paymethod = localJSONObject.optString(paymentMethodKey);
                        // activityText is assigned before payTypes is parsed. If parseMethodList
                        // throws, the text is kept but payTypes keeps its previous value and
                        // loadData reports failure.
                        activityText = PayChannels.joinJsonArray(localJSONObject.optString("activities"));
                        payTypes = ResultJson.parseMethodList(paymethod);
                        return true;
                    } catch (Exception localException) {
                    }
                }
                return false;
            }

            @Override
            public View createView() {
                // Views are found by tag rather than id. Every tag below must exist in
                // recharge_layout, or the following casts and calls fail.
                View localView = PayRechargePage.this.inflate(R.layout.recharge_layout);
                localView.findViewWithTag("azplg_recharge_layout_line_1").setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_service_grey));
                reactionLayout = ((LinearLayout) localView.findViewWithTag("azplg_recharge_layout_ll_reaction"));
                scrollContainer = ((ScrollView) localView.findViewWithTag("azplg_recharge_layout_sv_slide"));
                reactionLayout.setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_service_grey));
                // The marquee view is created in code and appended to reactionLayout, so the
                // layout itself needs no text view for the promotion.
                activityTextView = new MarqueeTextView(PayRechargePage.this.getApplicationContext());
                LinearLayout.LayoutParams paramInt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                reactionLayout.addView(activityTextView, paramInt);
                // The five tiles and the input must be assigned before resetAmountBackgrounds,
                // which sets backgrounds on all six.
                amount20Icon = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_iv_20"));
                amount50Icon = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_iv_50"));
                amount100Icon = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_iv_100"));
                amount200Icon = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_iv_200"));
                amount500Icon = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_iv_500"));
                amountInput = ((EditText) localView.findViewWithTag("azplg_recharge_layout_ed_intput"));
                // The "_ll_btn" container routes its clicks to onClick; no branch there matches it
                // directly.
                localView.findViewWithTag("azplg_recharge_layout_ll_btn").setOnClickListener(PayRechargePage.this);

                // Starts every tile in its unpressed image and the input in its plain background
                // before listeners are attached.
                PayRechargePage.this.resetAmountBackgrounds();
                morePayLayout = ((RelativeLayout) localView.findViewWithTag("azplg_recharge_layout_rl_morepay"));
                morePayLayout.setOnClickListener(PayRechargePage.this);
                amount20Icon.setOnClickListener(PayRechargePage.this);
                amount50Icon.setOnClickListener(PayRechargePage.this);
                amount100Icon.setOnClickListener(PayRechargePage.this);
                amount200Icon.setOnClickListener(PayRechargePage.this);
                amount500Icon.setOnClickListener(PayRechargePage.this);
                amountInput.setOnFocusChangeListener(PayRechargePage.this);
                // textWatcher is inherited. The typed amount reaches onTextChangedAt, which
                // filters the YOOYE method by that amount.
                amountInput.addTextChangedListener(textWatcher);
                PayRechargePage.this.morePayArrow = ((ImageView) localView.findViewWithTag("azplg_recharge_layout_more_pay"));
                PayRechargePage.this.morePayArrow.setImageDrawable(PayRechargePage.this.getDrawable(R.drawable.anzhi_down_arrow_blue));
                PayRechargePage.this.payButton = ((Button) localView.findViewWithTag("azplg_recharge_layout_btn_pay"));
                PayRechargePage.this.payButton.setOnClickListener(PayRechargePage.this);
                ViewStyles.applyBlueButton(PayRechargePage.this.payButton, PayRechargePage.this);
                PayRechargePage.this.payTypeLayoutOne = ((LinearLayout) localView.findViewWithTag("azplg_recharge_layout_pay_type_1"));
                PayRechargePage.this.payTypeLayoutTwo = ((LinearLayout) localView.findViewWithTag("azplg_recharge_layout_pay_type_2"));
                (PayRechargePage.this.payTypeLayoutOne).setVisibility(View.GONE);
                // The list order (20, 50, 100, 200, 500) matches the tile fields. populatePayTypes
                // below turns payTypeLayoutOne visible again after it was hidden above.
                PayRechargePage.this.amountImages = new ArrayList<>();
                PayRechargePage.this.amountImages.add(PayRechargePage.this.amount20Icon);
                PayRechargePage.this.amountImages.add(PayRechargePage.this.amount50Icon);
                PayRechargePage.this.amountImages.add(PayRechargePage.this.amount100Icon);
                PayRechargePage.this.amountImages.add(PayRechargePage.this.amount200Icon);
                PayRechargePage.this.amountImages.add(PayRechargePage.this.amount500Icon);
                PayRechargePage.this.populatePayTypes();
                return localView;
            }
        };
        // Starts loading; the loader itself is returned as the page content.
        contentLoader.load();
        return contentLoader;
    }

    @Override
    protected int getScreenOrientation() {
        // Locks the page to portrait.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public String getPageTitle() {
        // Title text reads "sample payment center".
        return "示例支付中心";
    }

    /**
     * Redraws all five tiles unpressed, then gives only the tile whose id matches the view its
     * pressed image. A null view, or one that matches no tile, leaves every tile unpressed, as in
     * selectAmount(null).
     */
    public void highlightAmount(View view)
    {
        this.amount20Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20));
        this.amount50Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50));
        this.amount100Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100));
        this.amount200Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200));
        this.amount500Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500));

        if (view != null) {
            switch(view.getId()){
                case R.id.iv_20:
                    this.amount20Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20_pressed));
                    break;
                case R.id.iv_50:
                    this.amount50Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50_pressed));
                    break;
                case R.id.iv_100:
                    this.amount100Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100_pressed));
                    break;
                case R.id.iv_200:
                    this.amount200Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200_pressed));
                    break;
                case R.id.iv_500:
                    this.amount500Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500_pressed));
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Differs from highlightAmount by also resetting the input's background. It needs every tile
     * and amountInput to be assigned, so it runs only after createView finds them.
     */
    public void resetAmountBackgrounds()
    {
        amount20Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_20));
        amount50Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_50));
        amount100Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_100));
        amount200Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_200));
        amount500Icon.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi_500));
        amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_txt));
    }

    @Override
    protected void onTextChangedAt(int paramInt, CharSequence paramCharSequence)
    {
        // Only text changes of the amount field are handled; other ids reported by the base page
        // are ignored.
        if (paramInt == amountInput.getId())
        {
            String str1 = amountInput.getText().toString().trim();
            // Empty text does nothing, so clearing the field leaves the YOOYE row's enabled state
            // as the last amount set it.
            if (!TextUtils.isEmpty(str1))
            {
                // A leading zero shows "please enter a correct amount" and stops before any
                // filtering. It also makes the pay button clickable again.
                if (str1.startsWith("0"))
                {
                    showToastSafe("请输入正确金额");
                    payButton.setClickable(true);
                    return;
                }
                int i;
                try {
                    // Converts whole units to the form the YOOYE channels list uses, e.g. "25"
                    // becomes 2500. Non-numeric text returns silently with no change.
                    i = 100 * Integer.valueOf(str1).intValue();
                } catch (NumberFormatException e) {
                    return;
                }
                selectPayTypeForAmount(i);
            }
        }
    }

    // Enables the "YOOYE" pay type if it supports the amount (in cents), otherwise disables it
    private void selectPayTypeForAmount(int paramInt)
    {
        // Each entry whose description is YOOYE is checked. Its channels array lists allowed
        // values, e.g. [2000, 5000]: 5000 enables the row and returns at once, skipping any later
        // entries, while 3000 runs through every element and disables it.
        if ((payTypes == null) || (payTypes.size() == 0))
            return;

        for (PaymentViewHolder localPaymentViewHolder : payTypes) {
            if (localPaymentViewHolder.getPayDesc().equals("YOOYE")) {
                JSONArray localJSONArray = localPaymentViewHolder.getChannels();
                // A YOOYE entry with no channels array keeps its current state. Elements that
                // getInt cannot read are skipped.
                if (localJSONArray != null) {
                    for (int j = 0; j < localJSONArray.length(); j++) {
                        try {
                            if (paramInt == localJSONArray.getInt(j)) {
                                enablePayType(localPaymentViewHolder);
                                return;
                            }
                        } catch (Exception localException2) {
                        }
                    }
                    disablePayType(localPaymentViewHolder);
                }
            }
        }
    }

    /**
     * Besides greying out the row, it unchecks the radio button and marks the holder unavailable.
     * A later pay tap then treats the method as unselected and asks the user to choose one.
     */
    private void disablePayType(PaymentViewHolder paramPaymentViewHolder)
    {
        if (paramPaymentViewHolder != null)
        {
            paramPaymentViewHolder.getRadioButton().setChecked(false);
            paramPaymentViewHolder.getRootView().setClickable(false);
            paramPaymentViewHolder.getTitleView().setEnabled(false);
            paramPaymentViewHolder.getIconView().setEnabled(false);
            paramPaymentViewHolder.setAvailable(false);
        }
        // Clears the selection when the disabled row is the chosen one, so the pay button cannot
        // go ahead with a method that rejects the amount.
        if (paramPaymentViewHolder == selectedPayType) {
            selectedPayType = null;
        }
    }

    /**
     * Makes the row tappable and refreshes its badge but does not check it. A method cleared by
     * disablePayType must be tapped again to be selected.
     */
    private void enablePayType(PaymentViewHolder paramPaymentViewHolder)
    {
        if (paramPaymentViewHolder != null)
        {
            paramPaymentViewHolder.getRootView().setClickable(true);
            paramPaymentViewHolder.getTitleView().setEnabled(true);
            paramPaymentViewHolder.getIconView().setEnabled(true);
            paramPaymentViewHolder.setAvailable(true);
            updatePayTypeTip(paramPaymentViewHolder);
        }
    }

    @Override
    public void onClick(View paramView)
    {
        super.onClick(paramView);
        // The "more" link hides itself and shows the overflow layout that populatePayTypes filled
        // with the remaining methods.
        if (morePayLayout == paramView)
        {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode107_102);
            morePayLayout.setVisibility(View.GONE);
            payTypeLayoutTwo.setVisibility(View.VISIBLE);

        } else if (amount20Icon == paramView) {
            // A preset sets the amount in whole units; selectAmount then filters YOOYE by that
            // value times 100 and clears the typed text.
            selectedAmount = 20;
            selectAmount(paramView);
        } else if (amount50Icon == paramView) {
            selectedAmount = 50;
            selectAmount(paramView);
        } else if (amount100Icon == paramView) {
            selectedAmount = 100;
            selectAmount(paramView);
        } else if (amount200Icon == paramView) {
            selectedAmount = 200;
            selectAmount(paramView);
        } else if (amount500Icon == paramView) {
            selectedAmount = 500;
            selectAmount(paramView);
        } else if (payButton == paramView) {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode107_101);
            // Catches a selection that became unavailable after it was chosen, so the null check
            // below reports it as missing.
            if (selectedPayType != null && !selectedPayType.isAvailable()) {
                selectedPayType = null;
            }
            // The button is made unclickable to block repeat taps while the order is prepared.
            // Every early return below restores it, except the card path, which is left to
            // onPageResume.
            payButton.setClickable(false);
            String str = amountInput.getText().toString();
            if (selectedPayType == null) {
                showToastSafe("请选择充值方式");
                payButton.setClickable(true);
                scrollContainer.fullScroll(View.FOCUS_DOWN);
                return;
            }
            // Card payment goes to PayCardPage with PAY_TYPE 2 before any amount check, because no
            // amount from this page is used.
            if ("CARD".equals(selectedPayType.getPayDesc())) {
                Intent localIntent2 = new Intent();
                localIntent2.putExtra("PAY_TYPE", typeCodeTwo);
                startPage(PayCardPage.class, localIntent2);
                return;
            }
            // When no preset is chosen, the typed text is required; "please enter the recharge
            // amount" is shown if both are missing.
            if ((selectedAmount == 0) && TextUtils.isEmpty(str)) {
                showToastSafe("请输入充值金额");
                payButton.setClickable(true);
                return;
            }
            if (!TextUtils.isEmpty(str) && str.startsWith("0")) {
                showToastSafe("请输入正确金额");
                payButton.setClickable(true);
                return;
            }
            // A non-zero preset takes priority over the text. Focusing the input resets
            // selectedAmount to 0, so only one source is active at a time.
            int i = selectedAmount;
            if (i == 0) {
                try {
                    i = Integer.valueOf(str).intValue();
                } catch (NumberFormatException e) {
                    // Unparsable text becomes Integer.MAX_VALUE so that the limit check below
                    // rejects it with the same message.
                    i = Integer.MAX_VALUE;
                }
            }
            // Integer.MAX_VALUE / 100 is 21474836, the largest whole amount whose times-100 value
            // still fits in an int. For example, "30" passes and gives 3000, while "99999999" is
            // refused.
            if (i > Integer.MAX_VALUE / 100) {
                showToastSafe("请输入正确金额");
                payButton.setClickable(true);
                return;
            }
            final int amount = i * 100;
            if (selectedPayType != null) {
                // The WeChat and QQ methods need their apps installed. When WeChat is missing the
                // button is re-enabled without a message; QQ shows "QQ is not installed, please
                // install and retry".
                if ("WXPAY".equals(selectedPayType.getPayDesc()) && !BbsUrlChecker.isWeChatInstalled(this)) {
                    payButton.setClickable(true);
                    return;
                }
                if ("MQPAY".equals(selectedPayType.getPayDesc()) && !BbsUrlChecker.isQqInstalled(this)) {
                    showToastSafe("您尚未安装QQ，请安装后重试");
                    payButton.setClickable(true);
                    return;
                }
            }
            // Only channels PayChannels recognises get an order request. Any other description
            // shows "please choose a recharge method".
            if (PayChannels.isSupportedChannel(selectedPayType.getPayDesc()))
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The order request carries the method description and the amount times
                        // 100. A 200 response is posted as message typeCodeOne so onHandleMessage
                        // can store the order id and launch the channel.
                        PayRechargeOrderRequest localPayPointRequest = new PayRechargeOrderRequest(getMainActivityProxy(), selectedPayType.getPayDesc(), amount, null);
                        if (200 == localPayPointRequest.execute()) {
                            JSONObject localJSONObject = (JSONObject)localPayPointRequest.getData();
                            postMessage(typeCodeOne, localJSONObject);
                            return;
                        }

                        // On failure the server's message is shown, or "payment failed, please
                        // retry later" when it is empty, and the button becomes tappable again.
                        String str = localPayPointRequest.getMessage();
                        if (TextUtils.isEmpty(str))
                            str = "支付失败请稍候重试";
                        showToastSafe(str);
                        payButton.setClickable(true);
                    }
                });
            else {
                showToastSafe("请选择充值方式");
                payButton.setClickable(true);
            }
        }
        else if ((payTypes != null) && (payTypes.size() != 0)) {
            closeInput();
            if (amountInput != null && amountInput.isFocused()) {
                amountInput.clearFocus();
            }
            for (PaymentViewHolder localPaymentViewHolder : payTypes) {
                if ((paramView != localPaymentViewHolder.getRootView()) && (paramView != localPaymentViewHolder.getRadioButton())) {
                    continue;
                }
                selectPayType(localPaymentViewHolder);
            }

        }
    }

    /**
     * Does nothing without a selected method. The order number it sends comes from the PaymentItem
     * that onHandleMessage filled when the order response arrived.
     */
    private void startPaySuccess() {
        if (selectedPayType != null) {
            Intent localIntent = new Intent();
            localIntent.putExtra("order_info", selectedPayType.getPaymentItem().getOrderNo());
            localIntent.putExtra("IS_GAMEPAY", false);
            localIntent.putExtra("display", payResultCode);
            localIntent.putExtra(PaySuccessPage.payTypeKey, selectedPayType.getPayDesc());
            localIntent.putExtra("channelNum", selectedPayType.getChannelNum());

            startPage(PaySuccessPage.class, localIntent);
        }
    }

    @Override
    public void onPageResult(int pageRequestCode, int resultCode, Intent intent)
    {
        if (intent != null)
        {
            // Result code 4128 carries a respCode. "01" sets code 1 and opens the success page,
            // while "00" and "-1" set 4 and 2 and re-enable the button. These two then fall
            // through to the checks below.
            if (resultCode == 4128)
            {
                String str1 = intent.getExtras().getString("respCode");
                if (!TextUtils.isEmpty(str1))
                {
                    if ("01".equals(str1))
                    {
                        this.payResultCode = 1;
                        startPaySuccess();
                        return;
                    }
                    if ("00".equals(str1))
                    {
                        this.payResultCode = 4;
                        this.payButton.setClickable(true);
                    }
                    if ("-1".equals(str1))
                    {
                        this.payResultCode = 2;
                        this.payButton.setClickable(true);
                    }
                }
            }
            // Independently of the block above, a "pay_result" extra of success opens the success
            // page. Fail or cancel sets code 4 and re-enables the button; values are compared
            // ignoring case.
            String str3 = intent.getStringExtra("pay_result");
            if ((str3 != null) && (str3.equalsIgnoreCase("success")))
            {
                this.payResultCode = 1;
                startPaySuccess();
            }
            else if ((str3 != null) && ((str3.equalsIgnoreCase("fail")) || (str3.equalsIgnoreCase("cancel"))))
            {
                this.payResultCode = 4;
                this.payButton.setClickable(true);
            }
            // The respCode table below applies only to request code 0 with result code 1; every
            // other combination stops here.
            if ((pageRequestCode != 0) || (resultCode != 1))
                return;
            String str4 = intent.getExtras().getString("respCode");
            String str5 = intent.getExtras().getString("respMsg");
            // "00" means success, "02" sets code 3, and "03" sets code 4. "01" sets code 2 and
            // shows respMsg, swapping a message that contains "exceeds the single-transaction
            // limit" for "sorry, the single payment amount has reached its limit".
            if (str4.equals("00"))
            {
                this.payResultCode = 1;
                startPaySuccess();
                return;
            }
            if (str4.equals("02"))
            {
                this.payResultCode = 3;
                this.payButton.setClickable(true);
                return;
            }
            if (str4.equals("01"))
            {
                this.payResultCode = 2;
                this.payButton.setClickable(true);
                if (!TextUtils.isEmpty(str5))
                {
                    if (str5.contains("超出单笔限额"))
                    {
                        showToastSafe("很抱歉，单笔支付金额已达上限");
                        return;
                    }
                    showToastSafe("" + str5);
                    return;
                }
            }
            if (str4.equals("03"))
            {
                this.payResultCode = 4;
                this.payButton.setClickable(true);
            }
        }
    }

    @Override
    public void onPageResume() {
        // Re-enables the pay button on every resume. This covers returning from PayCardPage or an
        // external payment app, which otherwise leave it unclickable.
        if (this.payButton != null)
            this.payButton.setClickable(true);
        // A non-empty PayChannels.prepayId marks an order whose state must be queried. The
        // callback clears it as soon as an answer arrives, so that answer is handled only once.
        if (!TextUtils.isEmpty(PayChannels.prepayId))
        {
            CheckOderManager localCheckOderManager = new CheckOderManager();
            localCheckOderManager.checkState(getActivity(), PayChannels.prepayId, new CheckOderManager.QueryPayListener()
            {
                @Override
                public void getPayState(String paramString)
                {
                    PayRechargePage localPayPointRechargePage = PayRechargePage.this;
                    PayChannels.prepayId = null;
                    // SUCCESS sets code 1 and opens the success page. NOTPAY, CLOSED and PAYERROR
                    // set code 2, and any other state sets 4; the button is not touched here
                    // because the resume above already re-enabled it.
                    if ("SUCCESS".equalsIgnoreCase(paramString))
                    {
                        localPayPointRechargePage.payResultCode = 1;
                        startPaySuccess();
                        return;
                    }
                    if ("NOTPAY".equalsIgnoreCase(paramString))
                    {
                        localPayPointRechargePage.payResultCode = 2;
                        return;
                    }
                    if ("CLOSED".equalsIgnoreCase(paramString))
                    {
                        localPayPointRechargePage.payResultCode = 2;
                        return;
                    }
                    if ("PAYERROR".equalsIgnoreCase(paramString))
                    {
                        localPayPointRechargePage.payResultCode = 2;
                        return;
                    }
                    localPayPointRechargePage.payResultCode = 4;
                }
            });
        }
        super.onPageResume();
    }

    @Override
    public void onCallbackResult(int paramInt, String paramString)
    {
        switch (paramInt)
        {
            // Codes 1 and 8 both forward the string as message typeCodeTwo, where it is parsed as
            // an AliPayResult.
            case (typeCodeOne):
                postMessage(typeCodeTwo, paramString);
                return;
            // Code 6 carries JSON whose RESULT_CODE becomes payResultCode. 1 and 4 open the
            // success page, 2 re-enables the button and shows RESULT_DESC, 3 only re-enables, and
            // any other value changes nothing else.
            case (6):
                try {
                    JSONObject jsonObject = new JSONObject(paramString);
                    int i = jsonObject.optInt("RESULT_CODE");
                    String str = jsonObject.optString("RESULT_DESC");
                    this.payResultCode = i;
                    switch (i)
                    {
                        case 1:
                            startPaySuccess();
                            return;
                        case 2:
                            this.payButton.setClickable(true);
                            showToastSafe(str);
                            return;
                        case 3:
                            this.payButton.setClickable(true);
                            return;
                        case 4:
                            startPaySuccess();
                            return;
                    }
                    return;
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                    return;
                }
            case (8):
                postMessage(typeCodeTwo, paramString);
                return;
        }
    }

    /**
     * Unchecks every holder whose pay type differs, then checks and stores the given one. Holders
     * are compared by getPayType rather than identity, so two holders sharing a pay type would
     * both stay checked.
     */
    private void selectPayType(PaymentViewHolder paramPaymentViewHolder)
    {
        for (PaymentViewHolder localPaymentViewHolder : payTypes) {
            if (localPaymentViewHolder.getPayType() != paramPaymentViewHolder.getPayType())
                localPaymentViewHolder.getRadioButton().setChecked(false);
        }

        selectedPayType = paramPaymentViewHolder;
        paramPaymentViewHolder.getRadioButton().setChecked(true);
    }

    private void populatePayTypes()
    {
        // The promotion banner shows only when activityText has content; otherwise its container
        // is hidden.
        if (!TextUtils.isEmpty(this.activityText))
        {
            activityTextView.setText(activityText);
            reactionLayout.setVisibility(View.VISIBLE);
        } else {
            reactionLayout.setVisibility(View.GONE);
        }
        (payTypeLayoutOne).setVisibility(View.VISIBLE);
        // getLastPayWay yields a channel id, with -1 treated as none saved. The first layout is
        // used only when that id belongs to one of the loaded methods.
        int index = SdkPreferences.getInstance(getActivity()).getLastPayWay();
        if ((index != -1) && (PayChannels.containsChannel(index, payTypes)))
        {

            // Each row is inflated, wired to onClick and given its icon, name, badge and radio
            // button. The radio button is disabled and unfocusable, so taps land on the row view
            // that onClick matches.
            for (PaymentViewHolder paymentViewHolder: payTypes){

                View view = inflate(R.layout.paytype);
                view.setOnClickListener(this);

                paymentViewHolder.setIconView((ImageView) view.findViewWithTag("azplg_paytype_pay_icon"));
                paymentViewHolder.getIconView().setImageDrawable(PayChannels.channelIcon(paymentViewHolder.getPayDesc(), this));
                paymentViewHolder.setPriceView((TextView)view.findViewWithTag("azplg_paytype_tv_benefit"));
                paymentViewHolder.setTitleView((TextView)view.findViewWithTag("azplg_paytype_tv_paytype"));
                paymentViewHolder.getTitleView().setText(paymentViewHolder.getPayName());
                paymentViewHolder.getTitleView().setTextColor(PayRechargePage.this.getColorStateList(R.drawable.color_c6));
                paymentViewHolder.setRadioButton((RadioButton)view.findViewWithTag("azplg_paytype_rb_paytype"));
                paymentViewHolder.getRadioButton().setButtonDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_check));
                paymentViewHolder.getRadioButton().setEnabled(false);
                paymentViewHolder.getRadioButton().setFocusable(false);
                paymentViewHolder.getRadioButton().setFocusableInTouchMode(false);
                paymentViewHolder.getPriceView().setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.ic_pay_red));
                paymentViewHolder.setDivider((View) view.findViewWithTag("azplg_paytype_line"));
                paymentViewHolder.setRootView(view);
                updatePayTypeTip(paymentViewHolder);
                // The row whose channel id equals the saved one goes alone into payTypeLayoutOne
                // and becomes the default; the rest go into the overflow layout.
                if (PayChannels.toChannelId(paymentViewHolder.getPayDesc()) == index) {
                    payTypeLayoutOne.addView(view);
                    defaultPayType = paymentViewHolder;
                } else {
                    payTypeLayoutTwo.addView(view);
                }

            }

            selectPayType(defaultPayType);
        } else {
            // With no saved choice, up to three methods all go in the first layout and the "more"
            // link is hidden. With more than three, the link is shown and the overflow stays
            // hidden until tapped.
            if (payTypes.size() <= 3) {
                morePayLayout.setVisibility(View.GONE);
                payTypeLayoutOne.setVisibility(View.VISIBLE);
                payTypeLayoutTwo.setVisibility(View.GONE);
            } else {
                morePayLayout.setVisibility(View.VISIBLE);
                payTypeLayoutTwo.setVisibility(View.GONE);
            }

            int i = 0;
            for (PaymentViewHolder paymentViewHolder: payTypes){

                View view = inflate(R.layout.paytype);
                view.setOnClickListener(this);
                view.setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_grid_item));
                paymentViewHolder.setRootView(view);
                paymentViewHolder.setIconView((ImageView)view.findViewWithTag("azplg_paytype_pay_icon"));
                paymentViewHolder.setPriceView((TextView)view.findViewWithTag("azplg_paytype_tv_benefit"));
                paymentViewHolder.getIconView().setImageDrawable(PayChannels.channelIcon(paymentViewHolder.getPayDesc(), this));
                paymentViewHolder.setTitleView((TextView)view.findViewWithTag("azplg_paytype_tv_paytype"));
                paymentViewHolder.getTitleView().setText(paymentViewHolder.getPayName());
                paymentViewHolder.getTitleView().setTextColor(PayRechargePage.this.getColorStateList(R.drawable.color_c6));
                paymentViewHolder.setRadioButton((RadioButton)view.findViewWithTag("azplg_paytype_rb_paytype"));
                paymentViewHolder.getRadioButton().setButtonDrawable(PayRechargePage.this.getDrawable(R.drawable.bg_check));
                paymentViewHolder.getRadioButton().setEnabled(false);
                paymentViewHolder.getRadioButton().setFocusable(false);
                paymentViewHolder.getRadioButton().setFocusableInTouchMode(false);
                paymentViewHolder.getPriceView().setBackgroundDrawable(PayRechargePage.this.getDrawable(R.drawable.ic_pay_red));
                paymentViewHolder.setRootView(view);
                paymentViewHolder.setDivider((View) view.findViewWithTag("azplg_paytype_line"));
                updatePayTypeTip(paymentViewHolder);
                // Rows are split by position: with five methods, the first three go into
                // payTypeLayoutOne and the last two into payTypeLayoutTwo.
                if (i < 3) {
                    payTypeLayoutOne.addView(view);
                } else {
                    payTypeLayoutTwo.addView(view);
                }
                i++;
            }
        }
    }

    private void updatePayTypeTip(PaymentViewHolder paramPaymentViewHolder)
    {
        // The holder's getPayId text is shown as a badge on the row. An empty value hides the
        // badge, so a row can drop its badge when refreshed.
        if (StringUtils.isEmpty(paramPaymentViewHolder.getPayId()))
            paramPaymentViewHolder.getPriceView().setVisibility(View.GONE);
        else {
            paramPaymentViewHolder.getPriceView().setVisibility(View.VISIBLE);
            paramPaymentViewHolder.getPriceView().setText(paramPaymentViewHolder.getPayId());
        }

    }

    @Override
    public void onHandleMessage(Message paramMessage)
    {
        super.onHandleMessage(paramMessage);
        switch (paramMessage.what)
        {
            // Runs after a successful order request. It keeps the server's orderId on the selected
            // method's PaymentItem, creating one if needed, then lets PayChannels.startPay launch
            // the payment; any exception is only logged.
            case (typeCodeOne):
                JSONObject jsonObject = (JSONObject) paramMessage.obj;
                try {
                    String str = jsonObject.optString("orderId");
                    if (this.selectedPayType.getPaymentItem() == null)
                        this.selectedPayType.setPaymentItem(new PaymentItem());
                    this.selectedPayType.getPaymentItem().setOrderNo(str);
                    PayChannels.startPay(jsonObject, this);
                    return;
                } catch (Exception localException) {
                    Logger.logError(localException);
                    return;
                }
            case typeCodeTwo:
                // Parses the AliPayResult string. Status "9000" sets code 1 and opens the success
                // page, while every other status, "8000" included, sets code 4 and re-enables the
                // button.
                AliPayResult aliPayresult = new AliPayResult((String) paramMessage.obj);
                aliPayresult.parse();
                String str1 = aliPayresult.getResultStatus();
                if (TextUtils.equals(str1, "9000")) {
                    payResultCode = 1;
                    startPaySuccess();
                    return;
                }if (TextUtils.equals(str1, "8000")) {
                    payResultCode = 4;
                    payButton.setClickable(true);
                    return;
                }
                payResultCode = 4;
                payButton.setClickable(true);
                return;
        }
    }

    private void selectAmount(View view)
    {
        // A tile tap filters YOOYE by the preset times 100 and highlights that tile. It then
        // clears, unfocuses and resets the input, so the typed amount no longer competes with the
        // preset.
        if (view != null) {
            selectPayTypeForAmount(selectedAmount * 100);
            highlightAmount(view);

            amountInput.setTextSize(1, 14.0F);
            amountInput.clearFocus();
            amountInput.setText("");
            amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_txt));
            amountInput.setTextSize(1, 14.0F);
            amountInput.setHint("请输入金额");
        } else {
            // A null view comes from the input gaining focus. It enlarges the input text, zeroes
            // the preset so the pay button reads the typed text, and unpresses every tile.
            amountInput.setTextSize(1, 21.0F);
            selectedAmount = 0;
            highlightAmount(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean paramBoolean)
    {
        // Reacts only to the amount field. Losing focus closes the keyboard; gaining focus
        // highlights the field, drops any preset, blanks the hint with spaces and opens the
        // keyboard.
        if (view.getId() == R.id.ed_intput)
            if (!paramBoolean) {
                closeInput();
            } else {
                amountInput.setBackgroundDrawable(getDrawable(R.drawable.ic_pay_anzhibi));
                selectAmount(null);
                amountInput.setHint("          ");
                showSoftInput(amountInput);
            }
    }

    @Override
    protected int getSoftInputMode()
    {
        return 32;
    }
}
