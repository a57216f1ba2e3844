/*
 * Shows the outcome of the payment order passed in the intent. onPageCreate reads the order and
 * payment extras, then initPayPageView builds a PageLoader. Its loadData fetches the result into
 * the page's string fields, and createView or createErrorView binds those fields into either a
 * result layout or a "still paying" layout. Pay types "CARD" and "YOOYE" are polled up to six
 * times, five seconds apart; other types report the result once. isPayFinished gates the return,
 * close and back actions, which report the status to the SDK callback, close all pages, then
 * either open identity verification or show a guide.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import unnamed.TaskRunner;
import unnamed.Logger;
import unnamed.MarqueeTextView;
import unnamed.PageLoader;
import unnamed.SdkPreferences;
import unnamed.NoticeManager;
import unnamed.PayChannels;
import unnamed.UserAccount;
import unnamed.QueryOrderRequest;
import unnamed.ReportPayResultRequest;
import unnamed.ViewStyles;
import unnamed.AuthRecords;
import unnamed.ResultJson;

/**
 * 支付完成的结果页
 *
 * @Package com.priravan.usercenter.sdk.activity
 */
public class PaySuccessPage extends ActionBarPage {
    /**
     * The page argument is ignored. The answer comes from AuthRecords.checkPayAuthPopup, using the
     * owner's activity proxy and the user info stored in SdkPreferences.
     */
    public static boolean shouldShowRealNameDialog(PaySuccessPage page, PaySuccessPage owner) { return AuthRecords.checkPayAuthPopup(owner.getMainActivityProxy(), SdkPreferences.getInstance(owner.getApplicationContext()).getUserInfo()); }
    public static void openIdentityVerification(PaySuccessPage page) { page.startIdentityVerificationPage(); }

