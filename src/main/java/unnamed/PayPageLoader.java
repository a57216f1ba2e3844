/*
 * Builds the pay page in two steps. loadData fetches the order through OrderConsumeRequest and
 * stores order, amount, balance, coupon and pay-type values on the PayPage. createView then
 * inflates the layout, finds views by tag, stores them on the page and applies visibility rules
 * from those stored values. Because createView reads what loadData stored, its results depend on
 * loadData having run. The two listeners created here hold this loader only to reach its page.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayPage;

import org.json.JSONObject;

/**
 * 支付页面首层处理器。
 * <p>
 * 负责调用订单消费信息接口、校验账户状态、绑定支付方式列表、处理优惠券与安智币可用性，
 * 并构建支付页面初始视图。
 * </p>
 */
public final class PayPageLoader extends PageLoader {

	/**
	 * 支付页面主逻辑控制器。
	 */
	final PayPage page;

	/**
	 * 创建支付页面初始化处理器。
	 *
	 * @param controller 支付页面控制器
	 * @param parent 主界面代理容器
	 */
	public PayPageLoader(PayPage controller, MainActivityProxy parent) {
		super(parent);
		this.page = controller;
	}

	/**
	 * 拉取订单详情、支付方式与资产信息。
	 * <p>
	 * 会同步刷新支付口令、可用安智币、优惠券数量与限制规则，为后续视图渲染提供数据基础。
	 * </p>
	 *
	 * @return true 表示数据加载成功，false 表示请求失败或数据不完整
	 */
	@Override
	public final boolean loadData() {
		// Stays false unless the whole parse completes and the final checks pass; any exception is
		// logged and false is returned.
		boolean result = false;
		final OrderConsumeRequest request = new OrderConsumeRequest(this.page.getMainActivityProxy(), PayPage.getPayData(this.page), PayPage.getPayKey(this.page));
		final int status = request.execute();
		// The do/while(false) block lets a non-200 status break straight to the return with result
		// still false.
		do {
			try {
				if (status != 200) {
					break;
				}
				// A null result makes the next line throw, and the catch below turns that into a
				// false return.
				final JSONObject r = (JSONObject) request.getResult();
				PrefsStore.getInstance(this.page.getActivity()).saveVip(r.optInt("vip"));
				// payPwdStatus 0, or a missing key (optInt gives 0), turns the pay-password flag
				// off; any other value turns it on.
				if (r.optInt("payPwdStatus") == 0) {
					PrefsStore.getInstance(this.page.getActivity()).setOpenPayPass(false);
				} else {
					PrefsStore.getInstance(this.page.getActivity()).setOpenPayPass(true);
				}
				PayPage.setNeedPasswordEnabled(this.page,r.optBoolean("showZfbMM"));
				PayPage.setPasswordVerified(this.page,r.optBoolean("showConfig"));
				// 根据接口返回信息为支付页面填充订单信息、账户余额、优惠券数量等资料
				this.page.cpOrderId = r.optString("cpOrderId");
				this.page.cpCustomInfo=r.optString("cpCustomInfo");
				PayPage.setCerId(this.page,r.optString("productName"));
				PayPage.setPayToken(this.page,r.optString("displayAmount"));
				PayPage.setOrderAmount(this.page,r.optInt("orderAmount"));
				// The remaining amount starts out equal to the full order amount.
				PayPage.setRemainAmount(this.page,PayPage.getOrderAmount(this.page));
				// The card limit is the order amount mod 10 and the coupon limit is the rest: an
				// orderAmount of 123 gives 3 and 120, and 120 gives 0 and 120.
				PayPage.setCardLimit(this.page,PayPage.getOrderAmount(this.page) % 10);
				PayPage.setCouponLimit(this.page,PayPage.getOrderAmount(this.page) - PayPage.getCardLimit(this.page));
				PayPage.setCerCount(this.page,r.optInt("couponCount"));
				PayPage.setCoinBalance(this.page,r.optInt("azb"));
				PayPage.getPaymentItem(this.page).setOrderNo(r.optString("oredrId"));
				PayPage.setPayTypes(this.page,ResultJson.parseMethodList(r.optString("paymentMethod")));
				PayPage.setReturnUrl(this.page,PayChannels.joinJsonArray(r.optString("activities")));
				// Succeeds only for a positive order amount with a non-negative coin balance and
				// coupon count; a missing orderAmount reads as 0 and fails.
				result = PayPage.getCoinBalance(this.page)>=0 && PayPage.getCerCount(this.page)>=0 && PayPage.getOrderAmount(this.page)>0;
			} catch (Exception e) {
				Logger.logError(e);
			}
		} while (false);
		return result;
	}

