package com.priravan.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import unnamed.DesCipher;

/**
 * Stand-in (stubs/) for the user-centre server of the plug-in: an in-process HTTP
 * server on 127.0.0.1 that keeps its accounts, wallets, gifts, messages and apps in memory and
 * answers from them. Point the plug-in at it with unnamed.ContextUtils.DEV = true and
 * ContextUtils.DEV_HOST = url(); register the app with addApp(appKey, appSecret) first.
 * It speaks the plug-in's three wire forms:
 * - BaseRequest, ApiRequest2 (and their Msg/Pay kin): POST host + "/web/sdk/4/" + API name (a few
 *   go to host + "/" + name), body {serviceId, serviceType, header{appkey...}, device, data} with
 *   data = Base64(DESede/ECB/PKCS5(json, UTF-8 bytes of the app secret)), json {cSid, cPid,
 *   cLoginName, cAccount, ..., params{...}}; answer {code, msg, timestamp, data} with data
 *   encrypted the same way. code 200 is success, 51025 an expired session.
 * - BaseRequest2: POST host + "/ucsdk.php", gzip of {KEY, SID, APPKEY, ED, ...fields}; answer gzip
 *   of {CODE, MSG, TIMESTAMP, ...fields}; CODE 403 is an expired session.
 * - PhotoUploader: multipart POST host + "/uploadphoto" (reqJson and a picture), answer {code, msg}.
 * - The push client (PushHttpClient): host + "/pcdn/config.json", "/push", "/skey" (see Apps).
 * Pictures it took and the files tests register (APKs, patches, screenshots) are served back by GET
 * on the URL it answered, with byte ranges (206). The API tables apis and keys
 * list what exists (see notes/server.md). A card, a pay channel or an agreement is never taken as
 * paid unless a test's own call says so (addCard, confirmChannelPayment, confirmAgreement).
 */
public class UserCentreServer {

	public static final String API_PATH = "/web/sdk/4/";
	public static final String UAL_PATH = "/web/sdk/v4/";
	public static final String KEY_PATH = "/ucsdk.php";
	public static final String UPLOAD_PATH = "/uploadphoto";
	public static final String FILE_PATH = "/files/";
	public static final int OK = 200;
	public static final int SESSION_EXPIRED = 51025;
	public static final int FORBIDDEN = 403;

	/** One API: reads the call and answers its data (envelope form) or its fields (KEY form). */
	interface Api {
		JSONObject answer(Call call) throws Exception;
	}

	/** A refused call: its code and message go back to the plug-in. */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	final Map<String, Api> apis = new TreeMap<String, Api>();
	final Map<String, Api> keys = new TreeMap<String, Api>();
	final Map<String, String> secrets = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Accounts accounts = new Accounts(this);
	final Wallet wallet = new Wallet(this);
	final Centre centre = new Centre(this);
	final Apps apps = new Apps(this);
	private HttpServer http;
	private ExecutorService executor;
	private int nextFile = 1;

	public UserCentreServer() {
		accounts.register(apis);
		wallet.register(apis);
		centre.register(apis, keys);
		apps.register(keys);
		files.put(FILE_PATH + "agreement.html",
				"<html><body><h1>用户协议</h1><p>本协议由用户与本服务共同订立。</p></body></html>".getBytes(StandardCharsets.UTF_8));
	}

