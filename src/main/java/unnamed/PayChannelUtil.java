/*
 * Static helpers for the payment screen: they map channel type strings to numeric codes and icons,
 * expand a type into the pay channel codes it covers, and launch a payment. getChannelCode is the
 * shared mapping that getChannelIcon and containsChannel both switch on. startPay reads channelNum
 * and pluginMsg from the JSON params, handles two channels locally (a web view or an ACTION_VIEW
 * intent), checks app installs for two others, and otherwise forwards an int channel and the raw
 * message to the proxy's "pay" method. prepayId and payInProgress are static state written by
 * startPay.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayChannelUtil {

	/**
	 * Types isSupportedChannel accepts, matched by exact, case-sensitive string equality.
	 */
	public static final String[] CHANNEL_TYPES = { "ZFB", "ONLINE_BANK_NEW",
			"WXPAY", "MQPAY", "YOOYE" };
	public static String alipayPackage = "com.eg.android.AlipayGphone";
	/**
	 * prepayId is set from the WXPAY_ZWX message, and payInProgress becomes true only after
	 * startPay launches the ZFB_MM intent.
	 */
	public static String prepayId = "";
	public static String payOrderId = "";
	public static boolean payInProgress = false;

	/**
	 * Maps a channel type to its numeric code: -1 for empty input, 0 for an
	 * unknown type.
	 * 
	 * @param channelType
	 * @return
	 */
	public static int getChannelCode(String channelType) {
		int code = 0;
		// Null and "" both give -1 through TextUtils.isEmpty, so no equals call is reached for
		// null; e.g. "WXPAY" then yields 1001 and "CARD" yields 1003.
		if (TextUtils.isEmpty(channelType)) {
			code = -1;
		} else if ("ZFB".equals(channelType)) {
			code = 1000;
		} else if ("ONLINE_BANK_NEW".equals(channelType)) {
			code = 1002;
		} else if ("WXPAY".equals(channelType)) {
			code = 1001;
		} else if ("CARD".equals(channelType)) {
			code = 1003;
		} else if ("MQPAY".equals(channelType)) {
			code = 1004;
		} else if ("YOOYE".equals(channelType)) {
			code = 1005;
		} else {
			code = 0;
		}
		return code;
	}

	/**
	 * A null argument returns false, since cType.equals(null) is false for every entry.
	 */
	public static boolean isSupportedChannel(String channelType) {
		for (String cType : CHANNEL_TYPES) {
			if (cType.equals(channelType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a new raw-typed list of seven yuan amount labels on each call, so a caller's changes
	 * don't carry over to the next call.
	 */
	public static List getAmountOptions() {
		List amountOptions = new ArrayList();
		amountOptions.add("10元");
		amountOptions.add("20元");
		amountOptions.add("30元");
		amountOptions.add("50元");
		amountOptions.add("100元");
		amountOptions.add("300元");
		amountOptions.add("500元");
		return amountOptions;
	}

	/**
	 * Empty input (-1) and unknown types (0) both fall to the default bg_pay_un drawable.
	 */
	public static Drawable getChannelIcon(String channelType,
			ActionBarPage page) {
		Drawable image = null;
		switch (getChannelCode(channelType)) {
		case 1000:
			image = page.getDrawable(R.drawable.bg_pay_ali);
			break;
		case 1001:
			image = page.getDrawable(R.drawable.bg_pay_weixin);
			break;
		case 1002:
			image = page.getDrawable(R.drawable.bg_pay_yinlian);
			break;
		case 1003:
			image = page.getDrawable(R.drawable.bg_pay_card);
			break;
		case 1004:
			image = page.getDrawable(R.drawable.bg_pay_qq);
			break;
		case 1005:
			image = page.getDrawable(R.drawable.bg_pay_yoo);
			break;
		default:
			image = page.getDrawable(R.drawable.bg_pay_un);
		}
		return image;
	}

	/**
	 * Linear scan that converts each holder.code through getChannelCode; passing 0 matches any
	 * holder with an unknown code, and -1 any with an empty one.
	 */
	public static boolean containsChannel(int code,
			List<PaymentViewHolder> paymentList) {
		for (PaymentViewHolder holder : paymentList) {
			if (code == getChannelCode(holder.code)) {
				return true;
			}
		}
		return false;
	}

	public static void startPay(JSONObject params, ActionBarPage page) {
		// Cleared first so it reads true only if this call launches the ZFB_MM intent.
		payInProgress = false;
		String _pluginMsg = params.optString("pluginMsg");
		String payChannelCode = params.optString("channelNum");
		// This numbering (1 to 9) is what the proxy's pay method receives and differs from
		// getChannelCode's 1000-series codes, e.g. "WXPAY" becomes 3 here but 1001 there; empty or
		// unknown input stays -1.
		int channelType = -1;
		if (!TextUtils.isEmpty(payChannelCode)) {
			if ("ZFB_SDK_NEW".equals(payChannelCode)) {
				channelType = 1;
			} else if ("ONLINE_BANK_NEW".equals(payChannelCode)) {
				channelType = 2;
			} else if ("WXPAY".equals(payChannelCode)) {
				channelType = 3;
			} else if ("CARD".equals(payChannelCode)) {
				channelType = 4;
			} else if ("MQPAY".equals(payChannelCode)) {
				channelType = 5;
			} else if ("YOOYE".equals(payChannelCode)) {
				channelType = 6;
			} else if ("ZFB_MM".equals(payChannelCode)) {
				channelType = 7;
			} else if ("ZFB_STD_V2".equals(payChannelCode)) {
				channelType = 8;
			} else if ("WXPAY_ZWX".equals(payChannelCode)) {
				channelType = 9;
			} else {
				channelType = -1;
			}
		}
		// WXPAY_ZWX parses pluginMsg as JSON for prepay_url and prepay_id and shows the URL in a
		// WebViewManager view; no return follows, so the proxy call below still runs with channel
		// 9.
		if(channelType == 9) {
			try {
				JSONObject msg = new JSONObject(_pluginMsg);
				String prepay_url = msg.optString("prepay_url");
				prepayId = msg.optString("prepay_id");
				new WebViewManager(page.getActivity(), true)
						.showWeiXinView(prepay_url);
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		// ZFB_MM opens callUrl from pluginMsg with an ACTION_VIEW intent and returns before the
		// proxy; if parsing or the launch throws, the exception is logged and the proxy call runs
		// instead.
		if (channelType == 7) {
			try {
				JSONObject msg = new JSONObject(_pluginMsg);
				String callUrl = msg.optString("callUrl");
				Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(callUrl));
				page.getActivity().startActivity(intent);
				payInProgress = true;
				return;
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		// WXPAY stops without a message when the install check fails, while MQPAY below shows a
		// toast asking the user to install QQ first.
		if (channelType == 3 && !BbsUrlChecker.isWeChatInstalled(page)) {
			return;
		}
		if (channelType == 5 && !BbsUrlChecker.isQqInstalled(page)) {
			page.showToastSafe("您尚未安装QQ，请安装后重试");
			return;
		}
		// Arguments must line up with the Class array passed alongside: the int channel first,
		// then the raw pluginMsg string.
		Object[] args = { Integer.valueOf(channelType), _pluginMsg };
		MainActivityProxy proxy = page.getMainActivityProxy();
		proxy.invokeMethod("pay", new Class[] { int.class, String.class },
				args, page.getActivity());
	}
	
	/**
	 * Joins the items with a run of spaces, e.g. ["a","b"] gives "a", the spaces, then "b"; an
	 * empty array or a parse failure (which is logged) returns null.
	 */
	public static String joinJsonArray(String jsonArray) {
		String content = null;
		try {
			JSONArray jArray = new JSONArray(jsonArray);
			for (int i = 0; i < jArray.length(); i++) {
				if (i == 0) {
					content = jArray.optString(i);
				} else {
					content += "                           "
							+ jArray.optString(i);
				}
			}
		} catch (Exception e) {
			Logger.log(e);
			content = null;
		}
		return content;
	}

	/**
	 * Maps a channel type to the pay channel codes it covers.
	 * 
	 * @param channelType
	 * @return
	 */
	public static JSONArray getChannelAliases(String channelType) {
		JSONArray result = null;
		// Null or empty input returns null, while a non-empty but unknown type returns an empty
		// array.
		if (!TextUtils.isEmpty(channelType)) {
			result = new JSONArray();
			// For jar version codes 4001, 4002 and 4003, ZFB expands to ZFB_MM and ZFB_STD_V2; for
			// other versions ZFB gets an empty array, and WXPAY expands to WXPAY and WXPAY_ZWX in
			// both branches.
			if (MainActivityProxy.getJarVersionCode() == 4001 ||
					MainActivityProxy.getJarVersionCode() == 4002 ||
					MainActivityProxy.getJarVersionCode() == 4003) {
				if ("ZFB".equals(channelType)) {
					result.put("ZFB_MM");
					result.put("ZFB_STD_V2");
				} else if ("WXPAY".equals(channelType)) {
					result.put("WXPAY");
					result.put("WXPAY_ZWX");
				} else if ("ONLINE_BANK_NEW".equals(channelType)) {
					result.put("ONLINE_BANK_NEW");
				} else if ("CARD".equals(channelType)) {
					result.put("CARD");
				} else if ("MQPAY".equals(channelType)) {
					result.put("MQPAY");
				} else if ("YOOYE".equals(channelType)) {
					result.put("YOOYE");
				}
			} else {
				// "ZFB" has no aliases here
				if ("WXPAY".equals(channelType)) {
					result.put("WXPAY");
					result.put("WXPAY_ZWX");
				} else if ("ONLINE_BANK_NEW".equals(channelType)) {
					result.put("ONLINE_BANK_NEW");
				} else if ("CARD".equals(channelType)) {
					result.put("CARD");
				} else if ("MQPAY".equals(channelType)) {
					result.put("MQPAY");
				} else if ("YOOYE".equals(channelType)) {
					result.put("YOOYE");
				}
			}
		} 
		return result;
	}
	
	public final static int isSchemeHandlerInstalled(Context currentActivity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("anzhipaysdk://" + currentActivity.getPackageName());
		intent.setData(uri);
		List<ResolveInfo> list = currentActivity.getPackageManager().queryIntentActivities(intent, 0);
        if(list == null || list.size() == 0) {
        	return 0;
        }else {
        	return 1;
        }
	}

}
