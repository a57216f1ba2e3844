/*
 * Singleton that carries out the game-facing AnzhiUcenterInner operations through AnFengPaySDK. It
 * turns each AnFeng callback into the matching SDKCallBack report to the game's mCallBack. initSDK
 * must run first, because it stores the activity that gamePay and subGameInfo use and reads the
 * app key that AnFeng is initialised with. Login, payment and exit follow the same path: call
 * AnFeng, then forward success, failure or cancel to SDKCallBack.
 */
package com.priravan.sdk.middle.manage;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.anfeng.pay.AnFengPaySDK;
import com.anfeng.pay.entity.OrderInfo;
import com.anfeng.pay.inter.LoginCallback;
import com.anfeng.pay.inter.LogoutCallback;
import com.anfeng.pay.inter.PayCallback;
import com.priravan.sdk.middle.bean.ThrUserInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiSDK extends AnzhiUcenterInner {

	private static AnzhiSDK sInstance = null;
	AnFengPaySDK sdk = AnFengPaySDK.getInstance();
	private String APP_KEY;
	private Activity mActivity;

	private AnzhiSDK() {

	}

	public static synchronized AnzhiSDK getInstance() {
		if (sInstance == null) {
			sInstance = new AnzhiSDK();
		}
		return sInstance;
	}

	@Override
	public void initSDK(Activity activity, String appkey, String appsecret,
			GameCallBack callBack) {
		// Kept for gamePay and subGameInfo, which receive no activity of their own.
		mActivity = activity;
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The key comes from the manifest meta-data, which getApplicationInfo fills in only
		// because GET_META_DATA was requested.
		APP_KEY = appInfo.metaData.getString("APP_KEY");
		com.anfeng.pay.entity.CPInfo cpInfo = new com.anfeng.pay.entity.CPInfo(APP_KEY);
		sdk.init(activity, cpInfo);
		// The game gets its init result (type 3) as soon as sdk.init returns.
		SDKCallBack.getInstance().initResult(callBack);
	}

	@Override
	public void addPop(Activity activity) {
		sdk.addFloatBall(activity);
	}

	@Override
	public void setPopVisible(Activity activity, boolean isShow) {
	}

	@Override
	public void removePop(Activity activity) {
		sdk.removeFloatball(activity);
	}

	@Override
	public void exitGame(Activity activity) {
		sdk.anfanLogout(activity, new LogoutCallback() {
			
			@Override
			public void onLogout() {
				// Exit is reported only from AnFeng's logout callback, always with isExit true.
				SDKCallBack.getInstance().exitGame(true, mCallBack);
			}
		});
	}

	@Override
	public void login(Activity activity) {
		sdk.anfanLogin(activity, new LoginCallback() {

			@Override
			public void onLoginSuccess(String uid, String uuid, String ucid) {
				// AnFeng's uid, uuid and ucid become userName, sid and uid.
				// SDKCallBack.loginSuccess then runs the login protocol request before the game
				// hears of the login.
				sdk.addFloatBall(activity);
				ThrUserInfo info = new ThrUserInfo();
				info.setUserName(uid);
				info.setSid(uuid);
				info.setUid(ucid);
				SDKCallBack.getInstance().loginSuccess(info, mCpInfo,
						activity, mCallBack);
			}

			@Override
			public void onLoginFailure() {
				// 登录失败回调
				SDKCallBack.getInstance().loginFail(mCallBack);
			}

			@Override
			public void onLoginCancel() {
				SDKCallBack.getInstance().cancleLogin(mCallBack);
			}
		});

	}

	@Override
	public void logout() {
		// Only reports the logout to the game; AnFeng is not called.
		SDKCallBack.getInstance().outAccount(mCallBack);
	}

	@Override
	public void gamePay(int paytype, String name, String orderid,
			String notofyUrl) // orderid:订单号
	{

		// Locale.US keeps the decimal separator a dot whatever the device locale.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		float pay = (float)paytype;
		// paytype is taken as cents: 650 becomes 6.5, formatted "6.50", and 1 becomes "0.01".
		float mprice = pay / 100;
		String priceStr = df.format(mprice);
		com.anfeng.pay.entity.OrderInfo orderinfo = new com.anfeng.pay.entity.OrderInfo(
				orderid, priceStr, name, name);
		sdk.anFanPay(mActivity, orderinfo, notofyUrl, new PayCallback() {

			@Override
			public void onPaySuccess(String orderId) {
				SDKCallBack.getInstance().paySuccess(mGameActivity, mCallBack);
			}

			@Override
			public void onPayFailure(String orderId) {
				SDKCallBack.getInstance().payOther(mCallBack);
			}

			@Override
			public void onPayCancel() {
				SDKCallBack.getInstance().canclePay(mCallBack);
			}
		});

	}

	@Override
	public void subGameInfo(String info) {
		try {
			JSONObject object = new JSONObject(info);
			// If roleId, userRole, gameLevel or gameArea is missing, getString throws, and no role
			// data is sent.
			String roleid = object.getString("roleId");
			String userRole = object.getString("userRole");
			String gameLevel = object.getString("gameLevel");
			// The area id is always sent as "100"; only the area name comes from info.
			String gameAreaId = "100";
			String gameArea = object.getString("gameArea");
			
			sdk.setRoleData(mActivity, roleid, userRole, gameLevel, gameAreaId, gameArea);
		} catch (JSONException e) {
			e.printStackTrace();
		};
	}

}
