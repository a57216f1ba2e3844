/*
 * Fetches and shows the outcome of one payment order on the payment result page. loadData picks a
 * path by pay type: CARD and YOOYE orders are polled with an order query every 5 s, while every
 * other type sends one result report. Either path copies the server's JSON fields into the page
 * through its static setters and stores the last payment channel in preferences. On success it
 * starts a thread that syncs notices 5 s later. createView builds the result screen from those
 * stored values, and createErrorView builds the pending screen with query and back buttons.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;

import org.json.JSONObject;

public final class PaySuccessContent extends PageLoader {
	
	/**
	 * The page holds all loaded values and view references; the refresh threads also reach the
	 * proxy through this field.
	 */
	final PaySuccessPage page;
	public PaySuccessContent(PaySuccessPage page, MainActivityProxy context, String orderId) {
		super(context);
		this.page = page;
		this.orderId = orderId;
	}

	/**
	 * Order number sent with both the query and the report requests, and shown in the account row
	 * of the result screen.
	 */
	private final String orderId;

	@Override
	public final boolean loadData() {
		
			// Only these two pay types poll. The comparison is case-sensitive, and a null pay type
			// takes the report path.
			if("CARD".equals(PaySuccessPage.getPayType(this.page)) || "YOOYE".equals(PaySuccessPage.getPayType(this.page)))
			{
				// 轮询服务器
				OrderQueryRequest request = new OrderQueryRequest(this.page.getProxy(), orderId);
				// Counts only successful responses that are still pending (result type 2); a
				// non-200 response ends the loop at once. With 6 rounds of 5 s each, polling waits
				// about 30 s at most.
				int count = 0;
				while (count < 6) {
					try {
						// Sleeps before each query, so the first check comes 5 s in. The calling
						// thread is blocked for the whole polling time.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
					if (request.execute() == 200)
					{
						try
						{
							JSONObject json = (JSONObject) request.getResult();
							PaySuccessPage.setStatusDesc(this.page, json.optString("statusDesc"));
							PaySuccessPage.setAccount(this.page, json.optString("account"));
							PaySuccessPage.setProductName(this.page, json.optString("productName"));
							PaySuccessPage.setPrice(this.page, json.optString("price"));
							// The remark arrives as a JSON array string and is joined into one
							// text.
							PaySuccessPage.setRemark(this.page, PayChannels.joinJsonArray(json.optString("remark")));
							PaySuccessPage.setStatus(this.page, json.optInt("status"));
							PaySuccessPage.setCouponShow(this.page, json.optBoolean("couponShow"));
							PaySuccessPage.setCpOrderId(this.page, json.optString("cpOrderId"));
							PaySuccessPage.setCpCustomInfo(this.page, json.optString("cpCustomInfo"));
							if (PaySuccessPage.isCouponOverflow(this.page))
							{
								this.page.showToastSafe("礼券超出金额已返还至您的账户中");
							}
							
							// Maps the server's payment method code to a channel id and remembers
							// it as the last pay way.
							int lastPayWay = PayChannels.toChannelId(json.optString("paymentMethodNum"));
							PrefsStore.getInstance(this.page.getActivity()).putInt2("KEY_LAST_PAY_WAY", lastPayWay);
							
							// Any result type other than 2 ends polling with success; type 2 falls
							// through to count++ and another round.
							if (PaySuccessPage.getResultType(this.page) != 2)
							{
								if(!TextUtils.isEmpty(request.getMessage()))
								{
									this.page.showToastSafe(request.getMessage());
								}
								PaySuccessPage.setQueryFinished(this.page, true);
								// Schedules the delayed notice sync; the thread reads the page
								// through this object.
								new PayStatusRefreshThread(this).start();
								return true;
							}
						}
						catch(Exception e)
						{
							// An exception while reading the result, such as a null result,
							// returns false without marking the query finished.
							Logger.error(e);
							return false;
						}
						// Reached only for pending results. For example, six pending responses in
						// a row exhaust the loop and fall through to the timeout handling below.
						count++;
					}
					else
					{
						// A non-200 status stops polling immediately with failure.
						PaySuccessPage.setQueryFinished(this.page, true);
						return false;
					}
				}

				// 支付未得到结果
				PaySuccessPage.setQueryFinished(this.page, true);
				// 展示结果
				PaySuccessPage.setErrorMessage(this.page, request.getMessage());
				// Falls back to a fixed network-delay message when the last query carried none;
				// that message is then toasted.
				if(TextUtils.isEmpty(PaySuccessPage.getErrorMessage(this.page))){
					PaySuccessPage.setErrorMessage(this.page, "由于网络原因支付结果未显示，请稍候查询");
				}
				this.page.showToastSafe(PaySuccessPage.getErrorMessage(this.page));
				return false;
			}
			else
			{
				// Report path: one request carrying the display type, pay type and channel number,
				// with no polling or waiting.
				ReportResultRequest task = new ReportResultRequest(this.page.getProxy(), 
						orderId,
						PaySuccessPage.getDisplayType(this.page), 
						PaySuccessPage.getPayType(this.page), 
						PaySuccessPage.getChannelNum(this.page), null);
				if (task.execute() == 200)
				{
					try
					{
						JSONObject json = (JSONObject) task.getResult();
						PaySuccessPage.setStatusDesc(this.page, json.optString("statusDesc"));
						PaySuccessPage.setAccount(this.page, json.optString("account"));
						PaySuccessPage.setProductName(this.page, json.optString("productName"));
						PaySuccessPage.setPrice(this.page, json.optString("price"));
						
						PaySuccessPage.setStatus(this.page, json.optInt("status"));
						PaySuccessPage.setRemark(this.page, PayChannels.joinJsonArray(json.optString("remark")));
						
						PaySuccessPage.setCouponShow(this.page, json.optBoolean("couponShow"));
						PaySuccessPage.setCpOrderId(this.page, json.optString("cpOrderId"));
						PaySuccessPage.setCpCustomInfo(this.page, json.optString("cpCustomInfo"));
						if (PaySuccessPage.isCouponOverflow(this.page))
						{
							this.page.showToastSafe("礼券超出金额已返还至您的账户中");
						}
						
						int lastPayWay = PayChannels.toChannelId(json.optString("paymentMethodNum"));
						PrefsStore.getInstance(this.page.getActivity()).putInt2("KEY_LAST_PAY_WAY", lastPayWay);
						
						if (!TextUtils.isEmpty(task.getMessage()))
						{
							this.page.showToastSafe(task.getMessage());
						}
						// Because it is inside the try, an exception earlier in this block skips
						// the notice sync.
						new PayStatusRefreshThreadAlt(this).start();
						
					}
					catch (Exception e)
					{
						// Errors here are only logged. The query is still marked finished and
						// loadData returns true, unlike the polling path.
						Logger.error(e);
					}
					PaySuccessPage.setQueryFinished(this.page, true);
					return true;
				}
				// A non-200 report marks the query finished and fails.
				PaySuccessPage.setQueryFinished(this.page, true);
				return false;
			}
	}

	@Override
	public View createView() {
		// Sets the finished flag unconditionally, which also covers the exception path of polling
		// that left it unset.
		PaySuccessPage.setQueryFinished(this.page, true);
		View body = this.page.inflate(R.layout.pay_success_ly);
		// Result type 1 shows the success icon; every other value shows the failed icon.
		if (PaySuccessPage.getResultType(this.page) == 1) {
			((ImageView) body.findViewById(R.id.iv_success))
					.setImageDrawable(this.page.getDrawable(R.drawable.ic_success));
		} else {
			((ImageView) body.findViewById(R.id.iv_success))
					.setImageDrawable(this.page.getDrawable(R.drawable.ic_failed));
		}
		PaySuccessPage.setStatusView(this.page, (TextView) body.findViewById(R.id.tv_success));

		PaySuccessPage.setActionLayout(this.page, (LinearLayout) body.findViewById(R.id.ll_action));

		PaySuccessPage.setOrderView(this.page, (TextView) body.findViewById(R.id.tv_order));
		PaySuccessPage.setLoginView(this.page, (TextView) body.findViewById(R.id.tv_loginname));
		PaySuccessPage.setGoodsView(this.page, (TextView) body.findViewById(R.id.tv_goodname));
		PaySuccessPage.setPriceView(this.page, (TextView) body.findViewById(R.id.tv_price));
		// The marquee view is created in code, not taken from the layout.
		PaySuccessPage.setMarqueeView(this.page, new MarqueeTextView(this.page.getApplicationContext()));
		PaySuccessPage.getStatusView(this.page).setText(PaySuccessPage.getStatusDesc(this.page));
		PaySuccessPage.getAccountView(this.page).setText(this.orderId);
		PaySuccessPage.getProductView(this.page).setText(PaySuccessPage.getProductName(this.page));
		PaySuccessPage.getPriceView(this.page).setText(PaySuccessPage.getPrice(this.page));
		PaySuccessPage.getRemarkView(this.page).setText(PaySuccessPage.getRemark(this.page));
		
		// The coupon row is added and made visible only when the coupon text is non-empty.
		if (!TextUtils.isEmpty(PaySuccessPage.getCouponText(this.page)))
		{
			PaySuccessPage.getCouponLayout(this.page).addView(PaySuccessPage.getCouponView(this.page));
			PaySuccessPage.getCouponView(this.page).setText(PaySuccessPage.getCouponText(this.page));
			PaySuccessPage.getCouponLayout(this.page).setVisibility(View.VISIBLE);
		}
		
		PaySuccessPage.setReturnButton(this.page, (Button) body.findViewById(R.id.btn_return));
		TextStyles.applyBlueButton(PaySuccessPage.getReturnButton(this.page),this.page);
		// Clicks go to the page, which also handles the buttons of the error view.
		PaySuccessPage.getReturnButton(this.page).setOnClickListener(this.page);
		return body;
	}

	@Override
	public View createErrorView() {
		
		View body = this.page.inflate(R.layout.no_content_layout);
		((ImageView) body.findViewById(R.id.img_icon)).setImageDrawable(this.page
				.getDrawable(R.drawable.img_expression_sad));
		// The pending text below is set through getPendingView after the no-content view is
		// stored.
		PaySuccessPage.setNoContentView(this.page, (TextView) body.findViewById(R.id.txt_no_content));
		PaySuccessPage.getPendingView(this.page).setText("正在支付，请稍候...");
		PaySuccessPage.setBottomLayout(this.page, (LinearLayout) body.findViewById(R.id.ll_botton));
		PaySuccessPage.getBottomLayout(this.page).setVisibility(View.VISIBLE);
		PaySuccessPage.setFeedbackButton(this.page, (Button) body.findViewById(R.id.btn_feedback));
		PaySuccessPage.setMyFeedbackButton(this.page, (Button) body.findViewById(R.id.btn_myfeedback));
		
		// Back and query buttons get different colours; both route clicks to the page.
		PaySuccessPage.getBackButton(this.page).setText("返回游戏");
		PaySuccessPage.getQueryButton(this.page).setText("查询支付结果");
		TextStyles.applyGreenButton(PaySuccessPage.getQueryButton(this.page), this.page);
		TextStyles.applyBlueButton(PaySuccessPage.getBackButton(this.page), this.page);
		PaySuccessPage.getQueryButton(this.page).setOnClickListener(this.page);
		PaySuccessPage.getBackButton(this.page).setOnClickListener(this.page);
		
		return body;
		
		
	}
}
