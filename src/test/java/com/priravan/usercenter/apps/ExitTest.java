package com.priravan.usercenter.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.OutGameAdPage;

import org.junit.Before;
import org.junit.Test;

import unnamed.AdvertiseDao;

/** The game's exit (outGame -> EXITGAME_ACTIVITY -> OutGameAdPage with the exit ad; the game told). */
public class ExitTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		AppsSupport.device(t.game, true);
	}

	/** Logs in (the plug-in fetches the exit ad then) and asks to leave the game. */
	private OutGameAdPage exit() throws Exception {
		t.server.addAccount("exituser", "secret1");
		t.login("exituser", "secret1");
		PluginTestSupport.await(() -> AdvertiseDao.getInstance(t.game).findByKey((String) null) != null);
		t.proxy().outGame(t.game);
		t.awaitToast("再按一次退出游戏");
		t.start(PluginTestSupport.awaitStarted("EXITGAME_ACTIVITY"));
		return t.awaitPage(OutGameAdPage.class);
	}

	@Test
	public void exitButtonLeavesTheGame() throws Exception {
		t.server.setExitBanner("夏日活动", t.server.url() + "/files/summer.html", 2, 0, AppsSupport.png());
		exit();
		assertEquals(View.VISIBLE, t.view("azplg_azuc_out_ad_iv_banner").getVisibility());
		t.click("azplg_azuc_out_ad_btn_out_game");
		t.results.await(4);
	}

	@Test
	public void bannerOpensTheActivityAndTheGameGoesOn() throws Exception {
		String url = t.server.url() + "/files/summer.html";
		t.server.setExitBanner("夏日活动", url, 2, 0, AppsSupport.png());
		exit();
		t.click("azplg_azuc_out_ad_iv_banner");
		ActionWebViewPage page = t.awaitPage(ActionWebViewPage.class);
		assertEquals(url, page.getIntent().getStringExtra("EXTRA_URL"));
		t.results.await(5);
	}

	@Test
	public void recommendedAppsAreShownAndDownloaded() throws Exception {
		long[] ids = new long[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = t.server.registerApp("com.example.rec" + i, "推荐" + i, 1, "1.0", "", AppsSupport.apk("com.example.rec" + i, 1, "1.0", 100),
					AppsSupport.png());
		}
		t.server.setExitApps(ids);
		exit();
		assertTrue(t.texts().toString(), t.texts().containsAll(java.util.Arrays.asList("推荐0", "推荐1", "推荐2", "推荐3")));
		t.click("azplg_azuc_out_ad_ll_ad_3");
		Intent service = AppsSupport.daemonService(t.game);
		assertEquals(ids[2], service.getLongExtra("EXTRA_DOWNLOAD_APP_ID", 0));
	}

	@Test
	public void backAgainRightAwayLeavesTheGame() throws Exception {
		t.server.setExitBanner("夏日活动", t.server.url() + "/files/summer.html", 2, 0, AppsSupport.png());
		t.server.addAccount("exituser", "secret1");
		t.login("exituser", "secret1");
		// the game asks twice in a row: one exit page
		t.proxy().outGame(t.game);
		t.proxy().outGame(t.game);
		Intent page = PluginTestSupport.awaitStarted("EXITGAME_ACTIVITY");
		for (Intent next; (next = org.robolectric.Shadows.shadowOf(t.game.getApplication()).getNextStartedActivity()) != null;) {
			assertNotEquals("EXITGAME_ACTIVITY", next.getStringExtra("EXTRA_SWITCH_ACTIVITY"));
		}
		t.start(page);
		t.awaitPage(OutGameAdPage.class);
		// back again within the 3 s of the hint: the game is told to exit
		t.controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PluginTestSupport.idle();
		t.results.await(4);
	}
}
