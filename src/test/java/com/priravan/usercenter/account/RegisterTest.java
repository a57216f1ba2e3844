package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.sdk.activity.RegisterPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import unnamed.SdkPreferences;

/** Registering on the page a new device opens at the game's login: by phone, by account name. */
public class RegisterTest extends PluginTest {
	private static final String PHONE = "13800138000";

	@Before
	public void setUp() throws Exception {
		t.start("LOGIN_ACTIVITY");
		t.awaitPage(RegisterPage.class);
	}

	private void requestSmsCode() {
		t.click("azplg_azuc_register_window_tv_register_by_tel");
		t.type("azplg_register_by_tel_et_tel", PHONE);
		t.click("azplg_register_by_tel_btn_tel_getcode");
		// the button counts down once the server has sent the code
		t.await(() -> !t.view("azplg_register_by_tel_btn_tel_getcode").isEnabled());
	}

	@Test
	public void registerByPhoneWithTheSmsCodeLogsIn() throws Exception {
		requestSmsCode();
		String code = t.server.lastSmsCode(PHONE);
		assertNotNull(code);
		t.type("azplg_register_by_tel_et_tel_code", code);
		t.type("azplg_register_by_tel_et_password", "phonepwd1");
		t.click("azplg_register_by_tel_btn_register_by_tel");

		JSONObject login = new JSONObject(t.results.await(0));
		assertEquals(200, login.getInt("code"));
		t.await(() -> t.proxy().isLoggedIn());
		assertEquals(PHONE, SdkPreferences.getInstance(t.game).getUserInfo().getAccount());
		assertEquals(PHONE, t.server.profile(PHONE).getString("telphone"));
	}

	@Test
	public void registerByNameTakesTheOfferedRandomName() throws Exception {
		t.await(() -> t.text("azplg_register_by_name_et_username").startsWith("az"));
		String name = t.text("azplg_register_by_name_et_username");
		assertEquals(6, t.text("azplg_register_by_name_et_password_name").length());
		t.click("azplg_register_by_name_btn_register_by_name");

		assertEquals(200, new JSONObject(t.results.await(0)).getInt("code"));
		t.await(() -> t.proxy().isLoggedIn());
		assertEquals(name, SdkPreferences.getInstance(t.game).getUserInfo().getAccount());
		assertNotNull(t.server.profile(name));
	}

	@Test
	public void registerChecksTheInputAndShowsTheServersRefusal() throws Exception {
		t.server.addAccount("takenname", "secret1");
		t.await(() -> t.text("azplg_register_by_name_et_username").startsWith("az"));
		t.type("azplg_register_by_name_et_username", "abc");
		t.click("azplg_register_by_name_btn_register_by_name");
		t.awaitText("用户名为4-16位字符");
		t.type("azplg_register_by_name_et_username", "takenname");
		t.click("azplg_register_by_name_btn_register_by_name");
		t.awaitText("该用户名已被注册");

		// by phone: the code must be asked for first, and the one sent must be typed
		t.click("azplg_azuc_register_window_tv_register_by_tel");
		t.type("azplg_register_by_tel_et_tel", PHONE);
		t.type("azplg_register_by_tel_et_tel_code", "123456");
		t.type("azplg_register_by_tel_et_password", "phonepwd1");
		t.click("azplg_register_by_tel_btn_register_by_tel");
		t.awaitText("请获取验证码");
		requestSmsCode();
		String wrong = t.server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
		t.type("azplg_register_by_tel_et_tel_code", wrong);
		t.click("azplg_register_by_tel_btn_register_by_tel");
		t.awaitText("验证码错误");
		assertNull(t.server.profile(PHONE));
		assertTrue(t.results.all.stream().noneMatch(r -> (Integer) r[0] == 0));
	}
}
