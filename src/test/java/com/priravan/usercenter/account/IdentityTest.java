package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.IdentityVerificationPage;
import com.priravan.usercenter.sdk.activity.ReadNameWebPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import unnamed.SdkPreferences;

/** The real-name registration: its page with name and ID number, and the check after login. */
public class IdentityTest extends PluginTest {
	/** An 18-character ID number with its GB 11643 check character, born 1990. */
	private static final String ID = "110101199003070011";

	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void theIdentityPageRegistersNameAndIdNumber() throws Exception {
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.start("IDENTITY_VERIFICATION_PAGE");
		t.awaitPage(IdentityVerificationPage.class);

		t.click("azplg_azuc_btn_submit_identity_code");
		t.awaitToast("请输入真实姓名");
		t.type("azplg_azuc_ed_realName", "张三");
		t.type("azplg_azuc_ed_identity_code", "1101011990");
		t.click("azplg_azuc_btn_submit_identity_code");
		t.awaitToast("请输入正确的身份证号");
		t.type("azplg_azuc_ed_identity_code", ID.substring(0, 17) + "2");
		t.click("azplg_azuc_btn_submit_identity_code");
		t.awaitToast("身份证号码不正确");
		assertFalse(t.server.profile("player1").getBoolean("realNameAuth"));

		t.type("azplg_azuc_ed_identity_code", ID);
		t.click("azplg_azuc_btn_submit_identity_code");
		t.awaitToast("实名认证成功");
		t.await(() -> !(t.page() instanceof IdentityVerificationPage));
		assertTrue(t.server.profile("player1").getBoolean("realNameAuth"));
		assertTrue(SdkPreferences.getInstance(t.game).getUserInfo().isEnabled());
	}

	@Test
	public void aForcedRealNamePolicyOpensTheRegistrationAfterLogin() throws Exception {
		t.server.setRealNamePolicy(1, 1, 2, 2, 5);
		t.login("player1", "secret1");

		// after the login the plug-in asks the game's Activity to show the registration
		t.await(() -> shadowOf(t.game).peekNextStartedActivity() != null);
		Intent request = shadowOf(t.game).getNextStartedActivity();
		assertEquals("REALNAME_WED_PAGE", request.getStringExtra("EXTRA_SWITCH_ACTIVITY"));
		assertTrue(request.getBooleanExtra("IS_FORCE", false));
		t.results.all.clear();
		t.start(request.getStringExtra("EXTRA_SWITCH_ACTIVITY"), "IS_FORCE", request.getBooleanExtra("IS_FORCE", false));
		ReadNameWebPage page = t.awaitPage(ReadNameWebPage.class);
		assertTrue(page.getUrl().startsWith(t.server.url() + "/openRealNameAuth?appKey=" + PluginTestSupport.APP_KEY));

		// forced: back does not leave it
		PluginTestSupport.awaitWebView(page);
		t.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.awaitToast("请输入身份证信息");
		assertTrue(t.page() instanceof ReadNameWebPage);

		// the page's script reports the registration done
		WebView web = page.getWebView();
		AccountSafetyTest.callPage(web, "Android", "closePage", "{\"isAdulth\":true}");
		JSONObject auth = new JSONObject(t.results.await(8));
		assertEquals(1, auth.getInt("code"));
		assertTrue(auth.getBoolean("isAuth"));
		assertTrue(auth.getBoolean("isAdulth"));
		assertTrue(SdkPreferences.getInstance(t.game).getUserInfo().isEnabled());
		t.await(() -> !(t.page() instanceof ReadNameWebPage));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHostLoadsTheLandscapeLayout() throws Exception {
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.start("REALNAME_WED_PAGE", "IS_FORCE", false);
		ReadNameWebPage page = t.awaitPage(ReadNameWebPage.class);
		assertTrue(page.getUrl(), page.getUrl().endsWith("screenshow=0"));
	}
}
