package com.priravan.usercenter.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AppDetailPage;
import com.priravan.usercenter.sdk.activity.ScreenShotPage;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The app detail page (AppDetailActivity): details and screenshots, download through DownloadManager2
 * and the DownloadTask the SDK's DaemonService asks for (startAnzhiService), pause and resume by byte
 * range and by the network broadcasts, install, and the package broadcasts.
 */
public class AppDetailTest extends PluginTest {
	private static final String PKG = "com.example.small";
	private byte[] apk;
	private long id;

	@Before
	public void setUp() throws Exception {
		apk = AppsSupport.apk(PKG, 3, "1.3", 200000);
		id = t.server.registerApp(PKG, "Small Game", 3, "1.3", "A small game.", apk, AppsSupport.png(), AppsSupport.png());
	}

	private View button() {
		return t.page().getRootView().findViewById(1);
	}

	private AppDetailPage open(boolean wifi) {
		AppsSupport.device(t.game, wifi);
		t.start("AppDetailActivity", "EXTRA_APP_ID", id, "EXTRA_APP_PACKAGENAME", PKG);
		AppDetailPage page = t.awaitPage(AppDetailPage.class);
		t.awaitText("A small game.");
		return page;
	}

	@Test
	public void detailsDownloadAndInstall() throws Exception {
		open(true);
		List<String> texts = t.texts();
		assertTrue(texts.toString(), texts.contains("Small Game") && texts.contains("版本：1.3") && texts.contains("语言：中文"));
		ViewGroup shots = (ViewGroup) ((ViewGroup) t.view("azplg_appdetail_info_relative_screen")).getChildAt(0);
		assertEquals(2, shots.getChildCount());
		assertEquals("下载", AppsSupport.label(button()));

		PluginTestSupport.tap(shots.getChildAt(1));
		t.awaitPage(ScreenShotPage.class);
		t.page().finishPage();
		PluginTestSupport.idle();
		t.awaitPage(AppDetailPage.class);

		PluginTestSupport.tap(button());
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> "安装".equals(AppsSupport.label(button())));
		Intent install = AppsSupport.nextActivity(t.game, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("/files/1.apk 0-" + (apk.length - 1), t.server.servedRanges().get(0));

		// the system installs it: the plug-in's receiver and the SDK's (through the plug-in) drop the finished download
		PackageInfo installed = t.game.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		shadowOf(t.game.getPackageManager()).installPackage(installed);
		AppsSupport.packageBroadcast(t.game, Intent.ACTION_PACKAGE_ADDED, PKG);
		PluginTestSupport.await(() -> "打开".equals(AppsSupport.label(button()))
				&& !t.server.reports("POST_DOWNLOAD_STATE").isEmpty());
		assertEquals("1", t.server.reports("POST_DOWNLOAD_STATE").get(0).optString("STATE"));

		// uninstalled again: the page offers the download again
		shadowOf(t.game.getPackageManager()).removePackage(PKG);
		AppsSupport.packageBroadcast(t.game, Intent.ACTION_PACKAGE_REMOVED, PKG);
		PluginTestSupport.await(() -> "下载".equals(AppsSupport.label(button())));
	}

	@Test
	public void installedElsewhereOffersOpen() throws Exception {
		open(true);
		File file = File.createTempFile("small", ".apk");
		Files.write(file.toPath(), apk);
		shadowOf(t.game.getPackageManager()).installPackage(t.game.getPackageManager().getPackageArchiveInfo(file.getPath(), 0));
		AppsSupport.packageBroadcast(t.game, Intent.ACTION_PACKAGE_ADDED, PKG);
		PluginTestSupport.await(() -> "打开".equals(AppsSupport.label(button())));
	}

	@Test
	public void pauseAndResumeByRange() throws Exception {
		open(true);
		t.server.setDownloadRate(40000);
		PluginTestSupport.tap(button());
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> AppsSupport.label(button()).matches("[1-9][0-9]?%"));

		// the user pauses: the transfer stops with part of the file on disk
		PluginTestSupport.tap(button());
		PluginTestSupport.await(() -> "继续".equals(AppsSupport.label(button())));
		AppsSupport.settle();
		File part = new File(AppsSupport.downloadDir(t.game), id + "_" + PKG + ".apk.go");
		long kept = part.length();
		assertEquals(1, t.server.servedRanges().size());

		// and resumes: the rest is asked for from where the transfer stopped
		PluginTestSupport.tap(button());
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> t.server.servedRanges().size() == 2);
		String resumed = t.server.servedRanges().get(1);
		long from = Long.parseLong(resumed.replaceAll(".* (\\d+)-.*", "$1"));
		assertTrue(resumed, from > 0 && from <= kept);

		// the network drops: the SDK's receiver pauses every download, and resumes them on Wi-Fi
		PluginTestSupport.await(() -> AppsSupport.label(button()).endsWith("%"));
		AppsSupport.network(t.game, null);
		PluginTestSupport.await(() -> "继续".equals(AppsSupport.label(button())));
		t.awaitToast("当前网络非WIFI情况，点击继续下载");
		AppsSupport.settle();
		AppsSupport.network(t.game, true);
		AppsSupport.serveDownload(t);
		// the game quits: its last task pauses the downloads too
		PluginTestSupport.await(() -> AppsSupport.label(button()).endsWith("%"));
		t.proxy().doLasttimeTask(t.game);
		PluginTestSupport.await(() -> "继续".equals(AppsSupport.label(button())));
		AppsSupport.settle();
		t.server.setDownloadRate(0);
		AppsSupport.network(t.game, null);
		AppsSupport.network(t.game, true);
		AppsSupport.serveDownload(t);
		PluginTestSupport.await(() -> "安装".equals(AppsSupport.label(button())));
		File file = new File(AppsSupport.nextActivity(t.game, Intent.ACTION_VIEW).getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void withdrawnAppOffersARetry() throws Exception {
		t.server.withdrawApp(id);
		AppsSupport.device(t.game, true);
		t.start("AppDetailActivity", "EXTRA_APP_ID", id, "EXTRA_APP_PACKAGENAME", PKG);
		t.awaitPage(AppDetailPage.class);
		t.awaitText("网络不给力，点击重试");
	}
}
