package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafeGuidePage;
import com.priravan.usercenter.sdk.activity.AccountSafePage;
import com.priravan.usercenter.sdk.activity.BindWebPage;
import com.priravan.usercenter.sdk.activity.ChangeLoginPwdPage;
import com.priravan.usercenter.sdk.activity.CheckTelPage;
import com.priravan.usercenter.sdk.activity.GrantVipTelWindowPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.ManagePayPassPage;
import com.priravan.usercenter.sdk.activity.SetPayPasswordPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;

import unnamed.ContextUtils;
import unnamed.DesCipher;
import unnamed.SdkPreferences;

/** Account safety: its page, the password change, phone and mail binding, the pay password entry. */
public class AccountSafetyTest extends PluginTest {
	private static final String PHONE = "13912345678";

	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.results.all.clear();
	}

	private void openAccountSafety() {
		t.openUserCentreCell("账号安全");
		t.awaitPage(AccountSafePage.class);
	}

	/** What the web page's script does: a call of the page's JavaScript interface. */
	static void callPage(WebView web, String name, String method, String... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
		PluginTestSupport.idle();
	}

	@Test
	public void changingTheLoginPasswordLogsOutToTheLoginForm() throws Exception {
		openAccountSafety();
		t.awaitText("未绑定");
		assertEquals("未绑定", t.text("azplg_account_saft_tv_st_tel"));
		assertEquals("未绑定", t.text("azplg_account_saft_tv_st_mail"));
		assertEquals("未设置", t.text("azplg_account_saft_tv_st_paypwd"));
		t.click("azplg_accsafe_ll_loginpwd");
		t.awaitPage(ChangeLoginPwdPage.class);

		t.type("azplg_change_login_pwd_ed_oldpwd", "secret1");
		t.type("azplg_change_login_pwd_ed_newpwd", "newpass1");
		t.type("azplg_change_login_pwd_ed_surepwd", "newpass2");
		t.click("azplg_change_login_pwd_btn_save");
		t.awaitToast("两次新密码输入不一致");
		t.type("azplg_change_login_pwd_ed_oldpwd", "wrong-old");
		t.type("azplg_change_login_pwd_ed_surepwd", "newpass1");
		t.click("azplg_change_login_pwd_btn_save");
		t.awaitToast("原密码错误");
		assertTrue(t.proxy().isLoggedIn());

		t.type("azplg_change_login_pwd_ed_oldpwd", "secret1");
		t.click("azplg_change_login_pwd_btn_save");
		t.awaitToast("密码修改成功");
		t.awaitPage(LoginPage.class);
		t.results.await(1);
		assertFalse(t.proxy().isLoggedIn());

		// the new password is the one that logs in now
		t.type("azplg_azuc_login_ed_name", "player1");
		t.type("azplg_azuc_login_ed_pwd", "newpass1");
		t.click("azplg_azuc_login_btn_login");
		assertEquals(200, new JSONObject(t.results.await(0)).getInt("code"));
	}

	@Test
	public void theGuideBindsPhoneAndMailThenThePayPasswordIsSetAndManaged() throws Exception {
		t.start("ACCOUNT_SAFE_WINDOW_ACTIVITY", "FROMTAG", 1);
		t.awaitPage(AccountSafeGuidePage.class);
		t.type("azplg_accgui_anzhi_tel", "1391234");
		t.click("azplg_accgui_anzhi_tel_getcode");
		t.awaitToast("请输入正确的手机号");
		t.type("azplg_accgui_anzhi_tel", PHONE);
		t.click("azplg_accgui_anzhi_tel_getcode");
		t.await(() -> t.server.lastSmsCode(PHONE) != null && !t.view("azplg_accgui_anzhi_tel_getcode").isEnabled());
		String code = t.server.lastSmsCode(PHONE);
		t.type("azplg_accgui_anzhi_code", code.equals("000000") ? "111111" : "000000");
		t.click("azplg_accgui_anzhi_now_bind");
		t.awaitToast("验证码错误");
		// a wrong try leaves the code sent usable
		t.type("azplg_accgui_anzhi_code", code);
		t.click("azplg_accgui_anzhi_now_bind");
		t.awaitToast("手机绑定成功");
		t.await(() -> PHONE.equals(SdkPreferences.getInstance(t.game).getUserInfo().getTel()));
		assertEquals(PHONE, t.server.profile("player1").getString("telphone"));

		t.start("ACCOUNT_SAFE_WINDOW_ACTIVITY");
		t.awaitPage(AccountSafeGuidePage.class);
		t.click("azplg_azuc_account_saft_window_re_bind_email");
		t.type("azplg_accgui_anzhi_tel_mail", "player1@example.org");
		t.click("azplg_accgui_mail_btn_mail_getcode");
		t.await(() -> t.server.lastEmailCode("player1@example.org") != null
				&& !t.view("azplg_accgui_mail_btn_mail_getcode").isEnabled());
		t.type("azplg_accgui_mail_anzhi_code", t.server.lastEmailCode("player1@example.org"));
		t.click("azplg_accgui_mail_anzhi_mail_bind");
		t.awaitToast("邮箱绑定成功");
		assertEquals("player1@example.org", t.server.profile("player1").getString("email"));

		// with the phone bound, the pay password row checks phone and login password first
		openAccountSafety();
		t.await(() -> "已绑定".equals(t.text("azplg_account_saft_tv_st_tel")) && "已绑定".equals(t.text("azplg_account_saft_tv_st_mail")));
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitPage(CheckTelPage.class);
		t.awaitText("139*****678");
		t.click("azplg_tel_check_btn_getcode");
		t.await(() -> !t.view("azplg_tel_check_btn_getcode").isEnabled());
		t.type("azplg_tel_check_ed_pwd", "secret1");
		t.type("azplg_tel_check_ed_code", t.server.lastSmsCode(PHONE));
		t.click("azplg_tel_check_btn_next");
		t.awaitPage(SetPayPasswordPage.class);
		t.type("azplg_set_pay_password_layout_et_pay_password", "paypass1");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "paypass1");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		t.await(() -> t.server.profile("player1").optInt("ispaypwd") == 1 && t.page() == null);

		openAccountSafety();
		t.await(() -> "已设置".equals(t.text("azplg_account_saft_tv_st_paypwd")));
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitPage(ManagePayPassPage.class);
		t.click("azplg_manage_paypwd_on_off_paypwd");
		t.<TextView>dialogView("azplg_verify_dialog_verify_edit").setText("paypass1");
		PluginTestSupport.tap(t.dialogView("azplg_verify_dialog_btn_sure"));
		t.awaitToast("支付密码已关闭");
		assertEquals(0, t.server.profile("player1").getInt("paypwdStatus"));
	}

	@Test
	public void theVipPhoneWindowBindsThePhone() throws Exception {
		t.start("GRANT_VIPTEL_WINDOW_ACTIVITY");
		t.awaitPage(GrantVipTelWindowPage.class);
		t.type("azplg_azuc_grantvip_bind_window_anzhi_tel", PHONE);
		t.click("azplg_azuc_grantvip_bind_window_anzhi_tel_getcode");
		t.await(() -> t.server.lastSmsCode(PHONE) != null && !t.view("azplg_azuc_grantvip_bind_window_anzhi_tel_getcode").isEnabled());
		t.type("azplg_azuc_grantvip_bind_window_anzhi_code", t.server.lastSmsCode(PHONE));
		t.click("azplg_azuc_grantvip_bind_window_anzhi_now_bind");
		t.awaitToast("手机绑定成功");
		t.await(() -> PHONE.equals(SdkPreferences.getInstance(t.game).getUserInfo().getTel()));
		assertEquals(PHONE, t.server.profile("player1").getString("telphone"));
	}

	@Test
	public void bindingPagesOpenTheServersPageForTheUser() throws Exception {
		openAccountSafety();
		// no phone yet: the pay password asks for one first
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitToast("请先绑定手机号，再进行支付密码设置");
		PluginTestSupport.awaitWebView(t.awaitPage(BindWebPage.class));
		t.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.idle();

		t.awaitPage(AccountSafePage.class);
		t.click("azplg_account_saft_ll_bindmail");
		BindWebPage page = t.awaitPage(BindWebPage.class);
		WebView web = PluginTestSupport.awaitWebView(page);
		t.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertTrue(url.toString().startsWith(t.server.url() + "/mweb/account/1/security/bind/default?"));
		assertEquals("email", url.getQueryParameter("next"));
		JSONObject data = new JSONObject(DesCipher.decryptText(url.getQueryParameter("data"), ContextUtils.getEncryptKey()));
		assertEquals("player1", data.getString("account"));
		assertEquals(SdkPreferences.getInstance(t.game).getUserInfo().getSid(), data.getString("sid"));

		// the account safety page's refresh, which would answer the stand-in's unbound mail, is done
		PluginTestSupport.awaitBackgroundIdle();
		callPage(web, "AnzhiActivitys", "bindSuccess", "player1@example.org");
		assertEquals("player1@example.org", SdkPreferences.getInstance(t.game).getUserInfo().getUserEmail());
		t.awaitPage(AccountSafePage.class);
	}
}
