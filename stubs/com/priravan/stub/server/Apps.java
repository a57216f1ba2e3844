package com.priravan.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.priravan.stub.server.Call.check;

/**
 * Apps, updates, downloads, ads and push of the stand-in user-centre server (see UserCentreServer).
 * Apps (details, screenshots, APK), the game's update and patch, the plug-in's update, the exit-page
 * ad and push messages are what tests or the example register through the server's hooks; the files
 * are served by GET with byte ranges (206, Content-Range), as the plug-in's download threads resume.
 * The push client's own paths (/pcdn/config.json, /push, /skey) are answered here too. Reports the
 * plug-in posts (download states, plug-in check states, ext info, market analysis) are kept for
 * tests to read.
 */
final class Apps {
	/** Answer code of an app or update that does not exist (DownloadManager2: 204/410 = withdrawn). */
	static final int NONE = 204;
	static final int GONE = 410;
	static final String CONFIG_PATH = "/pcdn/config.json";
	static final String PUSH_PATH = "/push";
	static final String SKEY_PATH = "/skey";
	/** Keys every BaseRequest2 sends; left out of the kept reports. */
	private static final List<String> COMMON = Arrays.asList("KEY", "ED", "SID", "AC", "APPKEY", "TIME_STAMP", "VR");

	static final class App {
		final long id;
		final String packageName;
		final String name;
		final int versionCode;
		final String versionName;
		final String description;
		final String url;
		final long size;
		final String md5;
		final String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		final List<String> screenshots = new ArrayList<String>();
		boolean withdrawn;

		App(long id, String packageName, String name, int versionCode, String versionName, String description,
				String url, byte[] apk) throws Exception {
			this.id = id;
			this.packageName = packageName;
			this.name = name;
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.description = description;
			this.url = url;
			this.size = apk.length;
			this.md5 = md5(apk);
		}
	}

	/** An update of the game (SDK_CHECK_UPDATE), or of the plug-in (SDK_PLUGIN_UPDATE). */
	static final class Update {
		final String name;
		final int versionCode;
		final String versionName;
		final String description;
		final boolean force;
		final String url;
		final long size;
		final String md5;
		final long time = System.currentTimeMillis();
		/** The game update's app id (DATA[12]): the plug-in keys its download on it; its icon (DATA[11]). */
		long id;
		String icon = "";
		String patchUrl;
		long patchSize;
		String patchBase;

		Update(String name, int versionCode, String versionName, String description, boolean force, String url,
				byte[] apk) throws Exception {
			this.name = name;
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.description = description;
			this.force = force;
			this.url = url;
			this.size = apk.length;
			this.md5 = md5(apk);
		}
	}

	private final UserCentreServer server;
	final Map<Long, App> apps = new LinkedHashMap<Long, App>();
	final Map<Integer, List<Long>> lists = new HashMap<Integer, List<Long>>();
	final Map<String, Update> gameUpdates = new HashMap<String, Update>();
	Update pluginUpdate;
	private KeyPair pluginKey;
	/** The exit-page ad: the row AdRequest reads (kind 1 banner, kind 2 four apps). */
	JSONArray exitAd;
	final Map<String, List<JSONObject>> reports = new TreeMap<String, List<JSONObject>>();
	/** Push messages by pid: {pid, update_time, item}. */
	final Map<Integer, JSONObject> pushes = new LinkedHashMap<Integer, JSONObject>();
	final List<Integer> pushShows = new ArrayList<Integer>();
	final List<String> ranges = new ArrayList<String>();
	private long pushChanged = System.currentTimeMillis() / 1000 * 1000;
	private int nextPid = 1;
	private int nextSn = 1;
	private long nextId = 1;
	/** The game update's icon: a plain 1x1 PNG. */
	private static final byte[] ICON = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/** Bytes per second of a file download; 0 is unlimited. */
	int downloadRate;
	/** True: a file download waits, unanswered, until it is false again. */
	boolean downloadsHeld;

	Apps(UserCentreServer server) {
		this.server = server;
	}

	void register(Map<String, UserCentreServer.Api> keys) {
		keys.put("SOFT_DETAIL_PKGNAME", call -> detail(app(call)));
		keys.put("SOFT_DETAIL", call -> detail(app(call)));
		keys.put("GET_APP_INFO", call -> detail(app(call)));
		keys.put("REQ_NO_FLOW_LIST", this::appList);
		keys.put("REQ_DOWNLOAD", this::download);
		keys.put("REQ_MULTIPART_URL", this::targetMd5);
		keys.put("SDK_CHECK_UPDATE", this::gameUpdate);
		keys.put("SDK_PLUGIN_UPDATE", this::pluginUpdate);
		keys.put("UCSDK_AD", this::ad);
		for (String key : new String[] {"POST_DOWNLOAD_STATE", "SUBMIT_PLUGIN_CHECK_STATE", "KEY_UCEXT_INFO",
				"POST_HOOK_MARKET_ANALYSIS"}) {
			keys.put(key, this::report);
		}
	}

