/*
 * Builds the recharge page. loadData runs RechargeEnterRequest and stores the activities tip text
 * and the parsed payment methods on the PayRechargePage. createView then inflates the recharge
 * layout, stores each tagged view on the page, registers the page as click, focus and text
 * listener, and finishes by rendering the pay items. All state lives on the page through its
 * static setters, and this loader holds only the page reference.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayRechargePage;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 充值页面构建器。
 * <p>
 * 该类负责调用充值入口接口、解析可用支付方式、注册支付项目的点击事件，并为界面构造基础元素。
 * </p>
 */
public final class RechargePageLoader extends PageLoader {

	/**
	 * 所属的支付充值页面。
	 */
	final PayRechargePage page;

	/**
	 * 创建充值主界面构建器。
	 *
	 * @param owner  充值页面对象
	 * @param parent 主界面代理容器
	 */
	public RechargePageLoader(PayRechargePage owner, MainActivityProxy parent) {
		super(parent);
		this.page = owner;
	}

	/**
	 * 调用充值入口接口，解析支付方式与活动提示信息。
	 *
	 * @return true 表示数据加载成功，false 表示请求失败或解析异常
	 */
	@Override
	public final boolean loadData() {
		final RechargeEnterRequest entry = new RechargeEnterRequest(this.page.getMainActivityProxy());
		final int status = entry.execute();
		// Only a 200 status with no parse exception returns true; a null result throws on
		// optString and is reported as false.
		boolean ok = false;
		if (status == 200) {
			try {
				final JSONObject result = (JSONObject) entry.getResult();
				final String payments = result.optString("paymentMethod");
				// The tip text is the activities field joined by PayChannels.joinJsonArray.
				PayRechargePage.setTipText(this.page,PayChannels.joinJsonArray(result.optString("activities")));
				PayRechargePage.setPayItems(this.page,ResultJson.parseMethodList(payments));
				ok = true;
			} catch (Exception ignored) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * 构建主界面视图并绑定事件监听器。
	 *
	 * @return 已完成初始化的主界面视图
	 */
	@Override
	public final View createView() {
		final View v = this.page.inflate(R.layout.recharge_layout);
		final View view_line_1 = v.findViewWithTag("azplg_recharge_layout_line_1");
		view_line_1.setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_service_grey));
		PayRechargePage.setTipLayout(this.page,(LinearLayout) v.findViewWithTag("azplg_recharge_layout_ll_reaction"));
		PayRechargePage.setScrollView(this.page,(ScrollView) v.findViewWithTag("azplg_recharge_layout_sv_slide"));
		PayRechargePage.getTipLayout(this.page).setBackgroundDrawable(this.page.getDrawable(R.drawable.bg_service_grey));
		// The tip view is added to the grey tip container and is built with the application
		// context.
		PayRechargePage.setTipView(this.page,new MarqueeTextView(this.page.getApplicationContext()));
		PayRechargePage.getTipLayout(this.page).addView(PayRechargePage.getTipView(this.page));
		PayRechargePage.setIcon20(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_iv_20"));
		PayRechargePage.setIcon50(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_iv_50"));
		PayRechargePage.setIcon100(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_iv_100"));
		PayRechargePage.setIcon200(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_iv_200"));
		PayRechargePage.setIcon500(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_iv_500"));
		PayRechargePage.setAmountInput(this.page,(EditText) v.findViewWithTag("azplg_recharge_layout_ed_intput"));
		final View ll_btn = v.findViewWithTag("azplg_recharge_layout_ll_btn");
		ll_btn.setOnClickListener(this.page);
		// Runs after the five amount icons are stored, but before the amount image list below is
		// created.
		this.page.resetAmountBackgrounds();
		PayRechargePage.setMorePayLayout(this.page,(RelativeLayout) v.findViewWithTag("azplg_recharge_layout_rl_morepay"));
		PayRechargePage.getMorePayLayout(this.page).setOnClickListener(this.page);
		PayRechargePage.getIcon20(this.page).setOnClickListener(this.page);
		PayRechargePage.getIcon50(this.page).setOnClickListener(this.page);
		PayRechargePage.getIcon100(this.page).setOnClickListener(this.page);
		PayRechargePage.getIcon200(this.page).setOnClickListener(this.page);
		PayRechargePage.getIcon500(this.page).setOnClickListener(this.page);
		// The amount input reports both focus changes and text edits to the page.
		PayRechargePage.getAmountInput(this.page).setOnFocusChangeListener(this.page);
		PayRechargePage.getAmountInput(this.page).addTextChangedListener(PayRechargePage.getTextWatcher(this.page));
		PayRechargePage.setInputIcon(this.page,(ImageView) v.findViewWithTag("azplg_recharge_layout_more_pay"));
		PayRechargePage.getInputIcon(this.page).setImageDrawable(this.page.getDrawable(R.drawable.anzhi_down_arrow_blue));
		PayRechargePage.setPayButton(this.page,(Button) v.findViewWithTag("azplg_recharge_layout_btn_pay"));
		PayRechargePage.getPayButton(this.page).setOnClickListener(this.page);
		ViewStyles.applyBlueButton(PayRechargePage.getPayButton(this.page), this.page);
		PayRechargePage.setMainItemsLayout(this.page,(LinearLayout) v.findViewWithTag("azplg_recharge_layout_pay_type_1"));
		PayRechargePage.setMoreItemsLayout(this.page,(LinearLayout) v.findViewWithTag("azplg_recharge_layout_pay_type_2"));
		PayRechargePage.getMainItemsLayout(this.page).setVisibility(View.GONE);
		//预设充值面额
		PayRechargePage.setAmountImages(this.page, new ArrayList<ImageView>());
		PayRechargePage.getAmountImages(this.page).add(PayRechargePage.getIcon20(this.page));
		PayRechargePage.getAmountImages(this.page).add(PayRechargePage.getIcon50(this.page));
		PayRechargePage.getAmountImages(this.page).add(PayRechargePage.getIcon100(this.page));
		PayRechargePage.getAmountImages(this.page).add(PayRechargePage.getIcon200(this.page));
		PayRechargePage.getAmountImages(this.page).add(PayRechargePage.getIcon500(this.page));
		// Rendering runs last, once both pay-type containers and the amount image list are set on
		// the page.
		PayRechargePage.renderPayItems(this.page);
		return v;
	}
}
