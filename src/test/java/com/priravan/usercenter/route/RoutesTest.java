package com.priravan.usercenter.route;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.BaseWebViewPage;
import com.priravan.usercenter.sdk.activity.GameUpdatePage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.LoginOrRegisterFailPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.junit.Before;
import org.junit.Test;

/**
 * The actions MainActivityProxy routes that the job tests do not reach the same way, on
 * AgencyActivity started as the program starts it (by the game, the SDK, a notification or the
 * plug-in itself), with the extras its senders put: the page that opens and what it shows from the
 * stand-in server. Last, a second intent to the running AgencyActivity (onNewIntent).
 */
public class RoutesTest extends PluginTest {
	private static final String USER = "player01";
	private static final String PWD = "secret01";

	@Before
	public void setUp() throws Exception {
		t.server.addAccount(USER, PWD);
	}

	private void login() {
		t.login(USER, PWD);
	}

	/** The URL the current web page's WebView was given (null before it has one). */
	private String loadedUrl() {
		WebView web = ((BaseWebViewPage) t.page()).getWebView();
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void loginOrRegisterFailOffersHelp() {
		t.start("LOGINORREGISTERFAILACTIVITY");
		t.awaitPage(LoginOrRegisterFailPage.class);
		t.awaitText("需要帮助");
	}

	@Test
	public void gameUpdateFoundByTheSdkOpensTheUpdatePage() throws Exception {
		t.server.setGameUpdate(t.game.getPackageName(), "The Game", 99, "9.9", new byte[3000], "New levels", false);
		t.start("ANZHI_UCENTER");
		t.controller.pause().stop().destroy();
		// the SDK's update check, by name on the plug-in, off the main thread
		new Thread(() -> t.proxy().checkUpdate(t.game, Boolean.TRUE)).start();
		t.start(PluginTestSupport.awaitStarted("UPDATE_GAME_ACTIVITY"));
		t.awaitPage(GameUpdatePage.class);
		t.awaitText("2.92KB");
	}

	@Test
	public void actionLoadsTheActivityPageAfterReportingIt() throws Exception {
		String url = t.server.url() + "/files/event.html";
		long aid = t.server.addActivity("Big event", url, 0);
		login();
		t.start("ACTION_ACTION", "SOURCE_TYPE", 0, "EXTRA_GET_AC_BEFORE_LOAD", true, "EXTRA_URL", url,
				"EXTRA_TITLE", "Big event", "EXTRA_AID", aid);
		t.awaitPage(ActionWebViewPage.class);
		t.await(() -> loadedUrl() != null);
		assertTrue(loadedUrl(), loadedUrl().startsWith(url + "?platform=13&sid="));
		assertTrue(t.server.actionLog().stream().anyMatch(l -> l.contains("POST_ACTIVITY") && l.contains("\"ID\":" + aid)));
	}

	@Test
	public void secondIntentOpensItsPageOverTheRunningOne() {
		login();
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.newIntent("ANZHI_PUSH", "PUSH_INFO", "{\"content_type\":4,\"notice\":\"<p>Hello</p>\",\"web_title\":\"Maintenance\"}",
				"PUSH_PID", 8, "EXTRA_NOTI_ID", 4);
		PluginTestSupport.awaitWebView(t.awaitPage(LoadUrlWebPage.class));
		t.awaitText("Maintenance");
		t.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.awaitPage(UserCenterPage.class);
	}
}
