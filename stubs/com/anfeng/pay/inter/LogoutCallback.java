package com.anfeng.pay.inter;

/** Stand-in (stubs/) for the AnFeng pay SDK's exit (logout) dialog result: the player confirmed. */
public interface LogoutCallback {

	void onLogout();
}