	/**
	 * 创建支付页面视图并绑定交互监听器。
	 * <p>
	 * 同时依据账户资产、优惠券数量等状态决定安智币与优惠券模块的显示。
	 * </p>
	 *
	 * @return 支付页面视图
	 */
	@Override
	public final View createView() {
		// The inflated root also serves as a click target for the page, and every view below is
		// found by tag inside it.
		final View v = this.page.inflate(R.layout.azuc_pay);
		final View rl_pay_main = v;
		rl_pay_main.setOnClickListener(this.page);
		// Shown here, but its final visibility is set further down from isPasswordVerified.
		PayPage.getFunctionButton(this.page).setImageDrawable(this.page.getDrawable(R.drawable.ic_more));
		PayPage.getFunctionButton(this.page).setVisibility(View.VISIBLE);
		PayPage.getFunctionButton(this.page).setOnClickListener(this.page);

		PayPage.setPayScrollView(this.page,(ScrollView) rl_pay_main.findViewWithTag("azplg_azuc_pay_sv_slide"));

		PayPage.setPayTypeContainer(this.page,(LinearLayout) rl_pay_main.findViewWithTag("azplg_azuc_pay_ll_action"));
		final LinearLayout ll_action = PayPage.getPayTypeContainer(this.page);
		ll_action.setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_service_grey));
		// A marquee text view is added to the action container; its text and the container's
		// visibility are set later from the return URL value.
		PayPage.setDataLoader(this.page,new MarqueeTextView(getContext()));
		PayPage.getPayTypeContainer(this.page).addView(PayPage.getDataLoader(this.page));

		final View ll_btn = rl_pay_main.findViewWithTag("azplg_azuc_pay_ll_btn");
		ll_btn.setOnClickListener(this.page);
		PayPage.setCerLabel(this.page,(TextView) v.findViewWithTag("azplg_azuc_pay_cer_title"));
		final ImageView iv_arrow = ((ImageView) rl_pay_main.findViewWithTag("azplg_azuc_pay_more_pay"));
		iv_arrow.setImageDrawable(this.page.getDrawable(R.drawable.anzhi_down_arrow_blue));
		PayPage.setCerArrowIcon(this.page,(ImageView) v.findViewWithTag("azplg_azuc_pay_iv_ticket"));
		PayPage.getCerArrowIcon(this.page).setImageDrawable(this.page.getDrawable(R.drawable.anzhi_arrow_right));

		final View view_line = v.findViewWithTag("azplg_pay_line_view_1");
		view_line.setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_service_grey));

		PayPage.setTitleView(this.page,(TextView) v.findViewWithTag("azplg_azuc_pay_tv_name"));
		PayPage.setTitleView(this.page,(TextView) v.findViewWithTag("azplg_azuc_pay_tv_name"));
		PayPage.setSubtitleView(this.page,(TextView) v.findViewWithTag("azplg_pay_tv_price"));
		PayPage.setCerCheckBox(this.page,(CheckBox) v.findViewWithTag("azplg_pay_cb_anzhi_ticket"));
		PayPage.setCerInfoText(this.page,(TextView) v.findViewWithTag("azplg_pay_tv_ticketmun"));
		PayPage.setAzbCheckBox(this.page,(CheckBox) v.findViewWithTag("azplg_pay_chk_cion"));
		PayPage.setCoinInput(this.page,(EditText) v.findViewWithTag("azplg_pay_ed_coin_num"));
		PayPage.setAmountText(this.page,(TextView) v.findViewWithTag("azplg_pay_tv_coin_offset"));
		PayPage.setRemainText(this.page,(TextView) v.findViewWithTag("azplg_pay_pay_remain_price"));
		PayPage.setMorePayLayout(this.page,(RelativeLayout) v.findViewWithTag("azplg_pay_rl_morepay"));
		PayPage.setCoinEntryView(this.page,(TextView) v.findViewWithTag("azplg_pay_tv_azb_num"));
		PayPage.setPayAmountLayout(this.page,(LinearLayout) v.findViewWithTag("azplg_pay_ll_cercoin"));
		PayPage.setPayButton(this.page,(Button) v.findViewWithTag("azplg_pay_btn_pay"));
		PayPage.setCoinRowLayout(this.page,(RelativeLayout) v.findViewWithTag("azplg_pay_rl_cion"));
		// Title and subtitle show the product name and display amount that loadData stored through
		// setCerId and setPayToken.
		PayPage.getTitleView(this.page).setText(PayPage.getCerId(this.page));
		PayPage.getSubtitleView(this.page).setText(PayPage.getPayToken(this.page));

		// The default check mark is removed and a 13dp square check drawable is placed on the
		// right instead, over a fully transparent background.
		PayPage.getCerCheckBox(this.page).setButtonDrawable(null);
		final Drawable rightDrawable = this.page.getDrawable(R.drawable.bg_check_sel);
		rightDrawable.setBounds(0, 0, this.page.dip2px(13), this.page.dip2px(13));
		PayPage.getCerCheckBox(this.page).setCompoundDrawables(null, null, rightDrawable, null);
		PayPage.getCerCheckBox(this.page).setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		// Starts disabled; its listener enables the cer area once the box becomes checked.
		PayPage.getCerCheckBox(this.page).setOnCheckedChangeListener(new PayPageCheckListener(this));
		PayPage.getCerCheckBox(this.page).setEnabled(false);
		PayPage.getCerInfoText(this.page).setText(Html.fromHtml(PayPage.formatCerText(this.page, PayPage.getCerCount(this.page))));
		PayPage.getCoinEntryView(this.page).setTextColor(this.page.getColorStateList(R.drawable.color_c6));

		PayPage.getAzbCheckBox(this.page).setButtonDrawable(null);
		final Drawable rightDrawable1 = this.page.getDrawable(R.drawable.bg_check_sel);
		rightDrawable1.setBounds(0, 0, this.page.dip2px(13), this.page.dip2px(13));
		PayPage.getAzbCheckBox(this.page).setCompoundDrawables(null, null, rightDrawable1, null);
		PayPage.getAzbCheckBox(this.page).setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		// Edits to the coin amount are sent to the page's shared text watcher.
		PayPage.getCoinInput(this.page).addTextChangedListener(PayPage.getTextWatcher(this.page));
		PayPage.getCoinInput(this.page).setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_input));
		PayPage.getMorePayLayout(this.page).setOnClickListener(this.page);
		PayPage.setPrimaryTypeContainer(this.page,(LinearLayout) v.findViewWithTag("azplg_azuc_pay_pay_type_1"));
		PayPage.setMoreTypeContainer(this.page,(LinearLayout) v.findViewWithTag("azplg_azuc_pay_pay_type_2"));
		PayPage.getPayButton(this.page).setOnClickListener(this.page);
		PayPage.setCerLayout(this.page,(LinearLayout) v.findViewWithTag("azplg_azuc_pay_ll_cer"));
		final LinearLayout cer_layout = PayPage.getCerLayout(this.page);
		cer_layout.setOnClickListener(this.page);
		final Drawable pressedDrawable = this.page.getDrawable(R.drawable.bg_grid_item);
		cer_layout.setBackgroundDrawable(pressedDrawable);
		cer_layout.setDuplicateParentStateEnabled(false);
		PayPage.getCoinEntryView(this.page).setOnClickListener(this.page);
		// Shows the coin balance from loadData; for example, a balance of 50 displays 可用50安智币.
		PayPage.getCoinEntryView(this.page).setText("可用" + PayPage.getCoinBalance(this.page)+"安智币");
		ViewStyles.applyProxyBlueButton(PayPage.getPayButton(this.page), this.page.getMainActivityProxy());
		// A zero coin balance hides the coin row, and a zero coupon count hides the cer layout.
		if(PayPage.getCoinBalance(this.page)==0){
			PayPage.getCoinRowLayout(this.page).setVisibility(View.GONE);
		}
		if(PayPage.getCerCount(this.page)==0){
			PayPage.getCerLayout(this.page).setVisibility(View.GONE);
		}
		// The marquee container is shown only when the joined activities text is non-empty.
		if (!TextUtils.isEmpty(PayPage.getReturnUrl(this.page))) {
			PayPage.getPayTypeContainer(this.page).setVisibility(View.VISIBLE);
			PayPage.getDataLoader(this.page).setText(PayPage.getReturnUrl(this.page));
		} else {
			PayPage.getPayTypeContainer(this.page).setVisibility(View.GONE);
		}
		//如果订单总金额小于10积分不能使用安智币
		if(PayPage.getOrderAmount(this.page)<10){
			// The cer area is disabled as well: an order of 9 disables both, while an order of 10
			// leaves them enabled.
			PayPage.invokeDisableCoinEntry(this.page);
			PayPage.invokeDisableCerArea(this.page);
		}
		// This overrides the VISIBLE set near the top, so the function button stays shown only
		// when isPasswordVerified is true (loaded from showConfig).
		if (PayPage.isPasswordVerified(this.page)) {
			PayPage.getFunctionButton(this.page).setVisibility(View.VISIBLE);
		} else {
			PayPage.getFunctionButton(this.page).setVisibility(View.GONE);
		}
		// Attached after the disable calls above, so any change those calls make to the coin
		// checkbox is not passed to this PayPageToggleListener.
		PayPage.getAzbCheckBox(this.page).setOnCheckedChangeListener(new PayPageToggleListener(this));
		// Pay-type views are built and amounts refreshed last, after every looked-up view has been
		// stored on the page.
		PayPage.invokeBuildPayTypes(this.page);

		PayPage.invokeRefreshAmounts(this.page);

		return v;
	}


}
