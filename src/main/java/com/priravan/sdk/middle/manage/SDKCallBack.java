/*
 * Builds the JSON results the game receives through GameCallBack.callBack, whose first argument
 * names the event: 0 login, 1 logout, 2 payment, 3 init, 4 and 5 exit, 6 cancelled payment, 7
 * cancelled login. Inside the JSON, code 200 means success, 201 failure and 203 cancel.
 * loginSuccess runs the login protocol on a new thread, stores the returned sid and uid, and posts
 * the result through handler. The other methods call back at once on the caller's thread.
 */
package com.priravan.sdk.middle.manage;

import android.content.Context;
import android.os.Handler;

import com.priravan.sdk.middle.bean.ThrUserInfo;
import com.priravan.sdk.middle.bean.UserInfo;
import com.priravan.sdk.middle.protocol.LiTianLoginProtocol;
import com.priravan.sdk.middle.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCallBack { // 回调结果封装类

	public static int CODE_SUCCESS = 200;
	public static int CODE_FAIL = 201;
	public static String PAY_SUCCESS = "200";
	public static String PAY_FAIL = "201";
	private static SDKCallBack back;
	/**
	 * Created with the singleton, so it is bound to the Looper of whichever thread first calls
	 * getInstance. That thread must have a Looper, and login results are delivered on it.
	 */
	private Handler handler = new Handler();

	public static SDKCallBack getInstance() {
		if (back == null) {
			back = new SDKCallBack();
		}
		return back;
	}

	public void loginSuccess(ThrUserInfo thUserInfo, CPInfo cpInfo,
			final Context context, final GameCallBack callBack) {
		// 登录成功
		final LiTianLoginProtocol protocol = new LiTianLoginProtocol(context,
				cpInfo, thUserInfo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				int code = protocol.request();
				// Any result other than 200, or 200 with no data, goes to loginFail directly on
				// this worker thread, not through handler.
				if (code == 200) {
					final JSONObject json = protocol.getData();
					if (json == null) {
						loginFail(callBack);
						return;
					}
					try {
						// The server's own JSON is passed to the game, with code 200 added and
						// loginName copied into nickName.
						json.put("code", 200);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String nickname = json.optString("loginName");
					UserInfo uInfo = new UserInfo();
					uInfo.setSid(json.optString("sid"));
					uInfo.setUid(json.optString("uid"));
					// sid and uid are stored before the game is told, so DataControl already holds
					// them when the callback runs.
					DataControl.getInstance(context).setUserInfo(uInfo);
					String uid = json.optString("uid");
					try {
						json.put("nickName", nickname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogUtils.e("wangwu uid=" + uid);
					handler.post(new Runnable() {

						@Override
						public void run() {
							LogUtils.e("wangwu 登录成功");
							callBack.callBack(
									0,
									json.toString());
						}
					});
				} else {
					loginFail(callBack);
				}

			}
		}).start();

	}

	/**
	 * 
	 * 登录失败
	 * 
	 */
	public void loginFail(GameCallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", 201);// 回调code
			object.put("resutl", "登录失败");// 回调信息
		} catch (JSONException e) {
			LogUtils.e(e.toString());
		}
		callBack.callBack(0, object.toString());
	}

	/**
	 * 
	 * 支付 成功
	 * 
	 */
	public void paySuccess(Context context, GameCallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", 200);
			object.put("resutl", "支付成功");
		} catch (JSONException e) {
			LogUtils.e(e.toString());
		}

		LogUtils.e("wangwu " + object);
		callBack.callBack(2, object.toString());

	}

	public void payOther(GameCallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", 201);
			object.put("resutl", "支付失败");
		} catch (JSONException e) {
			LogUtils.e(e.toString());
		}

		LogUtils.e("wangwu " + object);
		callBack.callBack(2, object.toString());

	}

	/**
	 * 
	 * 是否退出游戏
	 * 
	 */
	public void exitGame(boolean isExit, GameCallBack callBack) {

		// Declining exit sends type 5 with a null payload instead of JSON.
		if (isExit) {
			JSONObject object = new JSONObject();
			try {
				object.put("killSelf", isExit);
			} catch (JSONException e) {
				LogUtils.e(e.toString());
			}
			callBack.callBack(4, object.toString());
		} else {
			// 取消退出
			callBack.callBack(5, null);
		}

	}

	/**
	 * 
	 * 初始化接口回调
	 * 
	 */
	public void initResult(GameCallBack callBack) {

		callBack.callBack(3, null);

	}

	/**
	 * 
	 * 取消登录
	 * 
	 */
	public void cancleLogin(GameCallBack callBack) {

		JSONObject json = new JSONObject();
		try {
			json.put("code", 203);
			json.put("resutl", "取消登录");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.callBack(7, json.toString());

	}

	/**
	 * 
	 * 取消支付
	 * 
	 */
	public void canclePay(GameCallBack callBack) {

		JSONObject json = new JSONObject();
		try {
			json.put("code", 203);
			json.put("resutl", "取消支付");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.callBack(6, json.toString());

	}

	/**
	 * 
	 * 退出账号
	 * 
	 */
	public void outAccount(GameCallBack callBack) {

		JSONObject json = new JSONObject();
		try {
			json.put("code", 201);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.callBack(1, json.toString());

	}
}
