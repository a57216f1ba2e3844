/*
 * Loads and builds the recharge page. loadData fetches the recharge entry data and stores the
 * activity text and parsed payment methods on the page. createView inflates the recharge layout
 * and stores every view reference on the page through static setters. It wires the amount tabs,
 * the custom amount input, the more-pay area and the pay button to the page as listeners, then
 * refreshes the pay state. Page code that reads these views depends on createView having run
 * first.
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

public final class RechargeContent extends PageLoader {

	final PayRechargePage page;
	
	public RechargeContent(PayRechargePage page, MainActivityProxy context) {
		super(context);
		this.page = page;
	}
	@Override
	public final boolean loadData() {
		// A non-200 status or any exception while parsing returns false and leaves activities and
		// pay methods unset.
		EnterRechargeOrderRequest request = new EnterRechargeOrderRequest(page.getProxy());
		if(request.execute() == 200){
			try{
				JSONObject json = (JSONObject)request.getResult();
				String payMethodJson = json.optString("paymentMethod");
				// The activities field is a JSON array string joined into one text.
				PayRechargePage.setActivities(page, PayChannels.joinJsonArray(json.optString("activities")));
				PayRechargePage.setPayMethods(page, JsonUtils.parsePayMethods(payMethodJson));
				return true;
			}catch(Exception e){
				return false;
			}
		}
		return false;
	}

	@Override
	public View createView() {
		
		View body = page.inflate(R.layout.recharge_layout);
		body.findViewById(R.id.line_1)
			.setBackgroundDrawable(page.getDrawable(R.drawable.bg_service_grey));
		
		PayRechargePage.setReactionLayout(page, (LinearLayout)body.findViewById(R.id.ll_reaction));
		PayRechargePage.setScrollView(page, (ScrollView) body.findViewById(R.id.sv_slide));
		PayRechargePage.getReactionLayout(page).setBackgroundDrawable(page.getDrawable(R.drawable.bg_service_grey));
		PayRechargePage.setMarqueeView(page, new MarqueeTextView(page.getApplicationContext()));
		// The marquee view is created in code and placed inside the reaction layout.
		PayRechargePage.getReactionLayout(page).addView(PayRechargePage.getMarqueeView(page));
		
		PayRechargePage.setIcon20(page, (ImageView)body.findViewById(R.id.iv_20));
		PayRechargePage.setIcon50(page, (ImageView)body.findViewById(R.id.iv_50));
		PayRechargePage.setIcon100(page, (ImageView)body.findViewById(R.id.iv_100));
		PayRechargePage.setIcon200(page, (ImageView)body.findViewById(R.id.iv_200));
		PayRechargePage.setIcon500(page, (ImageView)body.findViewById(R.id.iv_500));
		
		PayRechargePage.setAmountInput(page, (EditText)body.findViewById(R.id.ed_intput));
		
		View btnLayout = body.findViewById(R.id.ll_btn);
		// The whole button row reports clicks to the page.
		btnLayout.setOnClickListener(page);		
		// Runs after the five amount icons are stored and before the tab listeners are attached.
		page.resetAmountBackgrounds();
 		
		PayRechargePage.setMorePayLayout(page, (RelativeLayout) body.findViewById(R.id.rl_morepay));
		
		// The custom tab and the five fixed amount tabs all share the page as click listener.
		PayRechargePage.getTabCustom(page).setOnClickListener(page);
		PayRechargePage.getTab20(page).setOnClickListener(page);
		PayRechargePage.getTab50(page).setOnClickListener(page);
		PayRechargePage.getTab100(page).setOnClickListener(page);
		PayRechargePage.getTab200(page).setOnClickListener(page);
		PayRechargePage.getTab500(page).setOnClickListener(page);
		
		// Focus changes and text edits on the custom amount input are also routed to the page.
		PayRechargePage.getAmountInput(page).setOnFocusChangeListener(page);
		PayRechargePage.getAmountInput(page).addTextChangedListener(PayRechargePage.getTextWatcher(page));
		
		PayRechargePage.setMorePayImage(page, (ImageView)body.findViewById(R.id.more_pay));
		// The more-pay arrow starts pointing down.
		PayRechargePage.getMorePayArrow(page)
			.setImageDrawable(page.getDrawable(R.drawable.anzhi_down_arrow_blue));
		
		PayRechargePage.setPayButton(page, (Button)body.findViewById(R.id.btn_pay));
		PayRechargePage.getPayButton(page).setOnClickListener(page);
		
	
		TextStyles.applyBlueButton(PayRechargePage.getPayButton(page), page);
		
		PayRechargePage.setPayTypeOne(page, (LinearLayout) body.findViewById(R.id.pay_type_1));
		PayRechargePage.setPayTypeTwo(page, (LinearLayout) body.findViewById(R.id.pay_type_2));
		
		// The hint is hidden when the view is first built.
		PayRechargePage.getHintView(page).setVisibility(View.GONE);
		
		// A new list, in the order 20, 50, 100, 200, 500, replaces any list from an earlier
		// createView call.
		PayRechargePage.setAmountImages(page, new ArrayList<ImageView>());
		PayRechargePage.getAmountImages(page).add(PayRechargePage.getTab20(page));
		PayRechargePage.getAmountImages(page).add(PayRechargePage.getTab50(page));
		PayRechargePage.getAmountImages(page).add(PayRechargePage.getTab100(page));
		PayRechargePage.getAmountImages(page).add(PayRechargePage.getTab200(page));
		PayRechargePage.getAmountImages(page).add(PayRechargePage.getTab500(page));
		
		// Runs last, after every view reference above has been stored.
		PayRechargePage.updatePayState(page);
		
		return body;
	
	}

	
}
