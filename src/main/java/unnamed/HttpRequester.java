/*
 * Sends HTTP requests with HttpURLConnection. post writes a text body and returns the UTF-8
 * response, openDownload starts a GET and hands back the open stream, and checkUpdate runs a GET
 * on TaskRunner and passes a non-empty reply to InitUserInfoRequest. An instance holds the Context
 * for checkUpdate's network checks and a cancel flag that post reads before connecting and again
 * after a 200 response; cancel does not stop a request already in progress.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 对HttpURLConnection封装
 * 
 */
public class HttpRequester {

	/**
	 * Set only by cancel and never cleared, so a cancelled instance returns null from every later
	 * post.
	 */
	private boolean canceled = false;
	private Context c;

	public HttpRequester(Context c) {
		this.c = c;
	}

	/**
	 * 发送post请求
	 */
	public String post(String data, String apiKey, String userId, String url) {
		String responseText = null;
		Logger.debug("HttpURLConnection request ==================>> " + url);
		Logger.debug("appkey: " + apiKey);
		Logger.debug(data);
		Logger.debug("request <<================== " + url);
		Logger.debug(" ");
		// Checked before any connection is opened; the second check after the response code skips
		// reading the body.
		if (isCanceled()) {
			Logger.error("http request canceled !!");
			return null;
		}
		byte[] postData = data.getBytes();
		try {
			InputStream is = null;
			HttpURLConnection conn;
			if (url.startsWith("https://")) {
				conn = openSslConnection(url);
			} else {
				URL server = new URL(url);
				conn = (HttpURLConnection) server.openConnection();
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.addRequestProperty("appKey", apiKey);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			conn.setUseCaches(false);
			// Length is the byte count of the encoded body, which differs from data.length() when
			// characters take more than one byte.
			conn.setRequestProperty("Content-length", "" + postData.length);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(postData);
			outStream.close();
			// Any status other than 200 leaves responseText null, the same result as an exception
			// or a cancel.
			if (conn.getResponseCode() == 200) {
				if (isCanceled()) {
					Logger.error("http request canceled !!");
					return null;
				}
				is = conn.getInputStream();
				ByteArrayOutputStream outSteam = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outSteam.write(buffer, 0, len);
				}
				byte[] data1 = outSteam.toByteArray();// responsed information
				responseText = new String(data1, "utf-8");
				Logger.debug("response =================>> " + url);
				Logger.debug(responseText);
				Logger.debug("response <<================= " + url);
			}
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
		return responseText;
	}

	@NonNull
	private HttpURLConnection openSslConnection(String url) throws IOException, NoSuchAlgorithmException,
			KeyManagementException {
		HttpURLConnection conn;
		URL server;
		server = new URL(url);
		conn = (HttpsURLConnection) server.openConnection();
		// Passing null key and trust managers makes the context use the installed default
		// managers.
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, null, new SecureRandom());
		SSLSocketFactory ssf = sslContext.getSocketFactory();
		((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
		return conn;
	}

	/**
	 * 打开下载的url
	 */
	public static Object[] openDownload(Context context, String url) throws IOException {
		// Returns {InputStream, Long length} on a 200 response, and the caller owns the stream and
		// must close it. Null means no network, another status or an exception; the length is -1
		// when the server sends none.
		Logger.info("market downloadGet url:" + url);
		URL server;
		if (!hasNetwork(context)) {
			Logger.info("market downloadGet net is unavailable!");
			return null;
		}

		try {
			server = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) server.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				long contentlength = conn.getContentLength();
				return new Object[] { is, contentlength };
			}
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
		return null;
	}

	public static boolean hasNetwork(Context m) {
		// Reports false only when there is no active network or it is not available; reaching any
		// server is not tested.
		boolean v = true;
		ConnectivityManager manager = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			Logger.info(" market hasNetwork 网络异常");
			v = false;
		} else {
			Logger.info(" market hasNetwork 网络良好");
		}
		return v;
	}

	public void checkUpdate(final MainActivityProxy usercenter) {

		// Returns without a request when getNetworkType or getOperatorType reports 2.
		if (SystemInfo.getNetworkType(c) == 2) {
			return;
		}

		if (SystemInfo.getOperatorType(c) == 2) {
			return;
		}

		if (SystemInfo.getOperatorType(c) == 3) {
			// 仅在CTWAP接入点下继续
			if (!ApnType.CTWAP.equals(NetworkManager.getInstance(c).getApnInfo().getApnType())) {
				return;
			}
		}
		// The GET runs on TaskRunner so the caller's thread is not blocked; failures are only
		// printed and usercenter hears nothing.
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URL server = new URL("");
					HttpURLConnection conn = (HttpURLConnection) server.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							outSteam.write(buffer, 0, len);
						}
						byte[] data = outSteam.toByteArray();// responsed information
						// Decoded with the platform default charset, unlike post which decodes as
						// UTF-8; an empty body skips InitUserInfoRequest.
						String retMsg = new String(data);
						if (!TextUtils.isEmpty(retMsg)) {
							new InitUserInfoRequest(usercenter, retMsg).send();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Only post reads the flag; openDownload and checkUpdate ignore it.
	 */
	public void cancel() {
		this.canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
