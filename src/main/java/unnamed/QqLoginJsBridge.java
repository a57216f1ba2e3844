/*
 * Bridge that the login web page's script calls with a JSON string. On code 200, authlogin
 * decrypts the "data" field with the page's cipher key and parses it into a UserInfo. It saves
 * that info and starts NoticeManager with the user info read back through SdkPreferences. It then
 * opens the gift detail page when the page's intent has FROM_TAG "PUSH_GIFT"; otherwise it
 * finishes all pages. Any other code, a failed decryption or an empty decrypted string only logs,
 * and JSON errors are caught and logged.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.OpenLoginPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONObject;

public final class QqLoginJsBridge {
    final OpenLoginPage page;

    public QqLoginJsBridge(OpenLoginPage openloginpage) {
        page = openloginpage;
    }

    /**
     * The annotation exposes this method to the WebView's JavaScript on API level 17 and later.
     */
    @JavascriptInterface
    public final void authlogin(String paramString) {
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            int i = localJSONObject.optInt("code");
            String str = localJSONObject.optString("msg");
            Logger.error("QQLoginJsCallJava authlogin code = " + i + "desc = " + str);
            if (i == 200) {
                String loginName = localJSONObject.optString("data");
                try {
                    // A decryption failure becomes an empty string, so the emptiness check below
                    // skips the login instead of reaching the outer catch.
                    loginName = DesCipher.decryptString(loginName, page.getCipherKey());
                } catch (Exception e) {
                    Logger.error("", e);
                    loginName = "";
                }
                Logger.error("QQLoginJsCallJava authlogin msg empty = " + TextUtils.isEmpty(loginName));
                if (!TextUtils.isEmpty(loginName)) {
                    // The decrypted text must itself be a JSON object. If it is not, the
                    // JSONException goes to the outer catch and nothing is saved.
                    localJSONObject = new JSONObject(loginName);
                    UserInfo info = new UserInfo();
                    info.loginName = localJSONObject.optString("loginName");
                    info.userToken = localJSONObject.optString("usertoken");
                    info.telphone = localJSONObject.optString("telphone");
                    info.avatarUrl = localJSONObject.optString("headurl");
                    info.email = localJSONObject.optString("email");
                    info.money = localJSONObject.optInt("anzhicurrency");
                    info.nickname = localJSONObject.optString("nickname");
                    info.pid = localJSONObject.optString("pid");
                    // The login time comes from the device clock, not from the response.
                    info.loginTime = System.currentTimeMillis();
                    info.lastLoginTime = localJSONObject.optString("lastlogintime");
                    info.ipLocation = localJSONObject.optString("iplocation");
                    info.accountType = localJSONObject.optInt("type");
                    info.sessionToken = localJSONObject.optString("sessiontoken");
                    info.registTime = localJSONObject.optLong("registTime");
                    info.realNameAuth = localJSONObject.optBoolean("realNameAuth");
                    info.cpToken = localJSONObject.optString("cptoken");
                    info.cpTokenUrl = localJSONObject.optString("cptokenUrl");
                    info.account = localJSONObject.optString("account");
                    info.sessionId = localJSONObject.optString("sessionId");
                    info.sessionSign = localJSONObject.optString("sessionSign");
                    // The info is saved before the notice and navigation steps, so an exception in
                    // those steps still leaves it stored.
                    PrefsStore.getInstance(page.getApplicationContext()).saveUserInfo(info);
                    NoticeManager.start(SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo(), page, page.getMainActivityProxy(), 200, "", true);
                    Intent localIntent = page.getIntent();
                    if ((localIntent != null) && ("PUSH_GIFT".equals(localIntent.getStringExtra("FROM_TAG")))) {
                        GiftbagInfo localGiftbagInfo = (GiftbagInfo) localIntent.getParcelableExtra("GIFTINFO");
                        // A new intent replaces the incoming one. It carries only the gift info,
                        // FROM_TAG as the int 3 (the incoming tag was read as a string) and
                        // IS_FROM_VIP false.
                        localIntent = new Intent();
                        localIntent.putExtra("GIFTINFO", localGiftbagInfo);
                        localIntent.putExtra("FROM_TAG", 3);
                        localIntent.putExtra("IS_FROM_VIP", false);
                        page.startPage(GiftDetailPage.class, localIntent, true);
                    } else {
                        page.finishAllPage();
                    }
                }
            }
        } catch (Exception localException) {
            Logger.error(localException);
        }
    }
}
