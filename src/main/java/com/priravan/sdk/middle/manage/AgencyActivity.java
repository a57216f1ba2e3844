package com.priravan.sdk.middle.manage;

import android.app.Activity;

import com.priravan.plugin.loader.PluginLoaderActivity;
import com.priravan.stub.channel.PayChannel;

import org.json.JSONObject;

/**
 * The host Activity of the user-centre plug-in. The plug-in is built into this application, so
 * its Activity proxy is created here by class name (no APK, no class loader) and runs in this
 * process; the intent extras EXTRA_SWITCH and EXTRA_SWITCH_ACTIVITY name its page. The plug-in
 * calls {@link #callback(int, int, String)} and {@link #pay(int, String)} by name.
 */
public class AgencyActivity extends PluginLoaderActivity {
	private static final String PLUGIN_PROXY = "com.priravan.usercenter.sdk.activity.MainActivityProxy";

	@Override
	protected String getPluginClassName() {
		return PLUGIN_PROXY;
	}

	/**
	 * Hands the plug-in what the SDK knows before its first page: the game's app key and secret
	 * (from init), the game's Activity, then pluginInit. The plug-in reaches its Context through
	 * its Activity, so that comes first.
	 */
	@Override
	protected void onPluginLoaded() {
		invoke("setActivity", new Class[] { Activity.class }, new Object[] { this });
		AnzhiSDK sdk = AnzhiSDK.getInstance();
		if (sdk.mCpInfo != null) {
			invoke("setAppKey", new Class[] { String.class }, new Object[] { sdk.mCpInfo.getAppKey() });
			invoke("setAppSecret", new Class[] { String.class }, new Object[] { sdk.mCpInfo.getSecret() });
		}
		if (sdk.mGameActivity != null) {
			invoke("setGameActivity", new Class[] { Activity.class }, new Object[] { sdk.mGameActivity });
			invoke("pluginInit", new Class[0], new Object[0]);
		}
	}

	/**
	 * A result of the plug-in for the game, handed to the game's callback: type as in
	 * {@link GameCallBack} (0 login, 1 logout, 2 pay, 4 exit, 6 pay cancelled, 7 login cancelled),
	 * data its JSON. The plug-in always passes 0 as code.
	 */
	public void callback(int type, int code, String data) {
		GameCallBack callBack = AnzhiSDK.getInstance().mCallBack;
		if (callBack != null) {
			callBack.callBack(type, data);
		}
	}

	/**
	 * The plug-in's request to pay through a pay channel (payType 1 Alipay, 2 bank card, 3 WeChat,
	 * 5 QQ wallet, ...; msg the channel's order). This build carries no channel pay SDK: the
	 * stand-in PayChannel (stubs/) answers, unpaid unless a test made it pay, and the plug-in gets
	 * that result (kind 6: RESULT_CODE 1 paid / 2 failed, RESULT_DESC) through its payResult.
	 */
	public void pay(int payType, String msg) {
		final JSONObject result = PayChannel.pay(payType, msg);
		mHandler.post(new Runnable() {
			public void run() {
				invoke("payResult", new Class[] { int.class, String.class }, new Object[] { 6, result.toString() });
			}
		});
	}
}
