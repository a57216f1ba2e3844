/*
 * Maps payment channel codes onto two numeric schemes and launches a payment. toChannelNumber
 * gives the number startPay passes to the host's pay method. toChannelId gives the 1000-series ids
 * that channelIcon and containsChannel compare. channelAliases expands a UI code into backend
 * codes, depending on the host jar version. The static prepayId and aliH5Launched keep state from
 * the last startPay call.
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

public class PayChannels {
    public static String alipayPackage = "com.eg.android.AlipayGphone";
    public static String prepayId = "";
    public static String PAY_BACK = "";
    /**
     * Only these five codes pass isSupportedChannel. CARD has a value in both numeric maps but is
     * not in this list.
     */
    public static final String[] PAY_METHOD_CODE = new String[]{"ZFB", "ONLINE_BANK_NEW", "WXPAY", "MQPAY", "YOOYE"};
    public static boolean aliH5Launched = false;

    /**
     * Null, empty and unknown codes all give -1. Bare ZFB is not matched here, so it gives -1,
     * while ZFB_SDK_NEW gives 1. For example, WXPAY_ZWX gives 9, which startPay opens in a web
     * view.
     */
    public static int toChannelNumber(String payDesc) {
        int channelNum = -1;
        if (!TextUtils.isEmpty(payDesc)) {
            if ("ZFB_SDK_NEW".equals(payDesc)) {
                channelNum = 1;
            } else if ("ONLINE_BANK_NEW".equals(payDesc)) {
                channelNum = 2;
            } else if ("WXPAY".equals(payDesc)) {
                channelNum = 3;
            } else if ("CARD".equals(payDesc)) {
                channelNum = 4;
            } else if ("MQPAY".equals(payDesc)) {
                channelNum = 5;
            } else if ("YOOYE".equals(payDesc)) {
                channelNum = 6;
            } else if ("ZFB_MM".equals(payDesc)) {
                channelNum = 7;
            } else if ("ZFB_STD_V2".equals(payDesc)) {
                channelNum = 8;
            } else if ("WXPAY_ZWX".equals(payDesc)) {
                channelNum = 9;
            } else if ("WXPAY_HEEPAY".equals(payDesc)) {
                channelNum = 10;
            }
        }

        return channelNum;
    }

    /**
     * Empty gives -1 and any other unknown code gives 0. The numbers differ from toChannelNumber:
     * WXPAY is 1001 here but 3 there, and ZFB is 1000 here but -1 there.
     */
    public static int toChannelId(String payDesc) {
        int channelId = -1;
        if (TextUtils.isEmpty(payDesc)) {
            channelId = -1;
        } else if ("ZFB".equals(payDesc)) {
            channelId = 1000;
        } else if ("ONLINE_BANK_NEW".equals(payDesc)) {
            channelId = 1002;
        } else if ("WXPAY".equals(payDesc)) {
            channelId = 1001;
        } else if ("CARD".equals(payDesc)) {
            channelId = 1003;
        } else if ("MQPAY".equals(payDesc)) {
            channelId = 1004;
        } else if ("YOOYE".equals(payDesc)) {
            channelId = 1005;
        } else {
            channelId = 0;
        }

        return channelId;
    }

    /**
     * Calling equals on the list entry means a null payCode returns false instead of throwing.
     */
    public static boolean isSupportedChannel(String payCode) {
        boolean isSupportChannels = false;
        String[] codes = PAY_METHOD_CODE;
        int count = PAY_METHOD_CODE.length;

        for (int i = 0; i < count; ++i) {
            String code = codes[i];
            if (code.equals(payCode)) {
                isSupportChannels = true;
                break;
            }
        }

        return isSupportChannels;
    }

    /**
     * A new list is built on each call, so a caller may modify it without affecting later calls.
     */
    public static List<String> amountOptions() {
        List<String> prices = new ArrayList();
        prices.add("10元");
        prices.add("20元");
        prices.add("30元");
        prices.add("50元");
        prices.add("100元");
        prices.add("300元");
        prices.add("500元");
        return prices;
    }

    /**
     * Both unknown results from toChannelId, -1 and 0, fall to the default icon.
     */
    public static Drawable channelIcon(String payCode, ActionBarPage page) {
        Drawable payDrawable;
        switch (toChannelId(payCode)) {
            case 1000:
                payDrawable = page.getDrawable(R.drawable.bg_pay_ali);
                break;
            case 1001:
                payDrawable = page.getDrawable(R.drawable.bg_pay_weixin);
                break;
            case 1002:
                payDrawable = page.getDrawable(R.drawable.bg_pay_yinlian);
                break;
            case 1003:
                payDrawable = page.getDrawable(R.drawable.bg_pay_card);
                break;
            case 1004:
                payDrawable = page.getDrawable(R.drawable.bg_pay_qq);
                break;
            case 1005:
                payDrawable = page.getDrawable(R.drawable.bg_pay_yoo);
                break;
            default:
                payDrawable = page.getDrawable(R.drawable.bg_pay_un);
        }

        return payDrawable;
    }

    /**
     * channelId must be in the 1000-series scheme, because each holder's description is converted
     * with toChannelId. An empty list returns false.
     */
    public static boolean containsChannel(int channelId, List<PaymentViewHolder> holders) {
        boolean alreadyAdd = false;

        for (PaymentViewHolder holder : holders) {
            if (channelId == toChannelId(holder.getPayDesc())) {
                alreadyAdd = true;
                break;
            }
        }

        return alreadyAdd;
    }

    /**
     * Channel 9 opens prepay_url in a WebViewManager and records prepay_id, then still continues
     * to the host call. Channel 7 opens callUrl with a VIEW intent and returns; if that throws, it
     * logs and continues to the host call. Channels 3 and 5 require their apps: 3 returns
     * silently, 5 shows a toast. Every other number, including -1, goes to the host.
     */
    public static void startPay(JSONObject jsonObjectResponse, ActionBarPage page) {
        aliH5Launched = false;
        String pluginMsg = jsonObjectResponse.optString("pluginMsg");
        String channelNum = jsonObjectResponse.optString("channelNum");
        int channelNumber = toChannelNumber(channelNum);
        if (channelNumber == 9) {
            try {
                JSONObject jsonObjectPluginMsg = new JSONObject(pluginMsg);
                String prepay_url = jsonObjectPluginMsg.optString("prepay_url");
                prepayId = jsonObjectPluginMsg.optString("prepay_id");
                WebViewManager webViewManager = new WebViewManager(page.getActivity(), Boolean.valueOf(true));
                webViewManager.showWeiXinView(prepay_url);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (channelNumber == 7) {
            try {
                JSONObject object = new JSONObject(pluginMsg);
                String url = object.optString("callUrl");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                page.getActivity().startActivity(intent);
                // Set only after startActivity has returned, so true means the VIEW intent was
                // actually launched.
                aliH5Launched = true;
                return;
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (channelNumber == 3 && !BbsUrlChecker.isWeChatInstalled(page)) {
            return;
        }

        if (channelNumber == 5 && !BbsUrlChecker.isQqInstalled(page)) {
            page.showToastSafe("您尚未安装QQ，请安装后重试");
            return;
        }

        // Calls the host's pay(int, String) method through invokeMethod, passing the channel
        // number and the raw pluginMsg.
        page.getMainActivityProxy().invokeMethod("pay", new Class[]{Integer.TYPE, String.class}, new Object[]{Integer.valueOf(channelNumber), pluginMsg}, page.getActivity());
    }

    /**
     * Joins the array entries with a fixed run of spaces, so ["a","b"] becomes a, the spaces, then
     * b. An empty array or a parse error returns null.
     */
    public static String joinJsonArray(String pkgNames) {
        String result = null;

        try {
            JSONArray jsonArray = new JSONArray(pkgNames);

            for (int i = 0; i < jsonArray.length(); ++i) {
                if (i == 0) {
                    result = jsonArray.optString(i);
                } else {
                    result = result + "                           " + jsonArray.optString(i);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * Empty input returns null; otherwise the result is an array that may be empty. Version 4004
     * adds WXPAY_HEEPAY for WXPAY, and 4001 to 4003 give two aliases each for ZFB and WXPAY. Any
     * other version gives ZFB an empty array, and an unknown channel gives an empty array on every
     * version.
     */
    public static JSONArray channelAliases(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        } else {
            JSONArray array = new JSONArray();
            if (MainActivityProxy.getJarVersionCode() == 4004) {
                if ("ZFB".equals(channel)) {
                    array.put("ZFB_MM");
                    array.put("ZFB_STD_V2");
                } else if ("WXPAY".equals(channel)) {
                    array.put("WXPAY");
                    array.put("WXPAY_ZWX");
                    array.put("WXPAY_HEEPAY");
                } else if ("ONLINE_BANK_NEW".equals(channel)) {
                    array.put("ONLINE_BANK_NEW");
                } else if ("CARD".equals(channel)) {
                    array.put("CARD");
                } else if ("MQPAY".equals(channel)) {
                    array.put("MQPAY");
                } else if ("YOOYE".equals(channel)) {
                    array.put("YOOYE");
                }
            } else if (MainActivityProxy.getJarVersionCode() == 4001 || MainActivityProxy.getJarVersionCode() == 4002 || MainActivityProxy.getJarVersionCode() == 4003) {
                if ("ZFB".equals(channel)) {
                    array.put("ZFB_MM");
                    array.put("ZFB_STD_V2");
                } else if ("WXPAY".equals(channel)) {
                    array.put("WXPAY");
                    array.put("WXPAY_ZWX");
                } else if ("ONLINE_BANK_NEW".equals(channel)) {
                    array.put("ONLINE_BANK_NEW");
                } else if ("CARD".equals(channel)) {
                    array.put("CARD");
                } else if ("MQPAY".equals(channel)) {
                    array.put("MQPAY");
                } else if ("YOOYE".equals(channel)) {
                    array.put("YOOYE");
                }
            } else if (!"ZFB".equals(channel)) {
                if ("WXPAY".equals(channel)) {
                    array.put("WXPAY");
                    array.put("WXPAY_ZWX");
                } else if ("ONLINE_BANK_NEW".equals(channel)) {
                    array.put("ONLINE_BANK_NEW");
                } else if ("CARD".equals(channel)) {
                    array.put("CARD");
                } else if ("MQPAY".equals(channel)) {
                    array.put("MQPAY");
                } else if ("YOOYE".equals(channel)) {
                    array.put("YOOYE");
                }
            }

            return array;
        }
    }

    public static int isPayAppInstalled(Context context) {
        // The check asks whether any activity can handle this VIEW intent, whose URI is the custom
        // scheme followed by this app's package name.
        Intent it = new Intent("android.intent.action.VIEW", Uri.parse("anzhipaysdk://" + context.getPackageName()));
        List<ResolveInfo> resultInfos = context.getPackageManager().queryIntentActivities(it, 0);
        // Returns 1 when at least one activity resolves the intent and 0 otherwise, as an int
        // rather than a boolean.
        return resultInfos != null && resultInfos.size() != 0 ? 1 : 0;
    }
}
