package com.play800.CommonData;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the Play800 data SDK, an outside activation/login/pay reporting service. It
 * sends nothing: it keeps what it was given, for the caller to read. Reports made before
 * ActivateSDK are dropped, as there is no data site to send them to.
 */
public class Play800Data {

	private static Play800Data sInstance;

	private InitDataInfo initData;
	private final List<LoginInfo> logins = new ArrayList<LoginInfo>();
	private final List<PayInfo> pays = new ArrayList<PayInfo>();
	private final List<String[]> payHandles = new ArrayList<String[]>();

	public static synchronized Play800Data getInstance() {
		if (sInstance == null) {
			sInstance = new Play800Data();
		}
		return sInstance;
	}

	public synchronized void ActivateSDK(Context context, InitDataInfo info) {
		initData = info;
	}

	public synchronized void LoginSDK(LoginInfo info) {
		if (initData != null) {
			logins.add(info);
		}
	}

	public synchronized void PaySDK(PayInfo info) {
		if (initData != null) {
			pays.add(info);
		}
	}

	/** A paid order: order id, income gold, free gold, extra. */
	public synchronized void PayHandle(String orderId, String incomeGold, String freeGold, String extra) {
		if (initData != null) {
			payHandles.add(new String[] { orderId, incomeGold, freeGold, extra });
		}
	}

	// ---- what the caller (a test, the example) reads ----

	public synchronized InitDataInfo getInitData() {
		return initData;
	}

	public synchronized List<LoginInfo> getLogins() {
		return new ArrayList<LoginInfo>(logins);
	}

	public synchronized List<PayInfo> getPays() {
		return new ArrayList<PayInfo>(pays);
	}

	public synchronized List<String[]> getPayHandles() {
		return new ArrayList<String[]>(payHandles);
	}

	public synchronized void reset() {
		initData = null;
		logins.clear();
		pays.clear();
		payHandles.clear();
	}
}
