package com.priravan.stub.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (stubs/) for the outside pay channels (Alipay, WeChat, bank card, QQ wallet SDKs) that
 * the host's AgencyActivity.pay hands a plug-in order to. No channel SDK is in this build and no
 * payment is made: every order ends unpaid (RESULT_CODE 2) unless a test's own call to setPayer
 * gave a payer. The payer gets the channel type and the order id of the plug-in's order (as a
 * channel would tell its server, e.g. the stand-in server's confirmChannelPayment) and decides:
 * true paid (RESULT_CODE 1), false unpaid.
 */
public final class PayChannel {

	/** The test's channel: true when it paid the order. */
	public interface Payer {
		boolean pay(int payType, String orderId);
	}

	private static Payer payer;

	private PayChannel() {
	}

	/** For tests only: the channel that pays (null: none, every order stays unpaid). */
	public static synchronized void setPayer(Payer p) {
		payer = p;
	}

	/** The channel's answer to the order msg (the plug-in's pluginMsg JSON): RESULT_CODE, RESULT_DESC. */
	public static synchronized JSONObject pay(int payType, String msg) {
		boolean paid = false;
		if (payer != null) {
			String orderId = "";
			try {
				orderId = new JSONObject(msg).optString("orderId");
			} catch (Exception e) {
				// not an order of the plug-in: unpaid
			}
			paid = !orderId.isEmpty() && payer.pay(payType, orderId);
		}
		JSONObject result = new JSONObject();
		try {
			result.put("RESULT_CODE", paid ? 1 : 2);
			result.put("RESULT_DESC", paid ? "支付成功" : "支付失败");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
