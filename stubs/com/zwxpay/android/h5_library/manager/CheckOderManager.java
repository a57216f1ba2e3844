package com.zwxpay.android.h5_library.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the outside zwxpay H5 pay library's order check: checkState() answers the
 * state of a prepay order to the listener. No pay server is reached, so every order is unpaid
 * ("NOTPAY") unless a test's own call to setPayState() gives it another state.
 */
public class CheckOderManager {

	/** Gets the state the library knows for the order: SUCCESS, NOTPAY, CLOSED, PAYERROR, ... */
	public interface QueryPayListener {
		void getPayState(String payState);
	}

	private static final Map<String, String> STATES = new HashMap<String, String>();

	/** For tests only: the state that checkState() answers for this prepay id. */
	public static synchronized void setPayState(String prepayId, String payState) {
		STATES.put(prepayId, payState);
	}

	public void checkState(Activity activity, String prepayId, QueryPayListener listener) {
		String state;
		synchronized (CheckOderManager.class) {
			state = STATES.containsKey(prepayId) ? STATES.get(prepayId) : "NOTPAY";
		}
		if (listener != null) {
			listener.getPayState(state);
		}
	}
}
