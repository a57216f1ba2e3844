/*
 * Runs a recharge-card payment page. The user picks a face value from a dropdown list and types
 * the card number and password. Pressing pay checks the three fields in order and builds a JSON
 * payload with the amount in hundredths. It then runs either a recharge-order request (pay type 2)
 * or a consume request on a background task. Success opens PaySuccessPage with the order id.
 * Failure shows a toast and posts message 0, which puts the error text on the page.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.PaymentItem;

import java.util.List;

import org.json.JSONObject;

import unnamed.ConsumePayRequest;
import unnamed.Logger;
import unnamed.PayChannels;
import unnamed.PayRechargeOrderRequest;
import unnamed.StringUtils;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

public class PayCardPage extends ActionBarPage{
	/**
	 * Static accessors hand the page's views and amount list to outside code; several pairs return
	 * the same field.
	 */
	public static TextView getAmountText(PayCardPage page) { return page.amountText; }
	public static TextView getAccountView(PayCardPage page) { return page.amountText; }
	public static List<String> getAccountHistory(PayCardPage page) { return page.amounts; }
	public static List<String> getAccountList(PayCardPage page) { return page.amounts; }
	public static PopupWindow getPopupWindow(PayCardPage page) { return page.popupWindow; }
	public static LinearLayout getValueLayout(PayCardPage page) { return page.iv; }
	public static LinearLayout getInputView(PayCardPage page) { return page.iv; }
	public static ImageView getArrowView(PayCardPage page) { return page.arrowImage; }


	private LinearLayout iv;
	private ImageView arrowImage;
	private TextView amountText,errorText;
	private EditText cardNumberEdit,cardPwdEdit;
	private Button payButton;
	private PopupWindow popupWindow;
	/**
	 * Read from the intent, -1 when absent: 1 (kindDirect) makes closing finish the page, and 2
	 * selects the recharge-order request.
	 */
	private int payType;
	/**
	 * Face-value labels that onClick turns into integers after removing the yuan character, so
	 * each label must parse that way.
	 */
	private List<String> amounts;
	private HistoryAdapter historyAdapter;
	private ListView amountListView;
	private final int kindNone = 0,kindDirect = 1;
	
	private PaymentItem paymentItem;
	
	/**
	 * Keys of the card payload sent with either request.
	 */
	private final String jsonNumberKey = "number";
	private final String jsonPwdKey = "pwd";
	private final String  jsonAmountKey = "amount";
	
	@Override
	public View createContentView() {
		// When the options come back null, no adapter or list view is built for the dropdown.
		amounts = PayChannels.amountOptions();
		View v = inflate(R.layout.pay_rg_card);
		iv = (LinearLayout) v.findViewWithTag("azplg_pay_rg_card_ll_value");
		iv.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		
		v.findViewWithTag("azplg_pay_rg_card_ll_sn").setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		v.findViewWithTag("azplg_pay_rg_card_ll_pwd").setBackgroundDrawable(getDrawable(R.drawable.bg_input));
		
		amountText = (TextView) v.findViewWithTag("azplg_pay_rg_card_tv_value");
		// The placeholder text doubles as the "nothing chosen" marker, since onClick compares
		// against this exact string.
		amountText.setText("请选择金额");
		arrowImage = (ImageView) v.findViewWithTag("azplg_pay_rg_card_iv_arrow");
		arrowImage.setOnClickListener(this);
		
		payButton = (Button) v.findViewWithTag("azplg_pay_rg_card_btn_pay");
		payButton.setOnClickListener(this);
		ViewStyles.applyBlueButton(payButton, this);
		
		arrowImage.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
		arrowImage.setOnClickListener(this);
		
		cardNumberEdit = (EditText) v.findViewWithTag("azplg_pay_rg_card_tv_sn");
		errorText = (TextView) v.findViewWithTag("azplg_pay_rg_card_tv_error");
		cardPwdEdit = (EditText) v.findViewWithTag("azplg_pay_rg_card_tv_pwd");
		
		
		if(amounts != null) {
			historyAdapter = new HistoryAdapter(amounts);
			
			amountListView = (ListView) inflate(R.layout.history_account_popupwindow);
			amountListView.setAdapter(historyAdapter);
			amountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Picking a row replaces the placeholder with a darker label, and
						// dismissing the popup fires its listener, which restores the field
						// background and arrow.
						amountText.setText(amounts.get(position));
						amountText.setTextColor(0xff494949);
						popupWindow.dismiss();
				}
				
			});
			
		}
		return v;
	}
	
	
	@Override
	public void onPageCreate(Intent intent) {
		payType = intent.getIntExtra("PAY_TYPE", -1);
		paymentItem = (PaymentItem) intent.getParcelableExtra("PAY_ITEM");
		super.onPageCreate(intent);
	}
	
	
	
	@Override
	public boolean isCloseIntercepted() {
		// For direct payment the page closes itself and reports the close as handled; other types
		// defer to the base page.
		if(payType == kindDirect) {
			finishPage();
		}else {
			return super.isCloseIntercepted();
		}
		return true;
	}


	@Override
	public String getPageTitle() {
		return "充值卡支付";
	}

	@Override
	public void onPageNewIntent(Intent intent) {}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The payment tasks reach the views only through postMessage(0, text), which lands
			// here.
			errorText.setText((String)msg.obj);
			errorText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		super.onHandleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == payButton) {
			// Clears any error left from the previous attempt.
			errorText.setVisibility(View.GONE);
			String x = null,sn = null,pwd = null;
			// x stays null while the placeholder shows, so the amount check below rejects it.
			if(!"请选择金额".equals(amountText.getText().toString())) {
				// For example, a label "50元" becomes "50", sent as 5000.
				x = amountText.getText().toString().replace("元", "");
			}
			sn = cardNumberEdit.getText().toString();
			pwd = cardPwdEdit.getText().toString();
			// The checks short-circuit, so only the first empty field's message is shown, and the
			// empty branch sends nothing.
			if(validateField(x,"请选择充值卡面额")
					|| validateField(sn,"请输入充值卡卡号")
					|| validateField(pwd,"请输入充值卡密码")
					) {
			}else {
				final JSONObject payParam = new JSONObject();
				// Any exception while building the payload is discarded.
				try {
					payParam.put(jsonAmountKey, Integer.valueOf(x) * 100);
					payParam.put(jsonNumberKey, sn);
					payParam.put(jsonPwdKey,pwd);
				}catch(Exception e) {}
				
				// Pay type 2 creates a recharge order; every other value pays for the paymentItem
				// taken from the intent.
				if (payType == 2) {
					final PayRechargeOrderRequest orderRequest = new PayRechargeOrderRequest(getMainActivityProxy(), "CARD", Integer.valueOf(x) * 100, payParam);

					TaskRunner.execute(new Runnable() {
						@Override
						public void run() {
							// The request runs synchronously on the task thread before its data is
							// read.
							orderRequest.execute();
							JSONObject r = (JSONObject) orderRequest.getData();
							try {
								if(r != null && r.optInt("status") == PayRechargeOrderRequest.METHOD_NUM_ALTERNATE) {
									Intent intent = new Intent();
									intent.putExtra("order_info", r.optString("orderId"));
									intent.putExtra(PaySuccessPage.payTypeKey,"CARD");
									startPage(PaySuccessPage.class, intent);
								}else {
									// Without a reply the request's own message (the server's or the network's) is shown.
									String errMsg = r != null ? r.optString("errMsg") : orderRequest.getErrorMessage();
									// An empty message falls back to the generic payment-failed
									// text.
									if(StringUtils.isEmpty(errMsg)) {
										errMsg = "支付失败";
									}
									// The failure is shown twice: as a toast, and as the page's
									// error text via message 0.
									showToastSafe(errMsg);
									postMessage(0, errMsg);
								}
							} catch (Exception e) {
								Logger.logError(e);
							}
						}
					});
					
				} else {
					// Unlike the recharge path, this request carries the item from the intent but
					// no separate amount argument.
					final ConsumePayRequest payRequest = new ConsumePayRequest(getMainActivityProxy(), paymentItem, "CARD", payParam);
					TaskRunner.execute(new Runnable() {
						
						@Override
						public void run() {
							payRequest.execute();
							JSONObject r = (JSONObject) payRequest.getData();
							try {
								// This path treats status 1 as success.
								if(r != null && r.optInt("status") == 1) {
									Intent intent = new Intent();
									intent.putExtra("order_info", r.optString("orderId"));
									intent.putExtra(PaySuccessPage.payTypeKey,"CARD");
									// Marks the success page as reached from an item purchase
									// rather than a recharge.
									intent.putExtra("IS_GAMEPAY", true);
									startPage(PaySuccessPage.class, intent);
								}else {
									String errMsg = r != null ? r.optString("errMsg") : payRequest.getErrorMessage();
									if(StringUtils.isEmpty(errMsg)) {
										errMsg = "支付失败";
									}
									showToastSafe(errMsg);
									postMessage(0, errMsg);
								}
							} catch (Exception e) {
								Logger.logError(e);
							}
						}
					});
				}
			}
		} else if(v == arrowImage) {
			
			// Highlights the field and builds the popup on the first arrow click.
			getVerticalMargin();
			// Each arrow click toggles the popup.
			if(!popupWindow.isShowing()) {
				// The -1 x-offset together with the width of iv plus 2 makes the popup stick out
				// one pixel past each edge of the field.
				popupWindow.showAsDropDown(iv, -1, 0);
			}else {
				popupWindow.dismiss();
			}
			
		}
	}
	
	// Highlights the amount field and creates the amount popup on first use
	private void getVerticalMargin() {
		
		iv.setBackgroundDrawable(getDrawable(R.drawable.bg_input_name));
		if(popupWindow == null) {
			
			// The width is taken once, at the first click, after layout, and later size changes of
			// iv are not followed.
			popupWindow = new PopupWindow(amountListView,iv.getWidth() + 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				public void onDismiss()
				{
					iv.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
					arrowImage.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
				}
			});
		}
	}
	
	/**
	 * Returns true when the field is empty, meaning invalid, after showing the message both as a
	 * toast and in the error text.
	 */
	private boolean validateField(String field, String message) {
		if (StringUtils.isEmpty(field)) {
			showToastSafe(message);
			errorText.setText(message);
			errorText.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	
	@Override
	protected int getSoftInputMode() {
		// The window pans rather than resizes when the keyboard opens.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	/**
	 * Adapter over the page's own amount list, which is held by reference.
	 */
	final class HistoryAdapter extends BaseAdapter {

		private List<String> items;

		public HistoryAdapter(List<String> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		public String getItemText(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflate(R.layout.account_history_item);
				convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_no_end));
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewWithTag("azplg_account_history_item_tv_user_account");
				// Rows start in a light gray.
				holder.textView.setTextColor(0xffa6a6a6);
				holder.deleteIcon = (ImageView) convertView.findViewWithTag("azplg_account_history_item_iv_account_delete");
				holder.deleteIcon.setImageDrawable(getDrawable(R.drawable.bg_close_list));
				// The delete icon stays hidden, since amounts here cannot be removed.
				holder.deleteIcon.setVisibility(View.GONE);
				convertView.setTag(holder);

			} else {
				// A recycled view whose tag is not a ViewHolder leaves holder null.
				if (convertView.getTag() instanceof ViewHolder) {
					holder = (ViewHolder) convertView.getTag();
				}
			}
			// The last row gets the closing background, every other row (a recycled one too) the
			// open one.
			if (getCount() - 1 == position) {
				convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_end));
			} else {
				convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_no_end));
			}
			// Each row shows one face-value label.
			holder.textView.setText(items.get(position));
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip the tag lookups.
		 */
		final class ViewHolder {
			TextView textView;
			ImageView deleteIcon;

			private ViewHolder() {}
		}
	}

}