	public synchronized UserCentreServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "user-centre-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			executor.shutdownNow();
		}
	}

	/** Root of the server, without a trailing slash: the value for ContextUtils.DEV_HOST. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized void addApp(String appKey, String appSecret) {
		secrets.put(appKey, appSecret);
	}

	// ---- hooks for tests (each is the test's own call) ----

	/** The last SMS code "sent" to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return accounts.lastCode(phone);
	}

	/** The last code "mailed" to the address, or null. */
	public synchronized String lastEmailCode(String email) {
		return accounts.lastCode(email);
	}

	/** Creates an account as register by name would. */
	public synchronized void addAccount(String loginName, String password) {
		accounts.create(loginName, password, "", 0);
	}

	/** The game infos (role, server, ...) uploaded for this user by uploadgameinfo, oldest first. */
	public synchronized java.util.List<JSONObject> gameInfos(String loginName) {
		return new java.util.ArrayList<JSONObject>(accounts.find(loginName).games);
	}

	/** Creates an account as register by phone would: the phone is bound to it. */
	public synchronized void addAccount(String loginName, String password, String phone) {
		accounts.create(loginName, password, phone, 0);
	}

	/** Sets the account's pay password and switches it on, as setpaypwd does. */
	public synchronized void setPayPassword(String loginName, String payPassword) {
		Accounts.Account a = accounts.find(loginName);
		a.payPwd = payPassword;
		a.payPwdOn = true;
	}

	/**
	 * Completes a third-party sign-in for the app as the sign-in web page would (the outside QQ or
	 * Weibo service is not rebuilt): the message its script hands to OpenLoginPage's authlogin.
	 */
	public synchronized String openLogin(String appKey, String platform, String openId) {
		try {
			return accounts.openLogin(platform, openId, secrets.get(appKey)).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The account's profile as queryuserinfo answers it (with realNameAuth), or null when there is none. */
	public synchronized JSONObject profile(String loginName) {
		Accounts.Account a = accounts.find(loginName);
		try {
			return a == null ? null : accounts.answerProfile(a).put("realNameAuth", a.realNameAuth);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Expires every session of the account: its next call is answered 51025 (403 in KEY form). */
	public synchronized void expireSessions(String loginName) {
		accounts.expire(accounts.find(loginName));
	}

	public synchronized void setBalance(String loginName, int azb) {
		accounts.find(loginName).azb = azb;
	}

	public synchronized int balance(String loginName) {
		return accounts.find(loginName).azb;
	}

	public synchronized void setGrowth(String loginName, int growth) {
		accounts.find(loginName).growth = growth;
	}

	/** A prepaid card that pays its face value once (fen). Unknown cards are refused. */
	public synchronized void addCard(String number, String password, int amountFen) {
		wallet.addCard(number, password, amountFen);
	}

	/** The pay channel reports the order paid (a processing consume, recharge or member order). */
	public synchronized boolean confirmChannelPayment(String orderId) {
		return wallet.confirm(orderId);
	}

	/** The order's status: 0 unpaid, 1 paid, 2 processing, 3 failed, 4 cancelled; -1 unknown. */
	public synchronized int orderStatus(String orderId) {
		Wallet.Order order = wallet.orders.get(orderId);
		return order == null ? -1 : order.status;
	}

	/** The id of the last order the account made, or null. */
	public synchronized String lastOrderId(String loginName) {
		return wallet.lastOrderId(accounts.find(loginName));
	}

	/** Alipay reports the password-free agreement of the account signed. */
	public synchronized void confirmAgreement(String loginName) {
		accounts.find(loginName).agreementSigned = true;
	}

	/** Gives the account a coupon worth amountFen for orders of at least minOrderFen. */
	public synchronized long grantCoupon(String loginName, String name, int amountFen, int minOrderFen) {
		return wallet.grant(accounts.find(loginName), name, amountFen, minOrderFen, 30).id;
	}

	/** A coupon that "coupon/code/exchange" gives once for the code. */
	public synchronized void addCouponCode(String code, String name, int amountFen) {
		wallet.couponCodes.put(code, new Object[] {name, amountFen});
	}

	/** A coupon that VIPs of at least minVip can receive once ("coupon/queryConf/list"). */
	public synchronized long addVipCoupon(String name, int amountFen, int minVip, int effectiveDays) {
		return wallet.addVipCoupon(name, amountFen, minVip, effectiveDays);
	}

	/** A gift of the game packageName: the codes to give out. */
	public synchronized long addGift(String packageName, String title, int vipLevel, String... codes) {
		return centre.addGift(packageName, title, vipLevel, 0, codes);
	}

	/** A gift for members of the card type (1 gold, 2 silver). */
	public synchronized long addMemberGift(String packageName, String title, int memberType, String... codes) {
		return centre.addGift(packageName, title, 0, memberType, codes);
	}
	/** The code the account holds of the gift, or null. */
	public synchronized String takenCode(long giftId, String loginName) {
		return centre.gifts.get(giftId).taken.get(accounts.find(loginName).uid);
	}

	/** The account holds a membership (1 gold, 2 silver) of this many months (1, 3, 6 or 12), bought and paid. */
	public synchronized void grantMembership(String loginName, int memberType, int months) {
		wallet.grantMembership(accounts.find(loginName), memberType, months);
	}

	/** False: the member page (memberRecharge) lists no member cards. */
	public synchronized void setMemberCardsOffered(boolean offered) {
		wallet.memberCardsOffered = offered;
	}

	/** False: paying with a prepaid card answers code 400, msg "充值卡支付维护中" and no data. */
	public synchronized void setCardPaymentsAccepted(boolean accepted) {
		wallet.cardPaymentsAccepted = accepted;
	}

	/** An unfinished order of the coupon's owner locks the coupon (as paying with it does); returns the order id. */
	public synchronized String lockCoupon(long couponId) {
		return wallet.lock(couponId);
	}

	/** The coupon's showStatus: 1 usable, 2 used, 3 expired, 4 locked. */
	public synchronized int couponState(long couponId) {
		for (Wallet.Coupon c : wallet.coupons) {
			if (c.id == couponId) {
				return c.state();
			}
		}
		return 0;
	}

	/** The account takes a code of the gift, as GET_GIFT does; returns it. */
	public synchronized String giveGift(long giftId, String loginName) {
		Centre.Gift g = centre.gifts.get(giftId);
		String code = g.codes.remove(0);
		g.taken.put(accounts.find(loginName).uid, code);
		return code;
	}

	/** sendMessage with the message's showType (4: a new coupon, shown by the gift ball in the game). */
	public synchronized long sendMessage(String loginName, String title, String content, String url, int showType) throws Exception {
		long id = sendMessage(loginName, title, content, url);
		centre.messages.get(centre.messages.size() - 1).put("showType", showType);
		return id;
	}

	/** A message to the account (null: to everyone); url "" for a text message. */
	public synchronized long sendMessage(String loginName, String title, String content, String url) throws Exception {
		return centre.addMessage(loginName == null ? null : accounts.find(loginName), title, content, url);
	}

	/** What the account did with message id: "deleted", "read" or "unread". */
	public synchronized String messageState(String loginName, long id) {
		Accounts.Account a = accounts.find(loginName);
		return centre.deletedBy.getOrDefault(a.uid, java.util.Collections.emptySet()).contains(id) ? "deleted"
				: centre.readBy.getOrDefault(a.uid, java.util.Collections.emptySet()).contains(id) ? "read" : "unread";
	}

	/** A notice shown before login (noticeListBeforeSign) or after it, of the given showType. */
	public synchronized long addNotice(String title, String summary, String url, boolean beforeLogin, int showType) throws Exception {
		return centre.addNotice(title, summary, url, beforeLogin, showType);
	}

	/** The questions list (feedbackquestions) also has this category, with an empty questionDetailList. */
	public synchronized void addEmptyQuestionCategory(String name) {
		centre.emptyQuestionCategory = name;
	}

	/** Customer service answers the feedback (its chat). */
	public synchronized void replyFeedback(long gid, String text) throws Exception {
		centre.reply(gid, text, 0);
	}

	/** Feedback the account sent secondsAgo; its gid. */
	public synchronized long addFeedback(String loginName, String content, long secondsAgo) throws Exception {
		return centre.addFeedback(accounts.find(loginName), content, secondsAgo);
	}

	/** An answer given secondsAgo (the chat pages by the answers' dates, in seconds). */
	public synchronized void replyFeedback(long gid, String text, long secondsAgo) throws Exception {
		centre.reply(gid, text, secondsAgo);
	}

	/** A picture the user sent earlier in the chat of feedback gid (served back by GET); its URL. */
	public synchronized String addChatPicture(long gid, byte[] png) throws Exception {
		String url = keep(png, ".png");
		centre.chatPicture(centre.feedbacks.get(gid).owner, gid, url);
		return url;
	}

	/** The same, the chat line showing a thumbnail of its own (its minPicUrl, served by GET too); the picture's URL. */
	public synchronized String addChatPicture(long gid, byte[] png, byte[] thumbnail) throws Exception {
		String url = addChatPicture(gid, png);
		java.util.List<JSONObject> replies = centre.feedbacks.get(gid).replies;
		replies.get(replies.size() - 1).put("minPicUrl", keep(thumbnail, ".png"));
		return url;
	}

	/** The chat of feedback gid, oldest first: each line's text, or "picture " and its URL. */
	public synchronized java.util.List<String> feedbackChat(long gid) {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		for (JSONObject r : centre.feedbacks.get(gid).replies) {
			lines.add(r.optString("picUrl").isEmpty() ? r.optString("content") : "picture " + r.optString("picUrl"));
		}
		return lines;
	}

	/** The id (gid) of the account's last feedback, or -1. */
	public synchronized long lastFeedbackId(String loginName) {
		long gid = -1;
		for (Centre.Feedback f : centre.feedbacks.values()) {
			if (f.owner == accounts.find(loginName)) {
				gid = f.gid;
			}
		}
		return gid;
	}

	/** An activity of the list SPECIAL_TYPE (1 normal, 3 and 4 member activities). */
	public synchronized long addActivity(String title, String url, int specialType) throws Exception {
		return centre.addActivity(title, url, specialType);
	}

	/** A strategy article of the app (its own list) or, for other app keys, of the recommended list. */
	public synchronized long addStrategy(String appKey, String title, String url, String content) throws Exception {
		return centre.addStrategy(appKey, title, url, content);
	}

	/** The real-name policy sent in getsdkglobalconfig (AuthRecords): force 1 asks at every login. */
	public synchronized void setRealNamePolicy(int force, int scope, int loginDayPopNum, int payDayPopNum, int totalPopNum)
			throws Exception {
		long version = centre.realNamePolicy == null ? 1 : centre.realNamePolicy.optLong("incrVer") + 1;
		centre.realNamePolicy = new JSONObject().put("incrVer", version).put("force", force).put("scope", scope)
				.put("loginDayPopNum", loginDayPopNum).put("payDayPopNum", payDayPopNum).put("totalPopNum", totalPopNum);
	}

	/** The params of the action logs received (ual, operationLog, POST_ACTIVITY), oldest first. */
	public synchronized java.util.List<String> actionLog() {
		return new java.util.ArrayList<String>(centre.actionLog);
	}

	// ---- hooks: apps, updates, downloads, ads, push (Apps) ----

	/** Serves the bytes by GET at url() + "/files/" + name (byte ranges too); returns that URL. */
	public synchronized String addFile(String name, byte[] bytes) {
		files.put(FILE_PATH + name, bytes);
		return url() + FILE_PATH + name;
	}

	/** An app with its details, its APK (served for download) and its screenshots; returns its id. */
	public synchronized long registerApp(String packageName, String name, int versionCode, String versionName,
			String description, byte[] apk, byte[]... screenshots) throws Exception {
		return apps.addApp(packageName, name, versionCode, versionName, description, apk, screenshots);
	}

	/** The app is taken off the market: its requests are answered 410 (软件已下架). */
	public synchronized void withdrawApp(long appId) {
		apps.apps.get(appId).withdrawn = true;
	}

	/** Puts the apps in the list REQ_NO_FLOW_LIST answers for ACTIVITY_ID listId (the web pages' app lists). */
	public synchronized void addToList(int listId, long... appIds) {
		for (long id : appIds) {
			apps.lists.computeIfAbsent(listId, k -> new java.util.ArrayList<Long>()).add(id);
		}
	}

	/** A newer build of the game packageName (SDK_CHECK_UPDATE offers it to older version codes); returns its URL. */
	public synchronized String setGameUpdate(String packageName, String appName, int versionCode, String versionName,
			byte[] apk, String description, boolean force) throws Exception {
		String url = keep(apk, ".apk");
		apps.addGameUpdate(packageName, new Apps.Update(appName, versionCode, versionName, description, force, url, apk));
		return url;
	}

	/** A patch (BSDiff) to the game's update, offered to the APK whose MD5 is baseMd5 (null: to any); returns its URL. */
	public synchronized String setGamePatch(String packageName, String baseMd5, byte[] patch) {
		Apps.Update u = apps.gameUpdates.get(packageName);
		u.patchUrl = keep(patch, ".patch");
		u.patchSize = patch.length;
		u.patchBase = baseMd5;
		return u.patchUrl;
	}

	/** A newer plug-in (SDK_PLUGIN_UPDATE offers it to older plug-in versions); returns its URL. */
	public synchronized String setPluginUpdate(int versionCode, String versionName, byte[] apk, String releaseNote,
			boolean autoDownload) throws Exception {
		String url = keep(apk, ".apk");
		apps.pluginUpdate = new Apps.Update("", versionCode, versionName, releaseNote, autoDownload, url, apk);
		return url;
	}
	/** The exit page's ad (UCSDK_AD): a banner; flags bit 0 opens url in a web page, type 2 activity, 4 H5 game. */
	public synchronized void setExitBanner(String title, String url, int type, int flags, byte[] image) throws Exception {
		apps.setExitBanner(title, url, type, flags, image);
	}

	/** The exit page's ad (UCSDK_AD): four registered apps to recommend. */
	public synchronized void setExitApps(long... appIds) throws Exception {
		apps.setExitApps(appIds);
	}

	/** A push message for the game packageName: item is what the notification shows (title, content, ...); returns pid. */
	public synchronized int queuePush(String packageName, JSONObject item) throws Exception {
		return apps.queuePush(packageName, item);
	}
	/** The pids the push client reported shown (act=show_push), oldest first. */
	public synchronized java.util.List<Integer> pushShows() {
		return new java.util.ArrayList<Integer>(apps.pushShows);
	}

	/**
	 * The params (common keys left out) of the reports received under the KEY: POST_DOWNLOAD_STATE,
	 * SUBMIT_PLUGIN_CHECK_STATE, KEY_UCEXT_INFO, POST_HOOK_MARKET_ANALYSIS; oldest first.
	 */
	public synchronized java.util.List<JSONObject> reports(String key) {
		return new java.util.ArrayList<JSONObject>(apps.reports.getOrDefault(key, new java.util.ArrayList<JSONObject>()));
	}

	/** The byte ranges served ("path from-to", to inclusive), oldest first. */
	public synchronized java.util.List<String> servedRanges() {
		return new java.util.ArrayList<String>(apps.ranges);
	}

	/** Slows file downloads to bytesPerSecond (0: full speed), so that a test can pause one half way. */
	public synchronized void setDownloadRate(int bytesPerSecond) {
		apps.downloadRate = bytesPerSecond;
	}

	/** True: file downloads wait unanswered (a stalled network) until it is set back to false. */
	public synchronized void setDownloadsHeld(boolean held) {
		apps.downloadsHeld = held;
		notifyAll();
	}

	// ---- wire ----

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		String path = exchange.getRequestURI().getPath();
		if (Apps.isPush(path)) {
			apps.push(exchange);
			return;
		} else if ("GET".equals(exchange.getRequestMethod())) {
			apps.sendFile(exchange, path);
			return;
		}
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			synchronized (this) {
				if (KEY_PATH.equals(path)) {
					out = gzip(keyForm(new String(gunzip(body), StandardCharsets.UTF_8)));
				} else if (UPLOAD_PATH.equals(path)) {
					out = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8);
				} else {
					out = envelope(apiName(path), exchange.getRequestHeaders().getFirst("appKey"),
							new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			out = null;
		}
		if (out == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
		exchange.close();
	}

	static String apiName(String path) {
		for (String prefix : new String[] {API_PATH, UAL_PATH, "/"}) {
			if (path.startsWith(prefix)) {
				return path.substring(prefix.length());
			}
		}
		return path;
	}

	/** The app key is the body's header.appkey, else the HTTP header appKey (HttpRequester sends both). */
	private String envelope(String api, String httpAppKey, String body) throws Exception {
		JSONObject request = new JSONObject(body);
		JSONObject header = request.optJSONObject("header");
		String appKey = header == null ? httpAppKey : header.optString("appkey");
		String secret = appKey == null ? null : secrets.get(appKey);
		Api handler = apis.get(api);
		if (secret == null || handler == null) {
			return reply(404, secret == null ? "unknown appkey" : "no such api: " + api, null, null);
		}
		String data = DesCipher.decryptText(request.optString("data"), secret);
		if (data == null) {
			return reply(400, "data cannot be decrypted", null, null);
		}
		JSONObject json = new JSONObject(data);
		JSONObject params = json.optJSONObject("params");
		Call call = new Call(this, appKey, params == null ? new JSONObject() : params,
				json.optString("cSid"), false);
		try {
			JSONObject answer = handler.answer(call);
			return reply(OK, call.msg, answer, secret);
		} catch (Refused r) {
			return reply(r.code, r.getMessage(), null, secret);
		}
	}

	private static String reply(int code, String msg, JSONObject data, String secret) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("msg", msg);
		reply.put("timestamp", System.currentTimeMillis());
		if (data != null) {
			reply.put("data", DesCipher.encryptText(data.toString(), secret));
		}
		return reply.toString();
	}

	private String keyForm(String body) throws Exception {
		JSONObject request = new JSONObject(body);
		JSONObject reply;
		Api handler = keys.get(request.optString("KEY"));
		if (!secrets.containsKey(request.optString("APPKEY")) || handler == null) {
			reply = new JSONObject().put("CODE", 404).put("MSG", "unknown appkey or KEY");
		} else {
			Call call = new Call(this, request.optString("APPKEY"), request, request.optString("SID"), true);
			try {
				reply = handler.answer(call);
				if (!reply.has("CODE")) {
					reply.put("CODE", OK);
				}
				reply.put("MSG", call.msg);
			} catch (Refused r) {
				reply = new JSONObject().put("CODE", r.code).put("MSG", r.getMessage());
			}
		}
		return reply.put("TIMESTAMP", System.currentTimeMillis()).toString();
	}

	/** PhotoUploader's form: "reqJson" (plain head/body, or an envelope) and picture parts. */
	private String upload(String contentType, byte[] body) throws Exception {
		Map<String, byte[]> parts = Multipart.parse(contentType, body);
		JSONObject req = new JSONObject(new String(parts.get("reqJson"), StandardCharsets.UTF_8));
		String sid = null;
		JSONObject header = req.optJSONObject("header");
		if (req.has("body")) {
			sid = req.getJSONObject("body").getJSONObject("msg").optString("sessiontoken");
		} else if (header != null && secrets.containsKey(header.optString("appkey"))) {
			String data = DesCipher.decryptText(req.optString("data"), secrets.get(header.optString("appkey")));
			sid = data == null ? null : new JSONObject(data).optString("cSid");
		}
		Accounts.Account user = accounts.bySession(sid);
		JSONObject reply = new JSONObject();
		byte[] picture = parts.containsKey("header") ? parts.get("header") : parts.get("image");
		if (user == null) {
			reply.put("code", FORBIDDEN).put("msg", "登录已过期，请重新登录");
		} else if (picture == null || picture.length == 0) {
			reply.put("code", 400).put("msg", "没有图片");
		} else if ("1".equals(text(parts, "phototype"))) {
			boolean sent = centre.chatPicture(user, Long.parseLong("0" + text(parts, "gid").trim()), keep(picture, ".png"));
			reply.put("code", sent ? OK : 404).put("msg", sent ? "发送成功" : "反馈不存在");
		} else {
			user.headurl = keep(picture, ".png");
			reply.put("code", OK).put("msg", "上传成功").put("headurl", user.headurl);
		}
		return reply.toString();
	}

	private static String text(Map<String, byte[]> parts, String name) {
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
	}

	/** Keeps bytes to be served by GET and returns their URL. */
	String keep(byte[] bytes, String suffix) {
		String path = FILE_PATH + (nextFile++) + suffix;
		files.put(path, bytes);
		return url() + path;
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(text.getBytes(StandardCharsets.UTF_8));
		gz.close();
		return out.toByteArray();
	}

	static byte[] gunzip(byte[] data) throws IOException {
		return new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
	}
}