    public static String getPayType(PaySuccessPage page) { return page.payType; }
    public static int getDisplayType(PaySuccessPage page) { return page.displayMode; }
    public static String getChannelNum(PaySuccessPage page) { return page.channelNum; }
    public static String getStatusDesc(PaySuccessPage page) { return page.statusDesc; }
    public static void setStatusDesc(PaySuccessPage page, String text) { page.statusDesc = text; }
    /**
     * getAmount and setAmount read and write statusDesc, the same field as getStatusDesc and
     * setStatusDesc, so a value written through either pair is returned by both.
     */
    public static String getAmount(PaySuccessPage page) { return page.statusDesc; }
    public static void setAmount(PaySuccessPage page, String text) { page.statusDesc = text; }
    public static void setAccount(PaySuccessPage page, String account) { page.account = account; }
    public static String getAccountName(PaySuccessPage page) { return page.account; }
    public static void setAccountName(PaySuccessPage page, String account) { page.account = account; }
    public static String getProductName(PaySuccessPage page) { return page.productName; }
    public static void setProductName(PaySuccessPage page, String name) { page.productName = name; }
    /**
     * getProductId and setProductId share productName with getProductName and setProductName.
     */
    public static String getProductId(PaySuccessPage page) { return page.productName; }
    public static void setProductId(PaySuccessPage page, String name) { page.productName = name; }
    public static String getPrice(PaySuccessPage page) { return page.price; }
    public static void setPrice(PaySuccessPage page, String price) { page.price = price; }
    /**
     * getPhoneNumber and setPhoneNumber share the price field with getPrice and setPrice.
     */
    public static String getPhoneNumber(PaySuccessPage page) { return page.price; }
    public static void setPhoneNumber(PaySuccessPage page, String price) { page.price = price; }
    public static String getRemark(PaySuccessPage page) { return page.remark; }
    public static void setRemark(PaySuccessPage page, String remark) { page.remark = remark; }
    /**
     * getRemark, getCouponText and getMerchantName all return the same remark field.
     */
    public static String getCouponText(PaySuccessPage page) { return page.remark; }
    public static String getMerchantName(PaySuccessPage page) { return page.remark; }
    public static void setMerchantName(PaySuccessPage page, String remark) { page.remark = remark; }
    public static int getResultType(PaySuccessPage page) { return page.payStatus; }
    public static void setStatus(PaySuccessPage page, int status) { page.payStatus = status; }
    /**
     * getResultType and getPayMode both return payStatus, and setStatus and setPayMode both write
     * it.
     */
    public static int getPayMode(PaySuccessPage page) { return page.payStatus; }
    public static void setPayMode(PaySuccessPage page, int status) { page.payStatus = status; }
    public static boolean isCouponOverflow(PaySuccessPage page) { return page.couponShown; }
    public static void setCouponShow(PaySuccessPage page, boolean shown) { page.couponShown = shown; }
    /**
     * getVerifyEnabled and isCouponOverflow both return couponShown.
     */
    public static boolean getVerifyEnabled(PaySuccessPage page) { return page.couponShown; }
    public static void setVerifyEnabled(PaySuccessPage page, boolean shown) { page.couponShown = shown; }
    public static void setCpOrderId(PaySuccessPage page, String id) { page.cpOrderId = id; }
    public static void setCpCustomInfo(PaySuccessPage page, String info) { page.cpCustomInfo = info; }
    public static void setProductDesc(PaySuccessPage page, String info) { page.cpCustomInfo = info; }
    public static void setQueryFinished(PaySuccessPage page, boolean finished) { page.isPayFinished = finished; }
    /**
     * setQueryFinished and markPaid both write isPayFinished, which decides whether the exit
     * actions are allowed.
     */
    public static void markPaid(PaySuccessPage page, boolean finished) { page.isPayFinished = finished; }
    public static String getErrorMessage(PaySuccessPage page) { return page.errorMessage; }
    public static void setErrorMessage(PaySuccessPage page, String message) { page.errorMessage = message; }
    public static String getRedirectUrl(PaySuccessPage page) { return page.errorMessage; }
    public static void setRedirectUrl(PaySuccessPage page, String message) { page.errorMessage = message; }
    public static TextView getStatusView(PaySuccessPage page) { return page.statusText; }
    public static void setStatusView(PaySuccessPage page, TextView view) { page.statusText = view; }
    /**
     * From here on, each view accessor pair shares its field with the pair next to it; for example
     * getPayAmountText returns the same TextView as getStatusView.
     */
    public static TextView getPayAmountText(PaySuccessPage page) { return page.statusText; }
    public static void setPayAmountText(PaySuccessPage page, TextView view) { page.statusText = view; }
    public static LinearLayout getCouponLayout(PaySuccessPage page) { return page.actionLayout; }
    public static void setActionLayout(PaySuccessPage page, LinearLayout layout) { page.actionLayout = layout; }
    public static LinearLayout getButtonBar(PaySuccessPage page) { return page.actionLayout; }
    public static void setButtonBar(PaySuccessPage page, LinearLayout layout) { page.actionLayout = layout; }
    public static TextView getAccountView(PaySuccessPage page) { return page.orderText; }
    public static void setOrderView(PaySuccessPage page, TextView view) { page.orderText = view; }
    public static TextView getOrderNoText(PaySuccessPage page) { return page.orderText; }
    public static void setOrderNoText(PaySuccessPage page, TextView view) { page.orderText = view; }
    public static void setLoginView(PaySuccessPage page, TextView view) { page.accountText = view; }
    public static TextView getPayStatusText(PaySuccessPage page) { return page.accountText; }
    public static void setPayStatusText(PaySuccessPage page, TextView view) { page.accountText = view; }
    public static TextView getProductView(PaySuccessPage page) { return page.productText; }
    public static void setGoodsView(PaySuccessPage page, TextView view) { page.productText = view; }
    public static TextView getPayTimeText(PaySuccessPage page) { return page.productText; }
    public static void setPayTimeText(PaySuccessPage page, TextView view) { page.productText = view; }
    public static TextView getPriceView(PaySuccessPage page) { return page.priceText; }
    public static void setPriceView(PaySuccessPage page, TextView view) { page.priceText = view; }
    public static TextView getChannelText(PaySuccessPage page) { return page.priceText; }
    public static void setChannelText(PaySuccessPage page, TextView view) { page.priceText = view; }
    public static MarqueeTextView getRemarkView(PaySuccessPage page) { return page.remarkView; }
    public static MarqueeTextView getCouponView(PaySuccessPage page) { return page.remarkView; }
    public static void setMarqueeView(PaySuccessPage page, MarqueeTextView view) { page.remarkView = view; }
    public static MarqueeTextView getPopupDialog(PaySuccessPage page) { return page.remarkView; }
    public static void setPopupDialog(PaySuccessPage page, MarqueeTextView view) { page.remarkView = view; }
    public static Button getReturnButton(PaySuccessPage page) { return page.returnButton; }
    public static void setReturnButton(PaySuccessPage page, Button button) { page.returnButton = button; }
    public static Button getConfirmButton(PaySuccessPage page) { return page.returnButton; }
    public static void setConfirmButton(PaySuccessPage page, Button button) { page.returnButton = button; }
    public static TextView getPendingView(PaySuccessPage page) { return page.payingText; }
    public static void setNoContentView(PaySuccessPage page, TextView view) { page.payingText = view; }
    public static TextView getTitleText(PaySuccessPage page) { return page.payingText; }
    public static void setTitleText(PaySuccessPage page, TextView view) { page.payingText = view; }
    public static LinearLayout getBottomLayout(PaySuccessPage page) { return page.bottomLayout; }
    public static void setBottomLayout(PaySuccessPage page, LinearLayout layout) { page.bottomLayout = layout; }
    public static LinearLayout getContainer(PaySuccessPage page) { return page.bottomLayout; }
    public static void setContainer(PaySuccessPage page, LinearLayout layout) { page.bottomLayout = layout; }
    public static Button getQueryButton(PaySuccessPage page) { return page.queryResultButton; }
    public static void setFeedbackButton(PaySuccessPage page, Button button) { page.queryResultButton = button; }
    public static Button getRetryButton(PaySuccessPage page) { return page.queryResultButton; }
    public static void setRetryButton(PaySuccessPage page, Button button) { page.queryResultButton = button; }
    public static Button getBackButton(PaySuccessPage page) { return page.returnGameButton; }
    public static void setMyFeedbackButton(PaySuccessPage page, Button button) { page.returnGameButton = button; }
    public static void setBackButton(PaySuccessPage page, Button button) { page.returnGameButton = button; }

