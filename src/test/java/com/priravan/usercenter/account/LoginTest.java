package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafePage;
import com.priravan.usercenter.sdk.activity.AutoLoginActivity;
import com.priravan.usercenter.sdk.activity.ChangeLoginPwdPage;
import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;
import com.priravan.usercenter.sdk.activity.LoginOrRegisterFailPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.RegisterPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.SdkPreferences;
import unnamed.UserAccount;
import unnamed.UserDao;

/** Log in, automatic login, stored accounts, session expiry and log out, from AgencyActivity. */
public class LoginTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	private JSONObject result(int index) throws Exception {
		return new JSONObject((String) t.results.all.get(index)[1]);
	}

	private int resultType(int index) {
		return (Integer) t.results.all.get(index)[0];
	}

	private UserAccount user() {
		return SdkPreferences.getInstance(t.game).getUserInfo();
	}

	@Test
	public void loginFromTheGameStartIsReportedToTheGame() throws Exception {
		t.start("LOGIN_ACTIVITY");
		// a device with no stored account offers registering first; back leads to the login form
		t.awaitPage(RegisterPage.class);
		t.click("azplg_azuc_register_window_iv_register_back");
		t.submitLogin("player1", "secret1");
		t.awaitText("安智账号：player1");

		JSONObject login = new JSONObject(t.results.await(0));
		assertEquals(200, login.getInt("code"));
		assertFalse(login.getString("cptoken").isEmpty());
		assertTrue(t.proxy().isLoggedIn());
		assertEquals("player1", user().getAccount());
		assertEquals("player1", UserDao.getInstance(t.game).getActiveUser().getAccount());
	}

	@Test
	public void nextStartLogsTheLastAccountInByItself() throws Exception {
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.results.all.clear();

		t.start("LOGIN_ACTIVITY");
		t.awaitPage(AutoLoginActivity.class);
		t.awaitText("player1");
		JSONObject login = new JSONObject(t.results.await(0));
		assertEquals(200, login.getInt("code"));
		assertFalse(t.page() instanceof LoginPage);
		assertTrue(t.proxy().isLoggedIn());
	}

	@Test
	public void logoutClearsTheUserAndTellsTheGame() throws Exception {
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.results.all.clear();

		t.proxy().logout();
		t.results.await(1);
		assertFalse(t.proxy().isLoggedIn());
		assertEquals("", user().getAccount());
		assertEquals("", user().getUid());

		// no automatic login after a log out: the login form, with the account offered
		t.start("LOGIN_ACTIVITY");
		t.awaitPage(LoginPage.class);
		assertEquals("player1", t.text("azplg_azuc_login_ed_name"));
		assertEquals(1, t.results.all.size());
	}

	@Test
	public void storedAccountsLogInWithTheirTokenAndCanBeDeleted() throws Exception {
		t.server.addAccount("player2", "secret2");
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.proxy().logout();
		t.login("player2", "secret2");
		PluginTestSupport.awaitPoolsIdle();
		t.proxy().logout();
		t.results.all.clear();

		t.start("ANZHI_UCENTER");
		LoginPage page = t.awaitPage(LoginPage.class);
		// the last account is offered with 8 characters of its stored token in the password field
		assertEquals("player2", t.text("azplg_azuc_login_ed_name"));
		String shown = t.text("azplg_azuc_login_ed_pwd");
		assertEquals(8, shown.length());
		t.click("azplg_azuc_login_btn_login");
		assertEquals(200, new JSONObject(t.results.await(0)).getInt("code"));
		assertEquals("player2", user().getAccount());
		PluginTestSupport.awaitPoolsIdle();
		t.proxy().logout();

		t.start("ANZHI_UCENTER");
		page = t.awaitPage(LoginPage.class);
		assertEquals(View.VISIBLE, t.view("azplg_azuc_login_account_arrow").getVisibility());
		t.click("azplg_azuc_login_account_arrow");
		ListView list = (ListView) LoginPage.getAccountPopup(page).getContentView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserAccount) list.getAdapter().getItem(i)).getAccount());
		}
		assertEquals(2, names.size());
		int row = names.indexOf("player1");
		// a tap on the delete mark of player1's row in the shown popup
		PluginTestSupport.tap(list.getChildAt(row - list.getFirstVisiblePosition())
				.findViewWithTag("azplg_account_history_item_iv_account_delete"));
		t.await(() -> UserDao.getInstance(t.game).listAllUsers().size() == 1);
		assertEquals("player2", UserDao.getInstance(t.game).listAllUsers().get(0).getAccount());
		for (UserAccount stored : AccountStore.getInstance(t.game).getAccounts()) {
			assertFalse("player1".equals(stored.getAccount()));
		}
		assertEquals(View.GONE, t.view("azplg_azuc_login_account_arrow").getVisibility());
	}

	@Test
	public void loginChecksInputAndReportsFailures() throws Exception {
		t.start("ANZHI_UCENTER");
		t.awaitPage(RegisterPage.class);
		t.click("azplg_azuc_register_window_iv_register_back");
		t.awaitPage(LoginPage.class);
		t.results.all.clear();

		t.click("azplg_azuc_login_btn_login");
		t.awaitToast("请输入账号");
		t.type("azplg_azuc_login_ed_name", "player1");
		t.click("azplg_azuc_login_btn_login");
		t.awaitToast("请输入密码");
		assertTrue(t.results.all.isEmpty());

		// a wrong password: the server's answer under the form and a failed login for the game
		t.type("azplg_azuc_login_ed_pwd", "wrong-pwd");
		t.click("azplg_azuc_login_btn_login");
		t.await(() -> !t.results.all.isEmpty());
		assertEquals(0, resultType(0));
		assertEquals(401, result(0).getInt("code"));
		t.awaitText("用户名或密码错误");
		assertFalse(t.proxy().isLoggedIn());
		// the form is back, without the logging-in line
		assertTrue(t.view("azplg_azuc_login_ed_pwd").isShown());
		assertFalse(t.view("azplg_azuc_login_progressbar_login").isShown());

		// the fifth failure leads to the help page, and from there to feedback
		for (int i = 2; i <= 5; i++) {
			final int failures = i;
			t.type("azplg_azuc_login_ed_pwd", "wrong-pwd");
			t.click("azplg_azuc_login_btn_login");
			t.await(() -> t.results.all.size() == failures);
		}
		t.awaitPage(LoginOrRegisterFailPage.class);
		t.click("azplg_login_or_register_fail_tv_need_help");
		t.awaitPage(FeedbackCenterPage.class);
	}

	@Test
	public void leavingTheLoginFormCancelsTheLogin() throws Exception {
		t.start("ANZHI_UCENTER");
		t.awaitPage(RegisterPage.class);
		t.click("azplg_azuc_register_window_iv_register_back");
		t.awaitPage(LoginPage.class);
		t.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.idle();
		assertEquals(-1, new JSONObject(t.results.await(7)).getInt("code"));
	}

	@Test
	public void anExpiredSessionLeadsBackToTheLoginForm() throws Exception {
		t.login("player1", "secret1");
		t.openUserCentreCell("账号安全");
		t.awaitPage(AccountSafePage.class);
		t.click("azplg_accsafe_ll_loginpwd");
		t.awaitPage(ChangeLoginPwdPage.class);

		t.server.expireSessions("player1");
		t.type("azplg_change_login_pwd_ed_oldpwd", "secret1");
		t.type("azplg_change_login_pwd_ed_newpwd", "secret9");
		t.type("azplg_change_login_pwd_ed_surepwd", "secret9");
		t.click("azplg_change_login_pwd_btn_save");
		t.awaitPage(LoginPage.class);
		assertFalse(t.proxy().isLoggedIn());
		assertEquals("", user().getUid());
	}
}