	// ---- hooks' state ----

	void addGameUpdate(String packageName, Update u) {
		u.id = nextId++;
		u.icon = server.keep(ICON, ".png");
		gameUpdates.put(packageName, u);
	}

	long addApp(String packageName, String name, int versionCode, String versionName, String description, byte[] apk,
			byte[]... screenshots) throws Exception {
		App a = new App(nextId++, packageName, name, versionCode, versionName, description, server.keep(apk, ".apk"), apk);
		for (byte[] shot : screenshots) {
			a.screenshots.add(server.keep(shot, ".png"));
		}
		apps.put(a.id, a);
		return a.id;
	}

	/** The exit page's banner: flags bit 0 set opens url in the plug-in's web page; type 2 activity, 4 H5 game. */
	void setExitBanner(String title, String url, int type, int flags, byte[] image) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		JSONArray detail = new JSONArray().put(server.keep(image, ".png")).put(flags).put(url).put(type).put(0).put(0)
				.put(0).put("");
		exitAd = new JSONArray().put(1).put(now).put(detail.toString()).put(now + 30 * 86400L).put(now + 30 * 86400L)
				.put(title).put(0).put(0).put(0);
	}

	/**
	 * The exit page's four recommended apps (registered apps): package, name, icon, id, md5, APK size, version code
	 * (AdRequest's DownloadRecord: OutGameAdPage downloads the app with that size and version).
	 */
	void setExitApps(long... appIds) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		JSONArray detail = new JSONArray();
		for (int i = 0; i < appIds.length; i++) {
			App a = apps.get(appIds[i]);
			detail.put(new JSONArray().put(a.packageName).put(a.name).put(icon(a)).put(a.id).put(a.md5)
					.put(String.valueOf(a.size)).put(a.versionCode).toString());
		}
		exitAd = new JSONArray().put(2).put(now).put(detail.toString()).put(now + 30 * 86400L).put(now + 30 * 86400L)
				.put("").put(0).put(0).put(0);
	}

	/** Signs the plug-in update as the update server does: RSA with its private key, in 117-byte blocks. */
	String sign(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pluginKey().getPrivate());
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int at = 0; at < data.length; at += 117) {
			out.write(cipher.doFinal(data, at, Math.min(117, data.length - at)));
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	KeyPair pluginKey() throws Exception {
		if (pluginKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			pluginKey = generator.generateKeyPair();
		}
		return pluginKey;
	}

	int queuePush(String packageName, JSONObject item) throws Exception {
		JSONObject shown = new JSONObject(item.toString());
		if (!shown.has("game_filter")) {
			shown.put("game_filter", new JSONArray().put(new JSONObject().put("pkg", packageName).put("filter", 0)));
		}
		int pid = nextPid++;
		pushChanged = Math.max(System.currentTimeMillis() / 1000 * 1000, pushChanged + 1000);
		pushes.put(pid, new JSONObject().put("pid", pid).put("update_time", pushChanged / 1000).put("item", shown));
		return pid;
	}

	// ---- apps ----

	/** The app the call names by ID, else by PACKAGE_NAME; 204 unknown, 410 withdrawn. */
	private App app(Call call) {
		App found = apps.get(call.params.optLong("ID"));
		for (App a : apps.values()) {
			if (found == null && a.packageName.equals(call.str("PACKAGE_NAME"))) {
				found = a;
			}
		}
		check(found != null, NONE, "软件不存在");
		check(!found.withdrawn, GONE, "软件已下架");
		return found;
	}

	/** SoftPkgDetailRequest / SoftDetailRequest's fields (GET_APP_INFO hands the same text to the web page). */
	private JSONObject detail(App a) throws Exception {
		return new JSONObject().put("ID", a.id).put("SOFT_NAME", a.name).put("SOFT_PACKAGENAME", a.packageName)
				.put("SOFT_STAR", 0).put("SOFT_SIZE", a.size).put("SOFT_RUN_SYSTEM", "").put("SOFT_RUN_LANGUAGE", "中文")
				.put("SOFT_PROMULGATE_TIME", a.date).put("SOFT_DESCRIBE", a.description).put("ICON", icon(a))
				.put("DOWNLOAD_URL", a.url).put("SOFT_SCREENSHOT_WIFI_URL", new JSONArray(a.screenshots))
				.put("SOFT_SCREENSHOT_THUMBNAIL_URL", new JSONArray(a.screenshots)).put("SOFT_VERSION", a.versionName)
				.put("SOFT_VERSION_CODE", a.versionCode);
	}

	/** An app's icon is its first screenshot ("" when it has none), as on the exit page. */
	private static String icon(App a) {
		return a.screenshots.isEmpty() ? "" : a.screenshots.get(0);
	}

	/** The apps of the list ACTIVITY_ID (hook addToList), page LIST_INDEX_START/SIZE; the web page reads DATA. */
	private JSONObject appList(Call call) throws Exception {
		JSONArray data = new JSONArray();
		List<Long> ids = lists.getOrDefault(call.num("ACTIVITY_ID"), new ArrayList<Long>());
		int start = call.params.optInt("LIST_INDEX_START");
		int size = call.params.optInt("LIST_INDEX_SIZE", ids.size());
		for (int i = start; i < ids.size() && data.length() < size; i++) {
			if (!apps.get(ids.get(i)).withdrawn) {
				data.put(detail(apps.get(ids.get(i))));
			}
		}
		return new JSONObject().put("DATA", data).put("TOTAL", ids.size());
	}

	/** DownloadRequest: APP_INFO [id, name, icon, version name, -, version code, signature], INTEGRATE_URL, TOTAL_SIZE. */
	private JSONObject download(Call call) throws Exception {
		App a = app(call);
		return new JSONObject().put("APP_INFO", new JSONArray().put(a.id).put(a.name).put(icon(a)).put(a.versionName).put("")
				.put(a.versionCode).put("")).put("INTEGRATE_URL", a.url).put("TOTAL_SIZE", a.size);
	}

	/** MultipartUrlRequest: TARGET_MD5 of the file at INTEGERATE_URL, else of the app's APK. */
	private JSONObject targetMd5(Call call) throws Exception {
		String url = call.str("INTEGERATE_URL");
		byte[] file = url.isEmpty() ? null : server.files.get(URI.create(url).getPath());
		return new JSONObject().put("TARGET_MD5", file != null ? md5(file) : app(call).md5);
	}

	// ---- updates ----

	/**
	 * UpdateCheckRequest's DATA row: 0 name, 1 version code, 2 version name, 3 APK URL, 4 patch offered,
	 * 5 patch URL, 6 patch size, 7 APK size, 8 description, 9 APK MD5, 10 forced, 11 icon, 12 app id.
	 * The patch is offered to the APK it was made from (APP_MD5), or to any when no base was given.
	 */
	private JSONObject gameUpdate(Call call) throws Exception {
		Update u = gameUpdates.get(call.str("PACKAGE_NAME"));
		check(u != null && u.versionCode > call.num("APP_VERSIONCODE"), NONE, "已是最新版本");
		boolean patch = u.patchUrl != null && (u.patchBase == null || u.patchBase.equalsIgnoreCase(call.str("APP_MD5")));
		JSONArray row = new JSONArray().put(u.name).put(u.versionCode).put(u.versionName).put(u.url).put(patch ? 1 : 0)
				.put(patch ? u.patchUrl : "").put(patch ? u.patchSize : 0).put(u.size).put(u.description).put(u.md5)
				.put(u.force ? 1 : 0).put(u.icon).put(u.id);
		return new JSONObject().put("DATA", row.toString());
	}

	/**
	 * PluginUpdateRequest's DATA: the signed row 0 URL, 1 version code, 2 version name, 3 auto download, 4 release
	 * note, 5 size, 6 timestamp, 7 MD5, 8 silent install, 9 -, 10 release time.
	 */
	private JSONObject pluginUpdate(Call call) throws Exception {
		Update u = pluginUpdate;
		check(u != null && u.versionCode > call.num("SDK_PLUGIN_VERSION"), NONE, "已是最新版本");
		JSONArray row = new JSONArray().put(u.url).put(u.versionCode).put(u.versionName).put(u.force ? 1 : 0)
				.put(u.description).put(u.size).put(u.time).put(u.md5).put(0).put("").put(u.time / 1000);
		return new JSONObject().put("DATA", sign(row.toString()));
	}

	// ---- ads, reports ----

	/** AdRequest reads the first text of DATA as the ad row. */
	private JSONObject ad(Call call) throws Exception {
		check(exitAd != null, NONE, "没有广告");
		return new JSONObject().put("DATA", new JSONArray().put(exitAd.toString()).toString());
	}

	private JSONObject report(Call call) throws Exception {
		JSONObject kept = new JSONObject();
		for (java.util.Iterator<String> names = call.params.keys(); names.hasNext();) {
			String name = names.next();
			if (!COMMON.contains(name)) {
				kept.put(name, call.params.get(name));
			}
		}
		reports.computeIfAbsent(call.params.optString("KEY"), k -> new ArrayList<JSONObject>()).add(kept);
		return new JSONObject();
	}

	// ---- push client (PushManager, PushHttpClient) ----

	static boolean isPush(String path) {
		return CONFIG_PATH.equals(path) || PUSH_PATH.equals(path) || SKEY_PATH.equals(path);
	}

	/**
	 * /pcdn/config.json: {version, data [{pid, update_time}], config {expire, rand_min, rand_max}}, with ETag and
	 * Last-Modified (304 when the client's copy is current). /push?pid=a,b: the pushes asked for; act=have_read and
	 * act=show_push report a read or a show of pid. /skey?act=add: a new device serial {sn}.
	 */
	void push(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String body;
		synchronized (server) {
			try {
				if (SKEY_PATH.equals(path)) {
					body = new JSONObject().put("sn", "sn" + (nextSn++)).toString();
				} else if (CONFIG_PATH.equals(path)) {
					String etag = "\"" + pushChanged + "\"";
					String modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(pushChanged).atZone(ZoneOffset.UTC));
					exchange.getResponseHeaders().set("ETag", etag);
					exchange.getResponseHeaders().set("Last-Modified", modified);
					JSONArray data = new JSONArray();
					for (JSONObject p : pushes.values()) {
						data.put(new JSONObject().put("pid", p.getInt("pid")).put("update_time", p.getLong("update_time")));
					}
					body = new JSONObject().put("version", String.valueOf(pushChanged)).put("data", data.toString())
							.put("config", new JSONObject().put("expire", 60).put("rand_min", 1).put("rand_max", 2)).toString();
					if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))
							|| modified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
						status = 304;
					}
				} else if ("have_read".equals(q.get("act")) || "show_push".equals(q.get("act"))) {
					if ("show_push".equals(q.get("act"))) {
						pushShows.add(Integer.parseInt(q.get("pid")));
					}
					body = new JSONObject().put("code", UserCentreServer.OK).toString();
				} else {
					body = payloads(q.getOrDefault("pid", "")).toString();
				}
			} catch (Exception e) {
				status = 400;
				body = "";
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, status == 304 || out.length == 0 ? -1 : out.length);
		if (status != 304 && out.length > 0) {
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	/** Each pid asked for: is_data false when it is gone; else shown from now for 30 days, all day. */
	private JSONArray payloads(String pids) throws Exception {
		JSONArray answer = new JSONArray();
		long now = System.currentTimeMillis() / 1000;
		for (String pid : pids.split(",")) {
			JSONObject p = pid.trim().isEmpty() ? null : pushes.get(Integer.parseInt(pid.trim()));
			if (p == null) {
				answer.put(new JSONObject().put("pid", pid.trim().isEmpty() ? 0 : Integer.parseInt(pid.trim())).put("is_data", false));
			} else {
				answer.put(new JSONObject().put("pid", p.getInt("pid")).put("is_data", true).put("is_repeat", 0)
						.put("start_time", now - 60).put("end_time", now + 30 * 86400L)
						.put("show_time", new JSONObject().put("start", 0).put("end", 86400)).put("item", p.get("item")));
			}
		}
		return answer;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					q.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					q.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return q;
	}

	// ---- files ----

	/**
	 * A kept file: 200 whole, or 206 with Content-Range for "Range: bytes=from-to" (to inclusive, clamped to the
	 * end; "from-" to the end; "-n" the last n bytes); 416 for a range that starts past the end; 404 unknown.
	 * Written at downloadRate bytes a second when one is set; none while downloadsHeld.
	 */
	void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] file;
		int rate;
		synchronized (server) {
			while (downloadsHeld) {
				try {
					server.wait();
				} catch (InterruptedException e) {
					throw new java.io.InterruptedIOException();
				}
			}
			file = server.files.get(path);
			rate = downloadRate;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int from = 0;
		int to = file.length - 1;
		int status = 200;
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ends = range.substring(6).trim().split("-", -1);
			if (ends[0].isEmpty()) {
				from = Math.max(0, file.length - Integer.parseInt(ends[1].trim()));
			} else {
				from = Integer.parseInt(ends[0].trim());
				to = ends[1].trim().isEmpty() ? to : (int) Math.min(to, Long.parseLong(ends[1].trim()));
			}
			if (from >= file.length || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
			synchronized (server) {
				ranges.add(path + " " + from + "-" + to);
			}
		}
		exchange.sendResponseHeaders(status, to - from + 1);
		OutputStream os = exchange.getResponseBody();
		try {
			int chunk = rate > 0 ? Math.max(1, rate / 10) : to - from + 1;
			for (int at = from; at <= to; at += chunk) {
				os.write(file, at, Math.min(chunk, to - at + 1));
				if (rate > 0) {
					os.flush();
					Thread.sleep(100);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			exchange.close();
		}
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
