/*
 * Exposes authlogin to JavaScript in the login page's WebView, turning a JSON login callback into
 * a stored session. Code 200 carries an encrypted data field, which is decrypted with the page's
 * cipher key and parsed into a UserInfo. That UserInfo is saved before notices start and before
 * the page either opens a pushed gift or closes all pages. Other codes are only logged.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.OpenLoginPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONObject;

public final class LoginJsBridge {
	final OpenLoginPage page;

	public LoginJsBridge(OpenLoginPage page) {
		this.page = page;
	}

	/**
	 * WebView calls this on its own bridge thread, not the UI thread. Every exception, including
	 * malformed JSON, is caught and logged.
	 */
	@JavascriptInterface
	public final void authlogin( String param) {
		
			String msg;
			try {
				JSONObject jo = new JSONObject(param);
				int code = jo.optInt("code");
				String msg1= jo.optString("msg");
				Logger.debug("QQLoginJsCallJava authlogin code = "+code+"desc = "+msg1);
				msg = "";
				String data;
				if (code == 200) {
					data = jo.optString("data");
					try {
						msg = DesCipher.decryptString(data,  page.getCipherKey());
					} catch (Exception e) {
						Logger.error("", e);
					}
				
					// the decrypted payload carries tokens, so only its presence is logged
					Logger.debug("QQLoginJsCallJava authlogin msg received = "+!TextUtils.isEmpty(msg));
					if (!TextUtils.isEmpty(msg)) {
						JSONObject info = new JSONObject(msg);
						UserInfo ui = new UserInfo();
						ui.loginName = info.optString("loginName");
						ui.userToken = info.optString("usertoken");
						ui.telphone = info.optString("telphone");
						ui.avatarUrl = info.optString("headurl");
						ui.email = info.optString("email");
						ui.money = info.optInt("anzhicurrency");
						ui.nickname = info.optString("nickname");
						ui.uid = info.optString("uid");
						ui.pid = info.optString("pid");
						// Login time is stamped from the device clock rather than taken from the
						// payload.
						ui.loginTime = System.currentTimeMillis();
						ui.lastLoginTime = info.optString("lastlogintime");
						ui.ipLocation = info.optString("iplocation");
						ui.accountType = info.optInt("type");
						ui.sessionToken = info.optString("sessiontoken");
						ui.registTime = info.optLong("registTime");
						PrefsStore.getInstance(page.getApplicationContext()).saveUserInfo(ui);
				
						// Notices read the user back from SdkPreferences, after PrefsStore has
						// saved it above.
						NoticeManager.start(SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo(), this.page, this.page.getMainActivityProxy(), 200, "", true);
						Intent localIntent = this.page.getIntent();
						if ((localIntent != null) && ("PUSH_GIFT".equals(localIntent.getStringExtra("FROM_TAG")))) {
							GiftbagInfo gift = (GiftbagInfo) localIntent.getParcelableExtra("GIFTINFO");
							Intent intent = new Intent();
							intent.putExtra("GIFTINFO", gift);
							intent.putExtra("FROM_TAG", 3);
							intent.putExtra("IS_FROM_VIP", false);
							this.page.startPage(GiftDetailPage.class, intent, true);
							return;
						}
						
						this.page.finishAllPage();

					}
				}
			} catch (Exception ex) {
				Logger.error(ex);
			}
			
	}
}