    /**
     * This is the intent extra key that onPageCreate reads into payType. It is static and not
     * final, so reassigning it changes which extra is read.
     */
    public static String payTypeKey = "paytype";
    public static int defaultStatus = 0;
    private TextView statusText;
    private LinearLayout actionLayout;
    private TextView orderText;
    private String remark;
    private TextView accountText;
    private TextView productText;
    private TextView priceText;
    private Button returnButton;
    private PageLoader payPageView;
    private String payType;
    private String orderInfo; //支付订单
    private String channelNum;
    private int displayMode;
    private MarqueeTextView remarkView;
    private String statusDesc;
    private String account;
    private String errorMessage; //错误提示
    private String productName;
    private String price;
    /**
     * Stays -1 until a result is parsed. createView shows the success icon only for 1, and the
     * polling loop treats 2 as still pending.
     */
    private int payStatus = -1;  //pay 成功状态
    private boolean couponShown = false;
    private TextView payingText;
    private LinearLayout bottomLayout;
    private Button queryResultButton;
    private Button returnGameButton;
    /**
     * This is false while a query may still be running. The return, close and back handlers only
     * show a wait toast while it is false. Every exit path of loadData sets it to true, and the
     * query button sets it back to false.
     */
    private boolean isPayFinished=false;
    private String cpOrderId;
    private String cpCustomInfo;
    /**
     * Read from the IS_GAMEPAY extra, defaulting to false. It decides whether close and back also
     * report the result and close all pages.
     */
    private boolean isGamePay; //是否为游戏内支付

