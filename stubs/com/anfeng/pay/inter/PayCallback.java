package com.anfeng.pay.inter;

/** Stand-in (stubs/) for the AnFeng pay SDK's payment result. */
public interface PayCallback {

	void onPaySuccess(String orderId);

	void onPayFailure(String orderId);

	void onPayCancel();
}
