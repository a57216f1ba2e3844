package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafeGuidePage;
import com.priravan.usercenter.sdk.activity.ForgetPwdwebPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.OpenLoginPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import unnamed.SdkPreferences;

/** The login form's other ways in: third-party login and the forgotten password, web pages both. */
public class OtherWaysInTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void qqLoginLogsInAndAsksANewAccountToBindPhoneOrMail() throws Exception {
		t.start("LOGIN_ACTIVITY");
		t.awaitPage(com.priravan.usercenter.sdk.activity.RegisterPage.class);
		t.click("azplg_azuc_register_window_iv_register_back");
		t.awaitPage(LoginPage.class);
		t.results.all.clear();
		t.click("azplg_azuc_login_iv_qq_login");
		OpenLoginPage page = t.awaitPage(OpenLoginPage.class);
		assertEquals("QQ登录", page.getPageTitle());
		assertTrue(page.getUrl().startsWith(t.server.url() + "/open-login/qq?appKey=" + PluginTestSupport.APP_KEY));

		// the sign-in page hands the plug-in the login it got from the server
		WebView web = PluginTestSupport.awaitWebView(page);
		AccountSafetyTest.callPage(web, "Android", "authlogin", t.server.openLogin(PluginTestSupport.APP_KEY, "qq", "openid-1"));
		assertEquals(200, new JSONObject(t.results.await(0)).getInt("code"));
		assertTrue(t.proxy().isLoggedIn());
		assertEquals(1, SdkPreferences.getInstance(t.game).getUserInfo().getChannelId());

		t.awaitPage(AccountSafeGuidePage.class);
		t.awaitText("账号安全");
		t.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.awaitToast("请先绑定手机号或邮箱");
		assertTrue(t.page() instanceof AccountSafeGuidePage);
	}

	@Test
	public void forgottenPasswordOpensTheResetPageForTheKnownAccounts() throws Exception {
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.proxy().logout();
		t.start("ANZHI_UCENTER");
		t.awaitPage(LoginPage.class);
		t.type("azplg_azuc_login_ed_name", "player2");
		t.click("azplg_azuc_login_tv_forget_pwd");
		ForgetPwdwebPage page = t.awaitPage(ForgetPwdwebPage.class);
		Uri url = Uri.parse(page.getUrl());
		assertTrue(url.toString().startsWith(t.server.url() + "/mweb/account/1/password/resetpwd?"));
		assertEquals("player2,player1", url.getQueryParameter("account"));
		assertEquals(PluginTestSupport.APP_KEY, url.getQueryParameter("appkey"));

		// the reset page reports the new password set: back to the login form with its message
		WebView web = PluginTestSupport.awaitWebView(page);
		AccountSafetyTest.callPage(web, "AnzhiActivitys", "resetPasswordSuccess", "player1", "密码已重置");
		t.awaitPage(LoginPage.class);
		t.awaitToast("密码已重置");

		// with no account typed, the stored ones are offered
		t.type("azplg_azuc_login_ed_name", "");
		t.click("azplg_azuc_login_tv_forget_pwd");
		page = t.awaitPage(ForgetPwdwebPage.class);
		assertEquals("player1", Uri.parse(page.getUrl()).getQueryParameter("account"));
	}
}