    @Override
    public void onPageCreate(Intent intent) {
        orderInfo = intent.getStringExtra("order_info");
        isGamePay = intent.getBooleanExtra("IS_GAMEPAY", false);
        channelNum = intent.getStringExtra("channelNum");
        payType = intent.getStringExtra(payTypeKey);
        displayMode = intent.getIntExtra("display", -1);
        // An empty or missing order_info finishes the page at once, without building the loader or
        // calling super.onPageCreate.
        if (TextUtils.isEmpty(orderInfo)) {
            finishPage();
        } else {
            // payPageView is assigned here, before super.onPageCreate, because createContentView
            // wraps that view in the page content.
            initPayPageView(orderInfo);
            super.onPageCreate(intent);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {

    }

    @Override
    public View createContentView() {
        // Both dimensions are passed as -1 (MATCH_PARENT), so the loader fills the wrapper.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.addView(payPageView, -1, -1);
        return linearLayout;
    }

    /**
     * loadData returns true only after a result was parsed into the fields that createView
     * displays. Every path out of it sets isPayFinished, so the exit actions are unblocked whether
     * the query succeeded or not.
     */
    private void initPayPageView(final String payOrderInfo) {
        payPageView = new PageLoader(getMainActivityProxy()) {
            @Override
            public boolean loadData(View v) {
                if ("CARD".equals(payType) || "YOOYE".equals(payType)) {
                    QueryOrderRequest request = new QueryOrderRequest(getMainActivityProxy(), payOrderInfo);
                    //轮询6次获取支付结果
                    int queryCount = 0;
                    while (queryCount < 6) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                        int result = request.execute();
                        // Any non-200 result stops polling immediately and returns false, with no
                        // further attempts.
                        if (result != 200) {
                            isPayFinished=true;
                            return false;
                        }
                        try {
                            // The fields are overwritten on every poll. After six pending replies
                            // they hold the values of the last pending response.
                            JSONObject json = (JSONObject) request.getData();
                            statusDesc = json.optString("statusDesc");
                            account = json.optString("account");
                            productName = json.optString("productName");
                            price = json.optString("price");
                            remark = PayChannels.joinJsonArray(json.optString("remark"));
                            payStatus = json.optInt("status");
                            couponShown = json.optBoolean("couponShow");  //是否显示礼券返还提示
                            cpOrderId = json.optString("cpOrderId");
                            cpCustomInfo = json.optString("cpCustomInfo");
                            if(couponShown==true){
                                showToastSafe("礼券超出金额已返还至您的账户中");
                            }
                            // These locals shadow the payType and channelNum fields. The
                            // response's paymentMethodNum is mapped to a channel id and saved as
                            // the last pay way, and the fields themselves stay unchanged.
                            String payType = json.optString("paymentMethodNum");
                            int channelNum = PayChannels.toChannelId(payType);
                            SdkPreferences.getInstance(PaySuccessPage.this.getActivity()).setLastPayWay(channelNum);
                            // Status 2 counts as pending and triggers another poll. Any other
                            // status ends polling as a read result. For example, replies 2, 2, 1
                            // make three requests, take about 15 s, and return true with payStatus
                            // 1.
                            if (payStatus == 2) {
                                queryCount++;
                                continue;
                            }
                            String msg = request.getMessage();
                            if(!TextUtils.isEmpty(msg)){
                                showToastSafe(msg);
                            }
                            PaySuccessPage.this.isPayFinished=true;
                            // Messages are synced on a separate thread 5 s after loadData has
                            // already returned. The thread is not tied to the page's lifecycle.
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(5000L);
                                    } catch (InterruptedException e) {
                                    }
                                    NoticeManager.syncMessages(getMainActivityProxy());
                                }
                            }.start();
                            return true;
                        } catch (Exception e) {
                            Logger.logException(e);
                            isPayFinished=true;
                            return false;
                        }
                    }
                    // This point is reached only after six pending replies. errorMessage takes the
                    // last request's message, or a fixed network-delay notice when that message is
                    // empty.
                    isPayFinished=true;
                    PaySuccessPage.this.errorMessage = request.getMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "由于网络原因支付结果未显示，请稍候查询";
                    }
                    showToastSafe(errorMessage);
                    return false;
                } else {
                    //上报支付结果
                    ReportPayResultRequest request =
                            new ReportPayResultRequest(getMainActivityProxy(), payOrderInfo, displayMode,
                                    payType, channelNum, null);
                    // A single report request, with no polling. A 200 response with parseable data
                    // returns true even when the status is 2; createView then shows the failure
                    // icon, because only status 1 shows success.
                    int result = request.execute();
                    boolean b = false;
                    if (result == 200) {
                        try {
                            JSONObject json = (JSONObject) request.getData();
                            statusDesc = json.optString("statusDesc");
                            account = json.optString("account");
                            productName = json.optString("productName");
                            price = json.optString("price");
                            payStatus = json.optInt("status");
                            remark = PayChannels.joinJsonArray(json.optString("remark"));
                            couponShown = json.optBoolean("couponShow");  //是否显示礼券返还提示
                            cpOrderId = json.optString("cpOrderId");
                            cpCustomInfo = json.optString("cpCustomInfo");
                            if(couponShown==true){
                                showToastSafe("礼券超出金额已返还至您的账户中");
                            }
                            String payType = json.optString("paymentMethodNum");
                            int channelNum = PayChannels.toChannelId(payType);
                            SdkPreferences.getInstance(PaySuccessPage.this.getActivity()).setLastPayWay(channelNum);
                            String msg = request.getMessage();
                            if(!TextUtils.isEmpty(msg)){
                                showToastSafe(msg);
                            }
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(5000L);
                                    } catch (InterruptedException e) {

                                    }
                                    NoticeManager.syncMessages(getMainActivityProxy());
                                }
                            }.start();
                        } catch (Exception e) {
                            Logger.logException(e);
                            isPayFinished = true;
                            return false;
                        }
                        // Reached only when the result was read.
                        b = true;
                        isPayFinished = true;
                    }else{
                        isPayFinished=true;
                    }
                    return b;
                }
            }

            @Override
            public View createView() {
                // Sets the flag again, so a finished result view always allows exit.
                isPayFinished=true;
                View layout = PaySuccessPage.this.inflate(R.layout.pay_success_ly);
                // Only status 1 gets the success image. Status 0, 2, or the initial -1 all show
                // the failure image.
                if (payStatus == 1) {
                    ImageView imageView = (ImageView) layout.findViewWithTag("azplg_paysuc_iv_success");
                    Drawable drawable = getDrawable(R.drawable.ic_success);
                    imageView.setImageDrawable(drawable);
                } else {
                    ImageView imageView = (ImageView) layout.findViewWithTag("azplg_paysuc_iv_success");
                    Drawable drawable = getDrawable(R.drawable.ic_failed);
                    imageView.setImageDrawable(drawable);
                }
                // Views are found by tag, so pay_success_ly must contain every one of these tags,
                // or the setText calls below fail.
                statusText = (TextView) layout.findViewWithTag("azplg_paysuc_tv_success");
                actionLayout = (LinearLayout) layout.findViewWithTag("azplg_paysuc_ll_action");
                orderText = (TextView) layout.findViewWithTag("azplg_paysuc_tv_order");
                accountText = (TextView) layout.findViewWithTag("azplg_paysuc_tv_loginname");
                productText = (TextView) layout.findViewWithTag("azplg_paysuc_tv_goodname");
                priceText = (TextView) layout.findViewWithTag("azplg_paysuc_tv_price");
                returnButton = (Button) layout.findViewWithTag("azplg_paysuc_btn_return");
                // A new marquee view is created for each inflated layout. It is added only when
                // remark is non-empty, so actionLayout's visibility is left as inflated otherwise.
                remarkView = new MarqueeTextView(getApplicationContext());
                statusText.setText(statusDesc);
                // The order line shows the raw order_info string taken from the intent.
                orderText.setText(payOrderInfo);
                accountText.setText(account);
                productText.setText(productName);
                priceText.setText(price);
                if (!TextUtils.isEmpty(remark)) {
                    actionLayout.addView(remarkView);
                    remarkView.setText(remark);
                    actionLayout.setVisibility(View.VISIBLE);
                }
                ViewStyles.applyBlueButton(returnButton, PaySuccessPage.this);
                returnButton.setOnClickListener(PaySuccessPage.this);
                return layout;
            }

            @Override
            public View createErrorView() {
                // The error layout tells the user payment is still in progress. It offers a query
                // button that reruns the lookup and a button that returns to the game, and both
                // are handled by onClick. isPayFinished is not touched here because loadData
                // already set it.
                View layout = PaySuccessPage.this.inflate(R.layout.no_content_layout);
                ImageView imageView = (ImageView) layout.findViewWithTag("azplg_no_content_layout_img_icon");
                Drawable drawable = getDrawable(R.drawable.img_expression_sad);
                imageView.setImageDrawable(drawable);
                payingText = (TextView) layout.findViewWithTag("azplg_no_content_layout_txt_no_content");
                payingText.setText("正在支付，请稍候...");
                bottomLayout = (LinearLayout) layout.findViewWithTag("azplg_no_content_layout_ll_botton");
                bottomLayout.setVisibility(View.VISIBLE);
                queryResultButton = (Button) layout.findViewWithTag("azplg_no_content_layout_btn_feedback");
                returnGameButton = (Button) layout.findViewWithTag("azplg_no_content_layout_btn_myfeedback");
                returnGameButton.setText("返回游戏");
                queryResultButton.setText("查询支付结果");
                ViewStyles.applyGreenButton(queryResultButton, PaySuccessPage.this);
                ViewStyles.applyBlueButton(returnGameButton, PaySuccessPage.this);
                queryResultButton.setOnClickListener(PaySuccessPage.this);
                returnGameButton.setOnClickListener(PaySuccessPage.this);
                return layout;
            }

        };
        // Loading starts immediately, during onPageCreate.
        payPageView.load();
    }

    @Override
    public void onClick(View v) {
        // Both the result view's return button and the error view's return-to-game button take
        // this path. While unfinished they only show a wait toast and skip super.onClick.
        if (returnButton == v  || returnGameButton==v) {
            if(!isPayFinished){
                showToastSafe("请等待支付完成");
                return;
            }else{
                reportResult();
                finishAllPage(true);
                // Waits 1500 ms before checking whether the real-name popup is due, while the
                // close and back paths wait 2000 ms. The check opens identity verification, or
                // otherwise shows guide type 1.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Thread.sleep(1500);
                        }catch (InterruptedException e){

                        }
                        UserAccount userInfo = SdkPreferences.getInstance(getApplicationContext()).getUserInfo();
                        if (AuthRecords.checkPayAuthPopup(getMainActivityProxy(), userInfo)) {
                            startIdentityVerificationPage();
                        } else {
                            showGuideByType(1);
                        }
                    }
                });
            }
        } else if(queryResultButton==v){
            // Clearing the flag blocks the exit actions again until the reload finishes. For
            // "CARD" and "YOOYE" the reload restarts the full six-poll loop.
            isPayFinished=false;
            payPageView.reset();
            payPageView.load();
        } else if(closeButton==v){
           if(!isPayFinished){
               showToastSafe("请等待支付完成");
               return;
           }else{
               if(isGamePay){
                   reportResult();
                   finishAllPage(true);
                   TaskRunner.execute(new Runnable() {
                       @Override
                       public void run() {
                           SystemClock.sleep(2000);
                           UserAccount userInfo = SdkPreferences.getInstance(getApplicationContext()).getUserInfo();
                           if (AuthRecords.checkPayAuthPopup(getMainActivityProxy(), userInfo)) {
                               startIdentityVerificationPage();
                           } else {
                               showGuideByType(1);
                           }
                       }
                   });
               }
           }
        }
        // Every click reaches this line except the two early returns taken while unfinished.
        super.onClick(v);
    }


    /**
     * Launches an activity in this app's own package by explicit class name, through the main
     * activity proxy. IS_FORCE comes from AuthRecords.isForced, and the switch extras select the
     * real-name page.
     */
    private void startIdentityVerificationPage() {
        Logger.debug("----startIdentityVeriticationPage---");
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
        boolean IsForce = AuthRecords.isForced();
        intent.putExtra("IS_FORCE", IsForce);
        intent.putExtra("EXTRA_SWITCH", true);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY", "REALNAME_WED_PAGE");
        getMainActivityProxy().getActivity().startActivity(intent);
    }

    /**
     * Returning true consumes the back press. When unfinished it is consumed with a wait toast.
     * For a payment that is not in-game the decision goes to super. For an in-game payment the
     * result is reported and all pages are closed before consuming it.
     */
    @Override
    protected boolean isBackIntercepted() {
        if(!isPayFinished){
            showToastSafe("请等待支付完成");
            return true;
        }
        if(!isGamePay){
            return super.isBackIntercepted();
        }else{
            reportResult();
            finishAllPage(true);
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    UserAccount userInfo = SdkPreferences.getInstance(getApplicationContext()).getUserInfo();
                    if (AuthRecords.checkPayAuthPopup(getMainActivityProxy(), userInfo)) {
                        startIdentityVerificationPage();
                    } else {
                        showGuideByType(1);
                    }
                }
            });
            return true;
        }
    }
    /**
     * Sent to the SDK callback with code 2. Because failure paths also set isPayFinished, this can
     * run with payStatus still -1 and null cp fields when no result was ever parsed.
     */
    private void reportResult() {
        String data = ResultJson.buildPayJson(orderInfo, cpOrderId, cpCustomInfo,payStatus);
        notifySdkCallback(2, data);
    }
    @Override
    public String getPageTitle() {
        return "示例支付中心";
    }

    /**
     * New intents are ignored, so the page keeps the order it was created with.
     */
    @Override
    public void onPageNewIntent(Intent intent) {
    }

}
