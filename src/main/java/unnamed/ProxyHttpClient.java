/*
 * Builds HTTP clients whose route depends on the device's current network: Wi-Fi or no network
 * connect directly, and other types go through the network's proxy host when one is set. create
 * returns a client with 3-second timeouts on the default connection manager; createSsl returns one
 * with 30-second timeouts, HTTP/1.1, UTF-8 content and a thread-safe manager registering http on
 * 80 and https on 443. Both factories take their settings from createParams and store the network
 * config on the new client. Requests go through executeRequest, which adds a fixed User-Agent and
 * makes up to two attempts.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class ProxyHttpClient extends DefaultHttpClient {

	private ProxyHttpClient(ClientConnectionManager paramClientConnectionManager, HttpParams paramHttpParams) {
        super(paramClientConnectionManager, paramHttpParams);
    }

    private ProxyHttpClient(HttpParams paramHttpParams) {
        super(paramHttpParams);
    }

	/**
	 * Uses DefaultHttpClient's own settings, without the timeouts or proxy choice applied by the
	 * factories.
	 */
	public ProxyHttpClient() {
    }

  /**
   * The configured proxy host as a string, or null when the client connects directly.
   */
  public final String getProxy() {
    Object hostObj = getParams().getParameter(ConnRouteParams.DEFAULT_PROXY);
    return hostObj == null ? null : hostObj.toString();
  }

  /**
   * Network config the client was built for, kept from the factory call.
   */
  private ApnInfo networkConfig;
  /**
   * A null netConfig is replaced by the current APN from NetworkManager. Connect and read timeouts
   * are 3 seconds and redirects are not followed.
   */
  public static ProxyHttpClient create(Context context, ApnInfo netConfig, boolean getSSL, int maxRetry) throws ClientException {
    HttpParams params = createParams(false, 3);
    if (netConfig == null) {
      netConfig = NetworkManager.getInstance(context).getCurrentApn();
    }

    Logger.debug("netType = "+netConfig.type);

    if (netConfig.type == ApnType.WIFI || netConfig.type == ApnType.NONE) {
      //wifi使用“直连”的方式，不再需要代理
      params.removeParameter(ConnRouteParams.DEFAULT_PROXY);
    } else {
      String proxy = netConfig.proxy;
      int port = netConfig.port;
      if (!StringUtils.isEmpty(proxy)) {
        // A port of -1 is replaced by 80 before building the proxy host.
        if (port == -1) {
          port = 80;
        }
        Logger.info("proxyStr = " + proxy+", port " +port);
        params.setParameter(ConnRouteParams.DEFAULT_PROXY,
            new HttpHost(proxy, port));
      } else {
        params.removeParameter(ConnRouteParams.DEFAULT_PROXY);
      }
    }

    ProxyHttpClient client = new ProxyHttpClient(params);
    client.networkConfig = netConfig;
    return client;
  }

  /**
   * The int is a timeout in seconds: 3 gives 3000 ms and 30 gives 30000 ms for both connect and
   * read. Stale connections are checked before reuse, and redirect following is set from the
   * boolean.
   */
  private static HttpParams createParams(boolean paramBoolean, int paramInt) {
    BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(params, true);
    // 连接超时
    HttpConnectionParams.setConnectionTimeout(params, 1000 * paramInt);
    // 请求超时
    HttpConnectionParams.setSoTimeout(params, 1000 * paramInt);

    HttpConnectionParams.setSocketBufferSize(params, 16384);

    HttpClientParams.setRedirecting(params, paramBoolean);

    return params;
  }

  /**
   * Same proxy choice as create, with 30-second timeouts. If any step of the setup throws, the
   * exception is logged and null is returned.
   */
  public static ProxyHttpClient createSsl(Context context, ApnInfo netConfig,
      boolean gzip, int maxRetry) {
    HttpParams params = createParams(false, 30);
    if (netConfig == null) {
      netConfig = NetworkManager.getInstance(context).getCurrentApn();
    }

    Logger.debug("netType = "+netConfig.type);

    if (netConfig.type == ApnType.WIFI || netConfig.type == ApnType.NONE) {
      //wifi使用“直连”的方式，不再需要代理
      params.removeParameter(ConnRouteParams.DEFAULT_PROXY);
    } else {
      String proxy = netConfig.proxy;
      int port = netConfig.port;
      if (!StringUtils.isEmpty(proxy)) {
        if (port == -1) {
          port = 80;
        }
        Logger.info("proxyStr = " + proxy+", port " +port);
        params.setParameter(ConnRouteParams.DEFAULT_PROXY,
            new HttpHost(proxy, port));
      } else {
        params.removeParameter(ConnRouteParams.DEFAULT_PROXY);
      }
    }

    ProxyHttpClient localClient = null;
    try {
      SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

      SchemeRegistry schreg = new SchemeRegistry();
      schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      schreg.register(new Scheme("https", ssf, 443));

      // Pools connections across threads, using the http and https schemes registered above.
      ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schreg);
      localClient = new ProxyHttpClient(threadSafeClientConnManager, params);
      localClient.networkConfig = netConfig;
    } catch (Exception e) {
      Logger.logError(e);
    }

    return localClient;
  }

  public final HttpResponse executeRequest(HttpUriRequest paramHttpUriRequest) throws ClientProtocolException, IOException {
      HttpResponse response = executeWithRetry(paramHttpUriRequest);
      return response;
  }

  /**
   * Checked before each attempt; once true, no further attempt starts.
   */
  private volatile boolean cancelled = false;
  /**
   * At most two attempts. A NullPointerException or IllegalStateException is logged and the
   * request tried again, while IOException and ClientProtocolException propagate at once. Returns
   * null when both attempts fail with the caught exceptions or when cancelled before the first.
   */
  private HttpResponse executeWithRetry(HttpUriRequest httpRequest) throws ClientProtocolException, IOException {

    httpRequest.setHeader("User-Agent", "AnZhi");

    HttpResponse response = null;
    for(int i = 0; i < 2; i++) {
      if (cancelled) {
        break;
      }
      try {
        Logger.error("1");
        response = execute(httpRequest);
      } catch (NullPointerException e) {
        Logger.logError(e);
      } catch (IllegalStateException e) {
        Logger.logWarning(e);
      }
      if (response != null) {
          break;
      }
    }
    return response;
  }
}
