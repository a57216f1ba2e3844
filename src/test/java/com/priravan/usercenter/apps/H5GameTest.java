package com.priravan.usercenter.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.WebH5GameActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import unnamed.H5LaunchParams;
import unnamed.WebH5GameJsBridge;

/** The H5 game (startH5Game -> WebH5GameActivity) and what its script does through its bridge (AnzhiActivitys). */
public class H5GameTest extends PluginTest {
	private static final String PKG = "com.example.h5app";

	@Before
	public void setUp() throws Exception {
		AppsSupport.device(t.game, true);
	}

	/** The SDK side starts an H5 game while the plug-in is open. */
	private WebH5GameActivity play() {
		t.start("ANZHI_UCENTER");
		PluginTestSupport.await(() -> t.page() != null);
		H5LaunchParams game = new H5LaunchParams();
		game.url = t.server.addFile("game.html", "<html>小游戏</html>".getBytes());
		game.title = "小游戏";
		game.openType = 1;
		game.screenOrientation = 1;
		game.path = 100001;
		t.proxy().startH5Game(game);
		PluginTestSupport.idle();
		return t.awaitPage(WebH5GameActivity.class);
	}

	private WebH5GameJsBridge bridge() {
		WebView web = t.view("azplg_webview_layout_webView");
		return (WebH5GameJsBridge) shadowOf(web).getJavascriptInterface("AnzhiActivitys");
	}

	@Test
	public void gameLogsInThroughTheBridge() throws Exception {
		// opened as its shortcut, text link or push does: AgencyActivity with H5_WEB_GAME_PAGE
		t.start("H5_WEB_GAME_PAGE", "H5_URL", t.server.addFile("game.html", "<html>小游戏</html>".getBytes()),
				"H5_TITLE", "小游戏", "H5_SCREENORIENTATION", 1, "H5_FROMTYPE", 1, "H5_PATH", 100006);
		t.awaitPage(WebH5GameActivity.class);
		assertTrue(t.texts().toString(), t.texts().contains("小游戏"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, t.controller.get().getRequestedOrientation());
		WebView web = t.view("azplg_webview_layout_webView");

		t.server.addAccount("h5user", "secret1");
		bridge().login();
		PluginTestSupport.idle();
		t.submitLogin("h5user", "secret1");
		// the game's script hears loginComplete with the session (the login runs off the main thread;
		// the page's own resume call follows once the main thread runs again)
		long end = System.currentTimeMillis() + 15000;
		while (!String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loginComplete(")
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"sid\""));
		// the game page stays
		t.awaitPage(WebH5GameActivity.class);
		t.results.await(0);
	}

	@Test
	public void scriptDownloadsPausesAndDeletesAnApp() throws Exception {
		byte[] apk = AppsSupport.apk(PKG, 2, "2.0", 200000);
		long aid = t.server.registerApp(PKG, "H5 App", 2, "2.0", "", apk, AppsSupport.png());
		play();
		t.server.setDownloadRate(40000);
		bridge().downloadForActivity(7, aid, PKG, "2.0", 2, apk.length, 0);
		PluginTestSupport.idle();
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> bridge().getDownloadStateForActivity(aid) == 1 && !t.server.servedRanges().isEmpty());

		bridge().pauseDownloadForActivity(aid);
		PluginTestSupport.await(() -> bridge().getDownloadStateForActivity(aid) == 3);
		AppsSupport.settle();
		File part = new File(AppsSupport.downloadDir(t.game), aid + "_" + PKG + ".apk.go");
		assertTrue(part.exists());

		bridge().deleteDownloadForActivity(aid);
		PluginTestSupport.await(() -> bridge().getDownloadStateForActivity(aid) == -1 && !part.exists());
	}
}
