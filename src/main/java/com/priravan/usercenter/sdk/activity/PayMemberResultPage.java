/*
 * Shows the result of a membership payment and lets the user go back or continue. onPageCreate
 * reads the order details and flags from the Intent, inflates the layout and finds the title,
 * summary and two buttons by tag. createContentView builds a PageLoader whose loadData reports the
 * order's payment result to the server; a 200 status saves the payment channel as the last one
 * used and sets memberOpened. The loader's success or error view then fills the texts for renewal
 * or first opening, and memberOpened later decides where the right button leads.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import org.json.JSONObject;

import unnamed.PageLoader;
import unnamed.PayChannels;
import unnamed.ReportPayResultRequest;
import unnamed.SdkPreferences;
import unnamed.StringUtils;
import unnamed.ViewStyles;

public class PayMemberResultPage extends ActionBarPage {
    /**
     * Public Intent extra key that callers use to pass the payment type read into payType.
     */
    public static String payTypeKey = "paytype";
    private PageLoader contentView;
    private View rootView;

    private TextView titleView5;
    private TextView sumView;
    private Button leftButton;
    private Button rightButton;
    private int berState;

    /**
     * Set to true only after a successful report in loadData; it stays false on every failure
     * path.
     */
    private boolean memberOpened;
    private int displayType;
    private String orderId;
    private String payType;
    private String channelNum;
    private int berType;

    @Override
    public void onPageCreate(Intent intent) {
        if (intent != null) {
            this.orderId = intent.getStringExtra("ORDERIS");
            this.channelNum = intent.getStringExtra("channelNum");
            this.payType = intent.getStringExtra(payTypeKey);
            // Defaults to -1 when the caller passes no display value; it is sent unchanged in the
            // report request.
            this.displayType = intent.getIntExtra("display", -1);
            // A value above 0 selects the renewal texts and title; 0, the default, selects the
            // first-opening ones.
            this.berState = intent.getIntExtra("BER_STATE", 0);
            this.berType = this.berType = intent.getIntExtra("BER_TYPE", 1);
        }

        this.rootView = inflate(R.layout.azuc_payber_result_ll);

        // Both loader views write into these widgets and return rootView itself, so they must be
        // found here before the loader builds its view.
        this.titleView5 = (TextView) this.rootView.findViewWithTag("azplg_payberresult_title");
        this.sumView = (TextView) this.rootView.findViewWithTag("azplg_payberresult_sum");

        this.leftButton = (Button) this.rootView.findViewWithTag("azplg_payber_result_lbtn");
        this.rightButton = (Button) this.rootView.findViewWithTag("azplg_payber_result_rbtn");
        ViewStyles.applyGreenButton(this.leftButton, this);
        ViewStyles.applyBlueButton(this.rightButton, this);

        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        super.onPageCreate(intent);
    }

    @Override
    public View createContentView() {
        this.contentView = new PageLoader(getMainActivityProxy()) {
            @Override
            public boolean loadData(View view) {
                // With no order id the request is skipped and false is returned, the same result
                // as a failed report.
                if (StringUtils.isEmpty(PayMemberResultPage.this.orderId)) {
                    return false;
                }
                ReportPayResultRequest request = new ReportPayResultRequest(PayMemberResultPage.this.getMainActivityProxy(), PayMemberResultPage.this.orderId, PayMemberResultPage.this.displayType, PayMemberResultPage.this.payType, PayMemberResultPage.this.channelNum, null);
                // Only status 200 counts as success; any other code returns false and leaves
                // memberOpened false.
                if (request.execute() == 200) {
                    JSONObject data = (JSONObject) request.getData();
                    // The payment method number from the response is mapped to a channel id and
                    // stored as the last payment way.
                    SdkPreferences.getInstance(PayMemberResultPage.this.getActivity()).setLastPayWay(PayChannels.toChannelId(data.optString("paymentMethodNum")));
                    PayMemberResultPage.this.memberOpened = true;
                    return true;
                }
                return false;
            }

            @Override
            public View createView() {

                // berState chooses the title, while berType 2 always gets the same summary text.
                // For example berState 1 with berType 2 gives the renewal title and the berType 2
                // summary.
                if (PayMemberResultPage.this.berState > 0) {
                    PayMemberResultPage.this.titleView5.setText("恭喜您，会员续费成功！");
                    if (berType == 2) {
                        PayMemberResultPage.this.sumView.setText("恭喜您开通银牌会员，祝您在游戏中有非常愉快的体验，谢谢！");
                    } else {
                        PayMemberResultPage.this.sumView.setText("赠送的礼券10分钟内会自动下发到您办理的会员账号请到我的礼券页面查看");
                    }
                } else {

                    PayMemberResultPage.this.titleView5.setText("恭喜您，会员开通成功！");
                    if (berType == 2) {
                        PayMemberResultPage.this.sumView.setText("恭喜您开通银牌会员，祝您在游戏中有非常愉快的体验，谢谢！");
                    } else {
                        PayMemberResultPage.this.sumView.setText("赠送的礼券10分钟内会自动下发到您办理的会员账号请到我的礼券页面查看");
                    }
                }
                PayMemberResultPage.this.rightButton.setText("查看会员福利");
                PayMemberResultPage.this.leftButton.setText("返回游戏");
                return PayMemberResultPage.this.rootView;
            }

            @Override
            public View createErrorView() {

                // Mirrors the success view: the right button becomes a retry, worded for renewal
                // when berState is above 0.
                if (PayMemberResultPage.this.berState > 0) {
                    PayMemberResultPage.this.rightButton.setText("重新续费");
                    PayMemberResultPage.this.titleView5.setText("抱歉，会员续费失败！");
                    PayMemberResultPage.this.sumView.setText("由于网络等原因造成续费会员失败，重新续费即可享受会员福利");
                } else {
                    PayMemberResultPage.this.rightButton.setText("重新开通");
                    PayMemberResultPage.this.titleView5.setText("抱歉，会员开通失败！");
                    PayMemberResultPage.this.sumView.setText("由于网络等原因造成开通会员失败，重新开通即可享受会员福利");
                }
                PayMemberResultPage.this.leftButton.setText("返回游戏");
                return PayMemberResultPage.this.rootView;
            }
        };
        // Loading starts before the loader is returned as the page content.
        this.contentView.load();
        return this.contentView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Left always closes every page; right opens MemberPage after a success, or reopens
        // PayMemberpage with the same BER_TYPE so the retry keeps the membership type.
        if (view == this.leftButton) {
            finishAllPage();
        } else if (view == this.rightButton) {
            if (this.memberOpened) {
                startPage(MemberPage.class, true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("BER_TYPE", berType);
                startPage(PayMemberpage.class, intent);
            }
        }
    }

    @Override
    public String getPageTitle() {
        // Same berState test as the views, so the title always matches renewal versus opening.
        return berState > 0 ? "会员续费" : "开通会员";
    }
}
