package com.priravan.usercenter.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.priravan.sdk.middle.manage.DaemonService;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.GameUpdatePage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.ProgressBarView;

/** What the app jobs' tests make and read: a small APK (aapt, the build's own tool), the device state, the download button. */
final class AppsSupport {
	private AppsSupport() {
	}

	/** A small installable APK of this package and version, carrying a payload of this many bytes. */
	static byte[] apk(String packageName, int versionCode, String versionName, int payload) throws Exception {
		File dir = Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
				+ versionName + "\"><application android:label=\"" + packageName + "\"/></manifest>")
				.getBytes(StandardCharsets.UTF_8));
		File assets = new File(dir, "assets");
		assets.mkdirs();
		byte[] data = new byte[payload];
		new java.util.Random(versionCode).nextBytes(data);
		Files.write(new File(assets, "data.bin").toPath(), data);
		File apk = new File(dir, "out.apk");
		Process p = new ProcessBuilder("aapt", "package", "-f", "-0", "bin", "-M", manifest.getPath(), "-A", assets.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).redirectErrorStream(true)
				.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		if (p.waitFor() != 0) {
			throw new AssertionError("aapt: " + out);
		}
		return Files.readAllBytes(apk.toPath());
	}

	/** The device is on Wi-Fi (or mobile data), with its storage mounted and room for downloads. */
	static void device(Context context, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(context.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/**
	 * Android runs the plug-in's starts of the SDK's DaemonService, up to its download request, which the
	 * service hands to the plug-in to run the transfer; returns that request.
	 */
	static Intent serveDownload(PluginTestSupport t) {
		while (true) {
			Intent service = daemonService(t.game);
			Robolectric.buildService(DaemonService.class, service).create().startCommand(0, 1);
			if ("DOWNLOAD".equals(service.getStringExtra("EXTRA_OPT"))) {
				return service;
			}
		}
	}

	/** The device's network changes (Wi-Fi, mobile data, or none when null) and Android tells the SDK's receiver. */
	static void network(Context context, Boolean wifi) {
		if (wifi == null) {
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		} else {
			device(context, wifi);
		}
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitReceiver();
	}

	/**
	 * A package of this name was installed or removed: Android tells each receiver the manifest declares for it
	 * (sent to each by name, as Robolectric's broadcast does not match a filter's data scheme).
	 */
	static void packageBroadcast(Context context, String action, String packageName) {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			context.sendBroadcast(new Intent(intent).setClassName(context, receiver.activityInfo.name));
		}
		awaitReceiver();
	}

	/** The SDK's receiver has handled the broadcasts sent (on its ReceiveThread, which reads the device's state). */
	private static void awaitReceiver() {
		PluginTestSupport.idle();
		PluginTestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().endsWith("AnzhiReceiver$ReceiveThread")));
	}

	/** The SDK's check finds the game's update: the plug-in opens its page in AgencyActivity. */
	static GameUpdatePage openGameUpdate(PluginTestSupport t) {
		org.junit.Assert.assertTrue(t.proxy().checkUpdate(t.game, true));
		t.controller.newIntent(PluginTestSupport.awaitStarted("UPDATE_GAME_ACTIVITY"));
		PluginTestSupport.idle();
		return t.awaitPage(GameUpdatePage.class);
	}

	/** The download button (a ProgressBarView) of the current page. */
	static ProgressBarView downloadButton(PluginTestSupport t) {
		return PluginTestSupport.find(t.page().getRootView(), ProgressBarView.class);
	}

	/** Waits for the next start of the SDK's DaemonService (the download request the plug-in sends). */
	static Intent daemonService(Context context) {
		Intent[] found = new Intent[1];
		PluginTestSupport.await(() -> {
			for (Intent intent; (intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null;) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(".DaemonService")) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the next Activity started with this action (the install step starts the package installer). */
	static Intent nextActivity(Context context, String action) {
		Intent[] found = new Intent[1];
		PluginTestSupport.await(() -> {
			for (Intent intent; (intent = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity()) != null;) {
				if (action.equals(intent.getAction())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Waits until the plug-in's task pools are idle: a pause or delete has been carried out (the download
	 * manager refuses the next step on an app while one runs, as a user's second tap would come later).
	 */
	static void settle() {
		PluginTestSupport.await(() -> {
			try {
				return (Integer) org.robolectric.util.ReflectionHelpers.getStaticField(Class.forName("unnamed.TaskRegistry"),
						"workerCount") == 0;
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The text a ProgressBarView (download button) shows: its label, else its percentage. */
	static String label(View view) {
		try {
			Field field = view.getClass().getDeclaredField("centerText");
			field.setAccessible(true);
			String text = (String) field.get(view);
			return text != null ? text : (int) (((ProgressBarView) view).getProgress() * 100) + "%";
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Where the plug-in keeps downloaded APKs (DownloadPaths). */
	static File downloadDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(), "Download/" + context.getPackageName());
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** A 1x1 PNG. */
	static byte[] png() {
		return java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	}
}
