/*
 * Bridges the ThirdpartySupporter framework to AnzhiSDK. create calls initPlatformSDK, which
 * initialises the SDK with the callback below and activates Play800Data reporting. Framework
 * requests arrive in handlePlatformRequest keyed by step number. SDK results come back through
 * callback and are turned into handlePlatformResponse codes. Login stores uid for later role
 * reports, and platformRecharge stores the order fields in statics that the payment-success
 * callback reads. Lifecycle methods forward to AnzhiSDK.
 */
package com.valroza.support.AnZhisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priravan.sdk.middle.manage.AnzhiSDK;
import com.priravan.sdk.middle.manage.GameCallBack;
import com.priravan.sdk.middle.manage.SDKCallBack;
import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;
import com.valroza.thirdparty.join.ThirdpartyResponse;
import com.valroza.thirdparty.join.ThirdpartySupporter;
import com.play800.CommonData.InitDataInfo;
import com.play800.CommonData.LoginInfo;
import com.play800.CommonData.PayInfo;
import com.play800.CommonData.Play800Data;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroZaSupportAnzhiSDK extends ThirdpartySupporter {

	private AnzhiSDK midManage;
	private String Appkey = "YOUR_APP_KEY";
	private String AppSecret = "YOUR_APP_SECRET";

	// play800
	public String DataSite ="yanz_data";
	public String DataKey  ="YOUR_DATA_KEY";
	public String aid      ="YOUR_AID";
	
    public String twodata;
    public String[] initData;
	public String gameId;
	private String uid;
	final int OPEN_URL = 190;
	int currentMessageCode = -1;
	private boolean initSDK = false;
	public static String orderId;
	public static String come_gold;
	public static String Free_gold;
	public static String sResult;
	public static String ordereInfo;

	/**
	 * Maps SDK callback codes to framework responses. 0 is a login result: on JSON code 200 it
	 * stores uid, answers 11 and shows the SDK popup. 1 answers 21. 2 is a payment result: success
	 * answers 41 and reports the order, 2 does nothing, and anything else answers 42. 4 closes the
	 * SDK screen and schedules process exit. 6 answers 42.
	 */
	GameCallBack callback = new GameCallBack() {
		@Override
		public void callBack(int callbackCode, String objCode) {
			switch (callbackCode) {
			case 0:
			try {
				JSONObject jsonObj = new JSONObject(objCode);
				int code = jsonObj.optInt("code");
				if (code == 200) {

					// Kept for play800LoginSDK, so role reports sent before a successful login
					// carry a null uid.
					uid = jsonObj.optString("uid");

					handlePlatformResponse(11, uid, 0);
					midManage.addPop((Activity) getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;

			case 1:
				handlePlatformResponse(21, "", 0);
				break;

			case 2:
				try {
					JSONObject jsonObj = new JSONObject(objCode);
					int paystatus=jsonObj.optInt("code");
					if(paystatus == SDKCallBack.CODE_SUCCESS)
					{
						handlePlatformResponse(41, "", 0);
						// Uses the static order fields set by the most recent platformRecharge, so
						// a second recharge started before this callback replaces them.
						com.play800.CommonData.Play800Data.getInstance().PayHandle(orderId,come_gold,Free_gold,"");
						
					}else if(paystatus==2)
					{

					}else
					{

						handlePlatformResponse(42, "", 0);
					}
				} catch (JSONException e) {

				}

				break;

			case 4:
				midManage.closeSDKActivity();
				Timer timer=new Timer();
				// The first run fires 900 ms after the exit callback and kills the process, so the
				// 2000000 ms period never comes into play.
				timer.schedule(new XMCheckExtTask(timer), 900, 2000000);

				break;

			case 6:
				handlePlatformResponse(42, "", 0);
				break;

			}

		}

	};
	public class XMCheckExtTask extends TimerTask {
		Timer timer;
		public XMCheckExtTask(Timer sTimer) {
			timer=sTimer;
		}		
		@Override
		public void run() {
			android.os.Process.killProcess(android.os.Process.myPid());
			timer.cancel();
		}
	    
	}

	@Override
	public void handlePlatformRequest(int messageCode, int messageStep,
			String params) {
		// Dispatches on messageStep, not messageCode; unknown steps go to the superclass.
		switch (messageStep) {
		case 10:
			platformLogin();
			break;
		case 11:

			 // Step 11 runs this and then falls through into the 3000 case, so it also reports the
			 // role via play800LoginSDK.
			 callExtendInfoSubmit(params);
			 // fall through
		case 3000:
           play800LoginSDK(params);
			break;
		case 14:
			platformAccountAgainLogin();
			break;
		case 20:
			platformAccountLogout();
			break;
		case 60:
			platformRegister(params);
			break;
		case 30:
		case 170:
			{
				platformAccountManager();
			}
			break;

		case 40:
			platformRecharge(params);
			break;

		case 220:

			break;
		case 326:
			platformApplicationExit();
			break;
		default:
			super.handlePlatformRequest(messageCode, messageStep, params);
			break;
		}
	}

	@Override
	public void create(Context sContext,
			ThirdpartyResponse sThirdpartyResponse,
			ThirdpartyHandler sThirdpartyHandler,
			ThirdpartyHelper sThirdpartyHelper, String[] sInitData) {
		super.create(sContext, sThirdpartyResponse, sThirdpartyHandler,
				sThirdpartyHelper, sInitData);
		
		initPlatformSDK(sContext, sInitData);
	}

	private void play800LoginSDK(String params)
	{
		
		// Expects at least six '|'-separated fields: role id, role name, level, server id, server
		// name, gold. Fewer fields throw ArrayIndexOutOfBoundsException. Example:
		// "r1|Bob|10|s2|East|500" gives role id "r1s2", sid "s2", level "10" and gold "500".
		String []buff= params.split("\\|");
		LoginInfo loginfo = new LoginInfo();
		loginfo.setUid(uid);
		loginfo.setSid(buff[3]);
		loginfo.setUsername("");
		loginfo.setRoleid(buff[0]+buff[3]);
		loginfo.setRolename(buff[1]);
		loginfo.setGold(buff[5]);
		loginfo.setLevel(buff[2]);
		loginfo.setOnlinetime("");

		com.play800.CommonData.Play800Data.getInstance().LoginSDK(loginfo);
		JSONObject jsonObje = new JSONObject();
		
	    try
	    {
	    	jsonObje.put("gameArea", buff[4]);
		
			jsonObje.put("gameAreaId",buff[3]);
		
			jsonObje.put("gameLevel", buff[2]);
		
			jsonObje.put("roleId",buff[0]);
		
			jsonObje.put("userRole", buff[1]);
		
	    }catch (JSONException e) {
		e.printStackTrace();
	    }
	    // Requires midManage, which initPlatformSDK assigns on the UI thread.
	    midManage.subGameInfo(jsonObje.toString());
	}
	
	public void platformLogin() {

		((Activity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
			  midManage.login((Activity)getContext());
			}
		});
	 
	}
	private void callExtendInfoSubmit(String sParams)
	{
	}



	private void platformAccountManager() {

	}

	private void platformRecharge(final String amount) {
		

		

	   ((Activity) getContext()).runOnUiThread(new Runnable() {
		@Override
		public void run() 
		{
			// Needs at least twelve fields: order id at 0, whole-currency amount at 1, product
			// name at 2, and the gold values at 10 and 11. Example: an amount of "6" becomes
			// 600.0, which is passed to the SDK as the amount; a non-integer amount throws
			// NumberFormatException.
			String[] temp = amount.split("\\|");
			float buyamount = Integer.valueOf(temp[1]).intValue()*100;
		
			come_gold = temp[10];
			Free_gold = temp[11];
			orderId=temp[0];

			PayInfo payinfo = new PayInfo();
			payinfo.setOrder_id(temp[0]);
			payinfo.setFree_gold(Free_gold);
			payinfo.setIncome_channel("");
			payinfo.setIncome_currency("CNY");
			payinfo.setIncome_gold(come_gold);
			payinfo.setIncome_money(temp[1]);
			payinfo.setIncome_pid("");

			com.play800.CommonData.Play800Data.getInstance().PaySDK(payinfo);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("cpOrderId", orderId);
				jsonObj.put("cpOrderTime", System.currentTimeMillis());
				jsonObj.put("amount",buyamount);
				jsonObj.put("cpCustomInfo", orderId);
				jsonObj.put("productCount", 1);
				jsonObj.put("productName", temp[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The order JSON is encrypted with Des3Util using AppSecret before it is handed to the
			// SDK's pay call.
			String content = Des3Util.encrypt(jsonObj.toString(), AppSecret);
			String sign = MD5.encodeToString(AppSecret);
		
			AnzhiSDK.getInstance().pay(content,sign);



		}
	});

	}

	private void platformAccountLogout() {


	}

	private void platformApplicationExit() {
		backPressed();
	}

	private void platformRegister(String params) {

	}

	private void platformAccountAgainLogin() {

		platformLogin();
	}

	
	public void initPlatformSDK(Context sContext, String[] sInitData) {
		
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				   // Assigned inside the posted Runnable, so when this method is called off the UI
				   // thread, midManage stays null until that Runnable runs. initSDK, however, is
				   // set to true straight away.
				   midManage = AnzhiSDK.getInstance();
					
				midManage.init((Activity)getContext(),
						Appkey, AppSecret,callback);

				
			}
		});


		initSDK = true;

		// play800 激活
		InitDataInfo initinfo = new InitDataInfo();

		initinfo.setAid(aid);
		initinfo.setDataKey(DataKey);
		initinfo.setDataSite(DataSite);

		com.play800.CommonData.Play800Data.getInstance().ActivateSDK(getContext(),initinfo);
		
	}

	@Override
	public void resume() {
		super.resume();
		
		AnzhiSDK.getInstance().onResumeInvoked();
	
	}

	@Override
	public void pause() {
		super.pause();
		AnzhiSDK.getInstance().onPauseInvoked();
	}

	@Override
	public void start() {

		super.start();
		AnzhiSDK.getInstance().onStartInvoked();
	}

	@Override
	public void stop() {

		super.stop();
		AnzhiSDK.getInstance().onStopInvoked();
	}

	@Override
	public void destroy() {
		// Forwarded before super.destroy, unlike the other lifecycle hooks, which call super
		// first.
		AnzhiSDK.getInstance().onDestoryInvoked();
		super.destroy();
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);
		AnzhiSDK.getInstance().onActivityResultInvoked(requestCode, resultCode,data);
	}

	@Override
	public void backPressed() 
	{
		super.backPressed();
		
		// Exit handling continues in callback case 4 once the SDK reports the result.
		midManage.exitGame((Activity)getContext());
	}

	@Override
	public void newIntent(Intent intent) {
		super.newIntent(intent);
		AnzhiSDK.getInstance().onNewIntentInvoked(intent);
	}

}
