package com.priravan.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in (stubs/) for the user-centre server of the plug-in (001_unnamed): an in-process HTTP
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
 * Pictures it took are served back by GET on the URL it answered. The API tables apis and keys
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
	private HttpServer http;
	private int nextFile = 1;

	public UserCentreServer() {
		accounts.register(apis);
		wallet.register(apis);
	}

	public synchronized UserCentreServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** Root of the server, without a trailing slash: the value for ContextUtils.DEV_HOST. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The names of the envelope APIs and of the BaseRequest2 KEYs this server answers. */
	public Set<String> apiNames() {
		Set<String> names = new java.util.TreeSet<String>(apis.keySet());
		names.addAll(keys.keySet());
		return Collections.unmodifiableSet(names);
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

	// ---- wire ----

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			synchronized (this) {
				if ("GET".equals(exchange.getRequestMethod())) {
					out = files.get(path);
					type = "application/octet-stream";
				} else if (KEY_PATH.equals(path)) {
					out = gzip(keyForm(new String(gunzip(body), StandardCharsets.UTF_8)));
				} else if (UPLOAD_PATH.equals(path)) {
					out = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8);
				} else {
					out = envelope(apiName(path), new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			out = null;
		}
		if (out == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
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

	private String envelope(String api, String body) throws Exception {
		JSONObject request = new JSONObject(body);
		JSONObject header = request.optJSONObject("header");
		String secret = secrets.get(header == null ? null : header.optString("appkey"));
		Api handler = apis.get(api);
		if (secret == null || handler == null) {
			return reply(404, secret == null ? "unknown appkey" : "no such api: " + api, null, null);
		}
		String data = decrypt(request.optString("data"), secret);
		if (data == null) {
			return reply(400, "data cannot be decrypted", null, null);
		}
		JSONObject json = new JSONObject(data);
		JSONObject params = json.optJSONObject("params");
		Call call = new Call(this, header.optString("appkey"), json, params == null ? new JSONObject() : params,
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
			reply.put("data", encrypt(data.toString(), secret));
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
			Call call = new Call(this, request.optString("APPKEY"), request, request, request.optString("SID"), true);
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
			String data = decrypt(req.optString("data"), secrets.get(header.optString("appkey")));
			sid = data == null ? null : new JSONObject(data).optString("cSid");
		}
		Accounts.Account user = accounts.bySession(sid);
		JSONObject reply = new JSONObject();
		byte[] picture = parts.containsKey("header") ? parts.get("header") : parts.get("image");
		if (user == null) {
			reply.put("code", SESSION_EXPIRED).put("msg", "登录已过期，请重新登录");
		} else if (picture == null || picture.length == 0) {
			reply.put("code", 400).put("msg", "没有图片");
		} else {
			user.headurl = keep(picture, ".png");
			reply.put("code", OK).put("msg", "上传成功").put("headurl", user.headurl);
		}
		return reply.toString();
	}

	/** Keeps bytes to be served by GET and returns their URL. */
	String keep(byte[] bytes, String suffix) {
		String path = FILE_PATH + (nextFile++) + suffix;
		files.put(path, bytes);
		return url() + path;
	}

	// ---- the plug-in's cipher (unnamed.DesCipher over unnamed.BytesCipher) ----

	static String encrypt(String text, String secret) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "DESede"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String text, String secret) {
		try {
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(text.getBytes(StandardCharsets.UTF_8));
		gz.close();
		return out.toByteArray();
	}

	static byte[] gunzip(byte[] data) throws IOException {
		return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
