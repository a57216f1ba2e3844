/*
 * DefaultHttpClient subclass with two factories: newClient builds a client with default connection
 * handling, and getClient builds one with a thread-safe connection manager and a TLS socket
 * factory for https. Both apply the same timeouts and the same proxy rule, taken from the current
 * APN info, and record that info on the instance. sendRequest adds a fixed User-Agent and retries
 * execute up to three times while no response comes back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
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

public final class SafeHttpClient extends DefaultHttpClient {
    private volatile boolean aborted = false;

    public SafeHttpClient() {
    }

    private SafeHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    private SafeHttpClient(HttpParams params) {
        super(params);
    }

    public static SafeHttpClient newClient(Context context)
            throws HttpClientException {
        HttpParams params = buildParams(true);
        // 代理设置
        ApnInfo netInfo = NetworkManager.getInstance(context).getApnInfo();
        Logger.verbose("netType = " + netInfo.type);
        // On Wi-Fi or with no network the default proxy parameter is removed, so requests go
        // direct.
        if (netInfo.type == ApnType.WIFI || netInfo.type == ApnType.NONE) {
            params.removeParameter("http.route.default-proxy");
        } else {
            // 非 WIFI 网络且有代理时，配置代理
            String proxy = netInfo.proxy;
            int port = netInfo.port;
            if (!TextUtils.isEmpty(proxy)) {
                // A port of -1 is replaced by 80, so a proxy reported as (host, -1) is used as
                // (host, 80).
                if (port == -1) {
                    port = 80;
                }
                Logger.debug("proxyStr = " + proxy + ", port " + port);
                HttpHost httpHost = new HttpHost(proxy, port);
                params.setParameter("http.route.default-proxy", httpHost);
            } else {
                params.removeParameter("http.route.default-proxy");
            }
        }
        SafeHttpClient sslClient = new SafeHttpClient(params);
        sslClient.netInfo = netInfo; // 记录网络信息
        return sslClient;
    }

    /**
     * Both timeouts are 20000 ms (20 s) and the socket buffer is 16 KB. Stale checking is off, so
     * a pooled connection is not tested before reuse.
     */
    private static HttpParams buildParams(boolean enableRedirect) {
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(basicHttpParams, false);
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 20000);
        HttpConnectionParams.setSoTimeout(basicHttpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(basicHttpParams, 16 * 1024);
        HttpClientParams.setRedirecting(basicHttpParams, enableRedirect);
        return basicHttpParams;
    }

    private ApnInfo netInfo = null;

    /**
     * Returns null if the key store or the TLS factory cannot be set up, because newSslClient logs
     * and swallows that error.
     */
    public static SafeHttpClient getClient(Context context) {
        return newSslClient(context, null, true);
    }

    private static SafeHttpClient newSslClient(Context context,
            ApnInfo netInfo, boolean enableRedirect) {
        HttpParams params = buildParams(true);

        // 代理设置
        netInfo = NetworkManager.getInstance(context).getApnInfo();
        Logger.verbose("netType = " + netInfo.type);
        if (netInfo.type == ApnType.WIFI || netInfo.type == ApnType.NONE) {
            params.removeParameter("http.route.default-proxy");
        } else {
            // 非 WIFI 网络且有代理时，配置代理
            String proxy = netInfo.proxy;
            int port = netInfo.port;
            if (!TextUtils.isEmpty(proxy)) {
                if (port == -1) {
                    port = 80;
                }
                Logger.debug("proxyStr = " + proxy + ", port " + port);
                HttpHost httpHost = new HttpHost(proxy, port);
                params.setParameter("http.route.default-proxy", httpHost);
            } else {
                params.removeParameter("http.route.default-proxy");
            }
        }
        SafeHttpClient client = null;
        // SSL
        KeyStore trustStore = null;
        try {
            trustStore = KeyStore
                    .getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store; certificate checks come from the
            // DelegatingTrustManager inside TlsSocketFactory, not from this store.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            // 校验证书对应的主机名
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // 设置http https支持
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            // http defaults to port 80 and https to port 443 when the URL gives no port.
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager lets one client serve requests from several threads.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            client = new SafeHttpClient(ccm, params);
            client.netInfo = netInfo; // 记录网络信息
        } catch (Exception e) {
            Logger.error("maraket", e);
        }
        return client;
    }

    public final HttpResponse sendRequest(HttpUriRequest request)
            throws ClientProtocolException, IOException {
        return executeWithRetry(request);
    }

    private HttpResponse executeWithRetry(HttpUriRequest request)
            throws ClientProtocolException, IOException {
        request.setHeader("User-Agent", "Zentro");
        HttpResponse response = null;
        int count = 0;
        // The loop runs at most three times and stops early on the first non-null response or once
        // aborted is true.
        while (count < 3 && !aborted) {
            try {
                // Only NullPointerException and IllegalStateException are caught and counted as
                // failed tries; an IOException leaves the loop and propagates to the caller.
                response = execute(request);
            } catch (NullPointerException e) {
                Logger.error("maraket", e);
            } catch (IllegalStateException e) {
                Logger.warn("maraket", e);
            }
            if (response == null) {
                count++;
            } else {
                break;
            }
        }
        // After three failed tries the result is null.
        return response;
    }
}
