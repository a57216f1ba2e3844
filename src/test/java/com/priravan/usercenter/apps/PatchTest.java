package com.priravan.usercenter.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.priravan.market.util.BSDiff;
import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.GameUpdatePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The game's update by patch: the native patch library (the build's stand-in libbspatch_az.so) in the
 * app's lib dir, the server offering a BSDIFF40 patch (made by Debian's bsdiff) to the installed APK.
 */
public class PatchTest extends PluginTest {
	private String game;
	private byte[] installed;
	private byte[] update;
	/** BSDIFF40, made by bsdiff from installed to update. */
	private byte[] patch;
	private String apkUrl;

	@Before
	public void setUp() throws Exception {
		game = t.game.getPackageName();
		AppsSupport.device(t.game, true);
		ApplicationInfo app = t.game.getPackageManager().getApplicationInfo(game, 0);
		File lib = new File(app.dataDir, "lib");
		lib.mkdirs();
		Files.copy(new File(System.getProperty("bspatch.lib")).toPath(), new File(lib, "libbspatch_az.so").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// BSDiff loads the library once per process: drop what an earlier test made
		ReflectionHelpers.setStaticField(BSDiff.class, "instance", null);
		// the installed game (Robolectric's APK of the app) and its next version: the same with one more asset
		installed = Files.readAllBytes(new File(app.publicSourceDir).toPath());
		File dir = Files.createTempDirectory("patch").toFile();
		Files.write(new File(dir, "old.apk").toPath(), installed);
		Files.write(new File(dir, "new.apk").toPath(), installed);
		new File(dir, "assets").mkdirs();
		byte[] asset = new byte[5000];
		new java.util.Random(2).nextBytes(asset);
		Files.write(new File(dir, "assets/update.bin").toPath(), asset);
		run(dir, "aapt", "add", "-0", "bin", "new.apk", "assets/update.bin");
		update = Files.readAllBytes(new File(dir, "new.apk").toPath());
		run(dir, "bsdiff", "old.apk", "new.apk", "update.patch");
		patch = Files.readAllBytes(new File(dir, "update.patch").toPath());
		apkUrl = t.server.setGameUpdate(game, "我的游戏", 2, "2.0", update, "新增关卡", false);
		t.start("ANZHI_UCENTER");
		PluginTestSupport.await(() -> t.page() != null);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(BSDiff.class, "instance", null);
	}

	private static void run(File dir, String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new AssertionError(command[0] + ": " + out);
		}
	}

	/** checkUpdate finds the update, GameUpdatePage offers the patch; its button is tapped and the download run. */
	private void downloadPatch() {
		AppsSupport.openGameUpdate(t);
		t.awaitText("省流量");
		PluginTestSupport.tap(AppsSupport.downloadButton(t));
		AppsSupport.serveDownload(t);
	}

	private byte[] awaitInstall() throws Exception {
		PluginTestSupport.await(() -> "安装".equals(AppsSupport.label(AppsSupport.downloadButton(t))));
		Intent install = AppsSupport.nextActivity(t.game, Intent.ACTION_VIEW);
		return Files.readAllBytes(new File(install.getData().getPath()).toPath());
	}

	@Test
	public void gamePatchBuildsTheNewApk() throws Exception {
		assertTrue(patch.length < update.length / 10);
		String url = t.server.setGamePatch(game, AppsSupport.md5(installed), patch);
		downloadPatch();
		assertArrayEquals(update, awaitInstall());
		// only the patch was fetched
		String path = url.substring(t.server.url().length());
		for (String range : t.server.servedRanges()) {
			assertTrue(range, range.startsWith(path + " "));
		}
	}

	@Test
	public void corruptPatchOffersTheFullPackage() throws Exception {
		// bytes in the middle of its compressed blocks damaged (bzip2 checks each block)
		for (int i = patch.length / 2; i < patch.length / 2 + 16; i++) {
			patch[i] ^= 0x55;
		}
		t.server.setGamePatch(game, AppsSupport.md5(installed), patch);
		downloadPatch();
		t.awaitToast("文件合并失败，请重新下载");
		PluginTestSupport.await(() -> "重新下载".equals(AppsSupport.label(AppsSupport.downloadButton(t))));
		TextView info = t.dialogView("azplg_delta_update_fail_layout_tv_update_fail_info");
		assertTrue(info.getText().toString(), info.getText().toString().startsWith("抱歉，省流量更新失败，请重新下载完整更新包"));
		PluginTestSupport.tap(t.dialogView("azplg_delta_update_fail_layout_btn_update_game_continue"));
		AppsSupport.serveDownload(t);
		assertArrayEquals(update, awaitInstall());
		// the full package was fetched after the patch
		String path = apkUrl.substring(t.server.url().length());
		assertTrue(t.server.servedRanges().toString(), t.server.servedRanges().stream().anyMatch(r -> r.startsWith(path + " ")));
	}
}
