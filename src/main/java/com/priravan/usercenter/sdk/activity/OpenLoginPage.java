/*
 * Hosts a web login page for a third-party account and turns its JavaScript result into a saved
 * local account. onPageCreate reads the login type from the intent before base setup runs, and
 * that type then picks the title, the URL path, the custom user agent and display-param stripping.
 * Page script reaches JsLoginBridge under the name "Android". On a code-200 result, authlogin
 * decrypts the payload, fills and stores a UserAccount, notifies through NoticeManager, and then
 * either opens the account-safety guide, opens a gift detail page, or finishes all pages. Closing
 * the page reports a cancelled login to the SDK callback.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONObject;

import unnamed.SdkPreferences;
import unnamed.Logger;
import unnamed.DesCipher;
import unnamed.NoticeManager;
import unnamed.ResultJson;
import unnamed.StringUtils;
import unnamed.UserAccount;

public class OpenLoginPage extends UcWebBasePage {
    /**
     * Bind description texts copied from the decrypted login payload and forwarded to
     * AccountSafeGuidePage when that page is opened.
     */
    private String thirdLoginTelBindDesc;
    private String thirdLoginEmailBindDesc;
    /**
     * A value of 1 selects the qq path, title, custom user agent and param stripping; any other
     * value selects the weibo variants.
     */
    private int loginType;
    private int fromType;

    class JsLoginBridge {

        @JavascriptInterface
        public void authlogin(String msg){
            try{
                // msg is expected to be JSON with code, msg and data. A parse failure drops to the
                // outer catch, which only logs, so no account is saved.
                JSONObject json=new JSONObject(msg);
                int code=json.optInt("code");
                Logger.info("QQLoginJsCallJava authlogin"+" code = "+ code+ "desc = "+json.optString("msg"));
                // Only code 200 continues; any other code is logged and otherwise ignored.
                if(code==200){
                    String sign=json.optString("data");
                    String entity="";
                    try{
                        // A decryption failure is logged and leaves entity as "", so the emptiness
                        // check below skips the whole login.
                        entity= DesCipher.decryptText(sign,getCipherKey());
                    }catch(Exception e){
                        Logger.error("",e);
                    }
                    Logger.info("QQLoginJsCallJava authlogin"+" msg length = "+ entity.length());
                    if(!TextUtils.isEmpty(entity)){
                        JSONObject entityJson=new JSONObject(entity);
                        // Payload keys are copied into setters whose names differ from the keys
                        // (for example "email" goes to setAppKey, "loginName" to setAccount). The
                        // checks below read the values back through the same getters, so any
                        // change to this mapping must also change those checks. Missing keys
                        // become "", 0 or false through the opt* defaults.
                        UserAccount userInfo = new UserAccount();
                        userInfo.setAccount(entityJson.optString("loginName"));
                        userInfo.setTicket(entityJson.optString("usertoken"));
                        userInfo.setChannel(entityJson.optString("telphone"));
                        userInfo.setSalt(entityJson.optString("headurl"));
                        userInfo.setAppKey(entityJson.optString("email"));
                        userInfo.setLoginRetry(entityJson.optInt("anzhicurrency"));
                        userInfo.setPassword(entityJson.optString("nickname"));
                        userInfo.setDisplayName(entityJson.optString("pid"));
                        // The creation time comes from the local clock, not from the payload.
                        userInfo.setCreateTime(System.currentTimeMillis());
                        userInfo.setRealName(entityJson.optString("lastlogintime"));
                        userInfo.setUserName(entityJson.optString("iplocation"));
                        userInfo.setChannelId(entityJson.optInt("type"));
                        userInfo.setUid(entityJson.optString("sessiontoken"));
                        userInfo.setLastLoginTime(entityJson.optLong("registTime"));
                        userInfo.setEnabled(entityJson.optBoolean("realNameAuth"));
                        userInfo.setBound(entityJson.optBoolean("gaRealNameAuth"));
                        userInfo.setLoggedIn(entityJson.optBoolean("isAdulth"));
                        userInfo.setAvatarUrl(entityJson.optString("cpTransfer"));
                        userInfo.setPhone(entityJson.optString("cpauthUrl"));
                        userInfo.setToken(entityJson.optString("cptoken"));
                        userInfo.setOpenId(entityJson.optString("cptokenUrl"));
                        userInfo.setSessionId(entityJson.optString("account"));
                        userInfo.setNickName(entityJson.optString("sessionId"));
                        userInfo.setEmail(entityJson.optString("sessionSign"));
                        userInfo.setRetryCount(entityJson.optInt("usrChannelType"));
                        userInfo.setBindCount(entityJson.optInt("ber"));
                        userInfo.setLevel(entityJson.optInt("silverBer"));
                        userInfo.setUserType(entityJson.optInt("showBer"));

                        thirdLoginTelBindDesc=entityJson.optString("thirdLoginTelBindDesc");
                        thirdLoginEmailBindDesc=entityJson.optString("thirdLoginEmailBindDesc");
                        // The account is persisted before NoticeManager reports the success and
                        // before any page routing.
                        SdkPreferences configManager = SdkPreferences
                                .getInstance(getApplicationContext());
                        configManager.saveUserInfo(userInfo);
                        NoticeManager.start(userInfo, OpenLoginPage.this,
                                getMainActivityProxy(), 200, "登录成功", true);

                        // both fields empty: show the account safety guide page
                        if(StringUtils.isEmpty(userInfo.getAppKey())&&StringUtils.isEmpty(userInfo.getAccount())){
                            Intent intent = new Intent();
                            intent.putExtra("FROMTAG",2);
                            intent.putExtra("THIRDLOGINTELBINDDESC",thirdLoginTelBindDesc);
                            intent.putExtra("THIRDLOGINEMAILBINDDESC",thirdLoginEmailBindDesc);
                            startPage(AccountSafeGuidePage.class, intent);
                            finishAllPage();
                        }else{
                            // The gift route is taken only when the launching intent has FROM_TAG
                            // "PUSH_GIFT". A null intent or any other tag finishes every page
                            // instead.
                            if(getIntent()==null||!"PUSH_GIFT".equals(getIntent().getStringExtra("FROM_TAG"))){
                                finishAllPage();
                            }else{
                                // The gift parcel from the launching intent is forwarded
                                // unchanged, with FROM_TAG now an int 3 rather than a string.
                                GiftbagInfo giftbagInfo =(GiftbagInfo) getIntent().getParcelableExtra("GIFTINFO");

                                Intent intent = new Intent();
                                intent.putExtra("GIFTINFO", giftbagInfo);
                                intent.putExtra("FROM_TAG", 3);
                                intent.putExtra("IS_FROM_VIP", false);
                                startPage(GiftDetailPage.class,intent,true);
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Catches JSON errors in either msg or the decrypted entity, plus any failure in
                // saving or routing. The error is only printed, and the page stays open.
                Logger.printStack(e);
            }
        }
    }



    @Override
    public void onPageCreate(Intent intent) {
        // The fields are set before super.onPageCreate, so any base setup that calls getPageTitle,
        // getUrlPath or useCustomUserAgent already sees the login type.
        loginType = intent.getIntExtra("LOGIN_TYPE", 0);
        fromType = intent.getIntExtra("FROME_TYPE", 0);
        super.onPageCreate(intent);
    }

    @Override
    protected void onInitWebView() {
        // All cookies are removed before the page loads, so no earlier web session carries into
        // this login.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public String getPageTitle() {

        if (loginType == 1) {
            return "QQ登录";
        } else {
            return "微博登录";
        }
    }

    @Override
    public void addExtraParams(JSONObject jsonObject) {

    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public Object getJsInterface() {
        return new JsLoginBridge();
    }
    @Override
    public boolean isSessionRequired() {
        return false;
    }

    @Override
    public String getUrlPath() {
        // The query is the same for both providers. The type value comes from getLoginType, which
        // returns 0, while loginType only picks the path segment.
        String str = "?appKey="+getAppKey()+"&token="+null+"&type="+getLoginType();
        if (loginType == 1) {
            return "open-login/qq"+str;
        } else {
            return "open-login/weibo"+str;
        }
    }

    @Override
    protected boolean useCustomUserAgent() {
        // The custom user agent from getUserAgent and display-param stripping apply only when
        // loginType is 1.
        return loginType == 1;
    }

    @Override
    protected boolean shouldStripDisplayParam() {
        return loginType == 1;
    }
    /**
     * Returns 0 whatever loginType holds. Its only caller here is getUrlPath.
     */
    public int getLoginType() {
        return 0;
    }

    @Override
    protected int getSoftInputMode() {
        return 32;
    }

    @Override
    public void parseIntent(Intent intent) {
        ;
    }

    /**
     * Sends code 7 with a -1 cancel-login result to the SDK callback, then defers to the base
     * class for the close decision.
     */
    @Override
    public boolean isCloseIntercepted() {
        notifySdkCallback(7,
                ResultJson.buildResultJson(null, -1, "取消登录", getApplicationContext()));
        return super.isCloseIntercepted();
    }

    @Override
    protected String getUserAgent() {
        SdkPreferences configManager = SdkPreferences
                .getInstance(getApplicationContext());
        // Uses a stored user-agent string if one is saved. An empty value falls back to the fixed
        // desktop-browser string below.
        String ua = configManager.getQqUa();
        Logger.debug(" sp  ua  "+ua);
        if (StringUtils.isEmpty((CharSequence)ua)) {
            ua = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.81 Safari/537.36";
        }


        return ua;
    }
    @Override
    public String getJsInterfaceName() {
        // Must match the object name the login page script calls authlogin on.
        return "Android";
    }
}
