package com.priravan.usercenter.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.GameUpdatePage;
import com.priravan.usercenter.sdk.activity.PluginUpdatePage;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * The game's update (checkUpdate -> UPDATE_GAME_ACTIVITY -> GameUpdatePage, download, install) and the
 * plug-in's update (PLUGIN_UPDATE_ACTIVITY -> PluginUpdatePage, updatePlugin, pauseUpdatePlugin).
 */
public class UpdateTest extends PluginTest {
	private String game;

	@Before
	public void setUp() throws Exception {
		game = t.game.getPackageName();
		AppsSupport.device(t.game, true);
		// the plug-in is running (the SDK calls it after its first page)
		t.start("ANZHI_UCENTER");
		PluginTestSupport.await(() -> t.page() != null);
	}

	@Test
	public void gameUpdateDownloadsAndInstalls() throws Exception {
		byte[] apk = AppsSupport.apk(game, 2, "2.0", 150000);
		t.server.setGameUpdate(game, "我的游戏", 2, "2.0", apk, "修复了一些问题", false);
		AppsSupport.openGameUpdate(t);
		assertTrue(t.texts().toString(), t.texts().containsAll(java.util.Arrays.asList("[我的游戏]-发新版啦", "2.0", "更新说明：修复了一些问题")));
		assertEquals("立即更新", AppsSupport.label(AppsSupport.downloadButton(t)));

		PluginTestSupport.tap(AppsSupport.downloadButton(t));
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> "安装".equals(AppsSupport.label(AppsSupport.downloadButton(t))));
		Intent install = AppsSupport.nextActivity(t.game, Intent.ACTION_VIEW);
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noNewerVersionOpensNothing() throws Exception {
		assertFalse(t.proxy().checkUpdate(t.game, true));
		// an update for an older or the same version is not offered either
		t.server.setGameUpdate(game, "我的游戏", 0, "1.0", AppsSupport.apk(game, 0, "1.0", 10), "", false);
		assertFalse(t.proxy().checkUpdate(t.game, true));
		assertNull(shadowOf(t.game.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateCannotBeSkipped() throws Exception {
		t.server.setGameUpdate(game, "我的游戏", 2, "2.0", AppsSupport.apk(game, 2, "2.0", 10), "必须更新", true);
		GameUpdatePage page = AppsSupport.openGameUpdate(t);
		page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.awaitToast("再按一次退出该游戏");
		assertTrue(t.page() instanceof GameUpdatePage);
		// a second back within 3 s leaves the game: the SDK is told (4, exit)
		page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.results.await(4);
	}

	@Test
	public void pluginUpdateInstallsTheCheckedPackage() throws Exception {
		byte[] plugin = AppsSupport.apk("com.priravan.usercenter.plugin", 9000, "9.0", 100000);
		String url = t.server.setPluginUpdate(9000, "9.0", plugin, "新版用户中心", true);
		UpdateInfo info = new UpdateInfo();
		info.setUrl(url);
		info.setVersionCode(9000);
		info.setVersionName("9.0");
		info.setPackageName("com.priravan.usercenter.plugin");
		info.setMd5(AppsSupport.md5(plugin));
		info.setFileSize(plugin.length);
		info.setSize(plugin.length);
		info.setAutoDownload(true);
		Intent intent = PluginTestSupport.intent("PLUGIN_UPDATE_ACTIVITY");
		intent.putExtra("EXTRA_INFO", info);
		t.controller.newIntent(intent);
		PluginTestSupport.idle();
		t.awaitPage(PluginUpdatePage.class);
		assertEquals("立即更新", AppsSupport.label(AppsSupport.downloadButton(t)));

		PluginTestSupport.tap(AppsSupport.downloadButton(t));
		assertEquals(-9000, AppsSupport.serveDownload(t).getLongExtra("EXTRA_DOWNLOAD_APP_ID", 0));
		t.awaitToast("用户中心更新完毕");
		File installed = new File(t.game.getDir("plugin", 0), "com.priravan.usercenter.plugin.apk");
		assertArrayEquals(plugin, Files.readAllBytes(installed.toPath()));
		// and the server is told how the update went
		PluginTestSupport.await(() -> !t.server.reports("SUBMIT_PLUGIN_CHECK_STATE").isEmpty());
		org.json.JSONObject report = t.server.reports("SUBMIT_PLUGIN_CHECK_STATE").get(0);
		assertEquals(9000, report.optInt("NEW_PLUGIN_VER"));
		assertEquals(AppsSupport.md5(plugin), report.optString("NEW_PLUGIN_MD5"));
	}
}
