package com.anfeng.pay.inter;

/** Stand-in (stubs/) for the AnFeng pay SDK's login result. */
public interface LoginCallback {

	void onLoginSuccess(String uid, String uuid, String ucid);

	void onLoginFailure();

	void onLoginCancel();
}
