package com.anfeng.pay;

import android.app.Activity;

import com.anfeng.pay.entity.CPInfo;
import com.anfeng.pay.entity.OrderInfo;
import com.anfeng.pay.inter.LoginCallback;
import com.anfeng.pay.inter.LogoutCallback;
import com.anfeng.pay.inter.PayCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the AnFeng (安锋) pay SDK, an outside sign-in and billing service with a float
 * ball and role reporting. It shows no UI and calls no server; it answers on the UI thread:
 * - login: the account that signIn() set (failure when none is set or the SDK is not initialised;
 *   cancelled once after cancelNextLogin());
 * - pay: unpaid (onPayFailure) unless a test's own call set it paid with setPaid(true); cancelled
 *   once after cancelNextPay(); failure while the SDK is not initialised;
 * - logout (the SDK's exit dialog): the player confirms;
 * - float ball and role data: kept, for the caller to read.
 */
public class AnFengPaySDK {

	private static AnFengPaySDK sInstance;

	private CPInfo cpInfo;
	private final List<Activity> floatBalls = new ArrayList<Activity>();
	private String[] account;
	private boolean cancelLogin;
	private boolean paid;
	private boolean cancelPay;
	private OrderInfo lastOrder;
	private String lastNotifyUrl;
	private String[] roleData;

	public static synchronized AnFengPaySDK getInstance() {
		if (sInstance == null) {
			sInstance = new AnFengPaySDK();
		}
		return sInstance;
	}

	public void init(Activity activity, CPInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	public void addFloatBall(Activity activity) {
		if (!floatBalls.contains(activity)) {
			floatBalls.add(activity);
		}
	}

	public void removeFloatball(Activity activity) {
		floatBalls.remove(activity);
	}

	public void anfanLogin(Activity activity, final LoginCallback callback) {
		final boolean cancel = cancelLogin;
		cancelLogin = false;
		final String[] acc = (cpInfo == null) ? null : account;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					callback.onLoginCancel();
				} else if (acc == null) {
					callback.onLoginFailure();
				} else {
					callback.onLoginSuccess(acc[0], acc[1], acc[2]);
				}
			}
		});
	}

	public void anfanLogout(Activity activity, final LogoutCallback callback) {
		floatBalls.remove(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onLogout();
			}
		});
	}

	public void anFanPay(Activity activity, final OrderInfo orderInfo, String notifyUrl,
			final PayCallback callback) {
		lastOrder = orderInfo;
		lastNotifyUrl = notifyUrl;
		final boolean cancel = cancelPay;
		cancelPay = false;
		final boolean ok = paid && cpInfo != null;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					callback.onPayCancel();
				} else if (ok) {
					callback.onPaySuccess(orderInfo.getOrderId());
				} else {
					callback.onPayFailure(orderInfo.getOrderId());
				}
			}
		});
	}

	public void setRoleData(Activity activity, String roleId, String roleName, String level,
			String serverId, String serverName) {
		roleData = new String[] { roleId, roleName, level, serverId, serverName };
	}

	// ---- what the caller (a test, the example) sets and reads ----

	/** The account the next logins answer with: AnFeng uid, uuid (session) and ucid. */
	public void signIn(String uid, String uuid, String ucid) {
		account = new String[] { uid, uuid, ucid };
	}

	public void cancelNextLogin() {
		cancelLogin = true;
	}

	/** Only a test's own call may set payments paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void cancelNextPay() {
		cancelPay = true;
	}

	public CPInfo getCPInfo() {
		return cpInfo;
	}

	public boolean isFloatBallShown(Activity activity) {
		return floatBalls.contains(activity);
	}

	public OrderInfo getLastOrder() {
		return lastOrder;
	}

	public String getLastNotifyUrl() {
		return lastNotifyUrl;
	}

	/** roleId, roleName, level, serverId, serverName of the last setRoleData, or null. */
	public String[] getRoleData() {
		return roleData;
	}

	/** Back to a fresh, uninitialised SDK: no account, unpaid. */
	public void reset() {
		cpInfo = null;
		floatBalls.clear();
		account = null;
		cancelLogin = false;
		paid = false;
		cancelPay = false;
		lastOrder = null;
		lastNotifyUrl = null;
		roleData = null;
	}
}
