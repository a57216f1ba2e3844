package com.priravan.stub;

import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in (stubs/) for the two priravan servers behind RequestAddressUtil: an in-process HTTP server
 * on 127.0.0.1. Point the SDK at it with RequestAddressUtil.DEV = true and CFG_LOGIN = CFG_PAY =
 * getUrl(). It knows the apps that addApp() registered (app key and secret), reads a request as
 * JsonProtocol builds it (header "appkey", "data" 3DES-encrypted with the app's secret, the
 * protocol's fields under "params") and answers in the form JsonProtocol reads ({"code", "msg",
 * "time", "data" encrypted with the secret}), from what it was sent:
 * - account/binding (LiTianLoginProtocol): binds the third-party account to a priravan uid, the same
 *   uid for the same app, platform and thirdAccountUniqueSign; a new sid on every login; loginName is
 *   the third-party account name;
 * - decryption (GetOrderProtocol): checks cpSecretSign = MD5(secret), reads cpOrderInfo (3DES) and
 *   creates an order: a new orderId, amount in fen as an int, productName, and its own notifyUrl.
 * A refused request gets code 201 and a msg, without data.
 */
public class PriravanServer {

	public static final String LOGIN_PATH = "/web/platform/4/account/binding";
	public static final String PAY_PATH = "/pay/v4/other/platform/decryption";
	public static final String NOTIFY_PATH = "/pay/v4/other/platform/notify";
	private static final int CODE_OK = 200;
	private static final int CODE_REFUSED = 201;

	private final HttpServer server;
	private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final AtomicLong nextId = new AtomicLong(10001);
	private volatile boolean bindingWithoutData;

	private PriravanServer(HttpServer server) {
		this.server = server;
	}

	public static PriravanServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final PriravanServer stub = new PriravanServer(http);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				stub.serve(exchange);
			}
		});
		http.start();
		return stub;
	}

	public void addApp(String appKey, String secret) {
		secrets.put(appKey, secret);
	}

	/** From now on account/binding answers code 200 with no data. */
	public void answerBindingWithoutData() {
		bindingWithoutData = true;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"POST".equals(exchange.getRequestMethod()) || !(LOGIN_PATH.equals(path) || PAY_PATH.equals(path))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String reply;
		try {
			reply = answer(path, exchange.getRequestHeaders().getFirst("appkey"), read(exchange.getRequestBody()));
		} catch (Exception e) {
			reply = refuse("bad request: " + e.getMessage());
		}
		byte[] out = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private String answer(String path, String appKey, String body) throws Exception {
		String secret = appKey == null ? null : secrets.get(appKey);
		if (secret == null) {
			return refuse("unknown appkey");
		}
		JSONObject request = new JSONObject(body);
		String msg = Des3Util.decrypt(request.optString("data"), secret);
		if (msg == null) {
			return refuse("data cannot be decrypted");
		}
		JSONObject params = new JSONObject(msg).optJSONObject("params");
		if (params == null) {
			return refuse("no params");
		}
		return LOGIN_PATH.equals(path) ? bind(appKey, secret, params) : createOrder(secret, params);
	}

	private String bind(String appKey, String secret, JSONObject params) throws Exception {
		String name = params.optString("thirdAccountName");
		String sign = params.optString("thirdAccountUniqueSign");
		if (name.length() == 0 || sign.length() == 0) {
			return refuse("thirdAccountName and thirdAccountUniqueSign are needed");
		}
		if (bindingWithoutData) {
			return new JSONObject().put("code", CODE_OK).put("msg", "success").toString();
		}
		String key = appKey + "|" + params.optString("thirdPlatformId") + "|" + sign;
		String uid = accounts.get(key);
		if (uid == null) {
			uid = String.valueOf(nextId.getAndIncrement());
			accounts.put(key, uid);
		}
		JSONObject data = new JSONObject();
		data.put("uid", uid);
		data.put("sid", UUID.randomUUID().toString().replace("-", ""));
		data.put("loginName", name);
		return ok(data, secret);
	}

	private String createOrder(String secret, JSONObject params) throws Exception {
		if (!MD5.encodeToString(secret).equals(params.optString("cpSecretSign"))) {
			return refuse("cpSecretSign does not match");
		}
		String info = Des3Util.decrypt(params.optString("cpOrderInfo"), secret);
		if (info == null) {
			return refuse("cpOrderInfo cannot be decrypted");
		}
		JSONObject cpOrder = new JSONObject(info);
		int amount;
		try {
			amount = (int) Math.round(Double.parseDouble(cpOrder.optString("amount")));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0 || cpOrder.optString("cpOrderId").length() == 0) {
			return refuse("cpOrderId and a positive amount are needed");
		}
		JSONObject data = new JSONObject();
		data.put("orderId", "PR" + nextId.getAndIncrement());
		data.put("cpOrderId", cpOrder.optString("cpOrderId"));
		data.put("amount", amount);
		data.put("productName", cpOrder.optString("productName"));
		data.put("notifyUrl", getUrl() + NOTIFY_PATH);
		return ok(data, secret);
	}

	private static String ok(JSONObject data, String secret) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("code", CODE_OK);
		reply.put("msg", "success");
		reply.put("time", String.valueOf(System.currentTimeMillis()));
		reply.put("data", Des3Util.encrypt(data.toString(), secret));
		return reply.toString();
	}

	private static String refuse(String msg) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("code", CODE_REFUSED);
			reply.put("msg", msg);
			reply.put("time", String.valueOf(System.currentTimeMillis()));
			return reply.toString();
		} catch (Exception e) {
			return "{\"code\":" + CODE_REFUSED + "}";
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
