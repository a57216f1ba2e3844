/*
 * Wraps Apache HttpClient in a single shared instance that posts JSON strings and downloads
 * images. Both executePost methods build a fresh client for each attempt and apply the same
 * timeouts. They add the mobile proxy from detectProxy, then retry until one attempt returns HTTP
 * 200 or the shared mRetryCount budget runs out. The retry budget lives on the singleton and is
 * reset only by getInstance, so callers should obtain the engine through getInstance before each
 * request. downloadImage and downloadIcon make a single GET with default client settings and
 * decode the body into a Bitmap.
 */
package com.priravan.sdk.middle.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import com.priravan.sdk.middle.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpEngine {

    /**
     * One instance for the whole process; it keeps the Context passed on the first getInstance
     * call, and contexts passed later are ignored.
     */
    private static HttpEngine sInstance;
    /**
     * In seconds; multiplied by 1000 because HttpConnectionParams expects milliseconds.
     */
    private static final int TIMEOUT = 10;// 连接超时
    /**
     * Attempts left for the next executePost; both variants decrement it on every failed attempt
     * and never restore it on success.
     */
    private int mRetryCount = 3;/* 最大重试次数 */
    private Context mContext;
    private static final String TAG = "HttpEngine";
    public static final String MAIN_URL = "";
    public static final String ALIPAY_URL = "";

    private HttpEngine(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Each call resets the budget
     * to 3, so a caller that reuses an old reference skips the reset and starts with whatever
     * attempts the previous request left.
     */
    public synchronized static HttpEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpEngine(context);
        }

        sInstance.mRetryCount = 3;
        return sInstance;
    }

    /**
     * Sends jsonRequest as a UTF-8 body with an "appkey" header. Returns the body of the first 200
     * response, or null when the budget is spent. Example with the budget at 3: responses 500,
     * 500, 200 return the third body; three failures of any kind return null.
     */
    public String executePost(String jsonRequest, String appkey,
                              String appsecret, String httpUrl) {
        HttpResponse response = null;
        LogUtils.v("appkey =================>> " + appkey);
        while (mRetryCount > 0) {
            // A new request and client are built on every pass because the previous client's
            // connection manager was shut down.
            HttpPost request = new HttpPost(httpUrl);
            request.addHeader("appkey", appkey);
            StringEntity entity = null;
            try {
                LogUtils.e("request================>" + jsonRequest);
                entity = new StringEntity(jsonRequest, "UTF-8");
            } catch (UnsupportedCharsetException e) {
                LogUtils.e(e);
                // An encoding failure would repeat on every attempt, so it returns at once without
                // using a retry.
                return null;
            }

            request.setEntity(entity);
            HttpParams httpParameters = new BasicHttpParams();
            // Stale checking is off; connecting and waiting for data each time out after 10 s.
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
            // The proxy must be set on the params before the client is constructed from them.
            detectProxy(httpParameters);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            try {
                response = httpClient.execute(request);
            } catch (Exception e) {
                LogUtils.e(e);
                mRetryCount--;
                LogUtils.e("connect fail retry to request");
                // Shutting down before continue frees this attempt's connections before the next
                // client is created.
                httpClient.getConnectionManager().shutdown();
                continue;
            }

            if (response == null || response.getStatusLine() == null) {
                mRetryCount--;
                LogUtils.e("response/getStatusLine() is null retry to request");
                httpClient.getConnectionManager().shutdown();
                continue;
            }
            int nStatus = response.getStatusLine().getStatusCode();
            LogUtils.e("httpCode = " + nStatus + ", url = " + httpUrl);
            LogUtils.e("httpCode = " + String.valueOf(nStatus));
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // uses up an attempt.
            if (nStatus != 200) {
                mRetryCount--;
                LogUtils.e("Retry to request!");
                httpClient.getConnectionManager().shutdown();
                continue;
            }

            try {
                String responseData = null;
                responseData = EntityUtils.toString(response.getEntity());
                LogUtils.v("response =================>> " + httpUrl);
                LogUtils.v("response.Entity" + responseData);
                LogUtils.v("response <<================= " + httpUrl);
                // The finally block still runs after this return, so the client is shut down once
                // the body has been read into the string.
                return responseData;
            } catch (ParseException e) {
                LogUtils.e(e);
                // A failure while reading the body also costs one attempt and falls back to the
                // loop condition.
                mRetryCount--;
            } catch (IOException e) {
                LogUtils.e(e);
                mRetryCount--;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Same retry loop as the four-argument variant, without the appkey header; the request body
     * and URL are logged before each attempt.
     */
    public String executePost(String jsonRequest, String httpUrl) {
        while (mRetryCount > 0) {
            HttpPost request = new HttpPost(httpUrl);
            LogUtils.v("request =================>> "
                    + httpUrl);
            LogUtils.v(jsonRequest);
            LogUtils.v("URL=" + httpUrl);
            LogUtils.v("request <<================= "
                    + httpUrl);
            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonRequest, "UTF-8");
            } catch (UnsupportedCharsetException e) {
                LogUtils.e(e);
                return null;
            }

            request.setEntity(entity);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
            detectProxy(httpParameters);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpResponse response = null;
            try {
                response = httpClient.execute(request);
            } catch (Exception e) {
                LogUtils.e(e);
                mRetryCount--;
                LogUtils.e("connect fail retry to request");
                httpClient.getConnectionManager().shutdown();
                continue;
            }

            if (response == null || response.getStatusLine() == null) {
                mRetryCount--;
                LogUtils.e("response/getStatusLine() is null retry to request");
                httpClient.getConnectionManager().shutdown();
                continue;
            }
            int nStatus = response.getStatusLine().getStatusCode();
            LogUtils.e("httpCode = " + nStatus + ", url = " + httpUrl);
            LogUtils.e("httpCode = " + String.valueOf(nStatus));
            if (nStatus != 200) {
                mRetryCount--;
                LogUtils.e("Retry to request!");
                httpClient.getConnectionManager().shutdown();
                continue;
            }

            try {
                String responseData;
                responseData = EntityUtils.toString(response.getEntity());
                LogUtils.v("response =================>> " + httpUrl);
                LogUtils.v("" + responseData);
                LogUtils.v("response <<================= "
                        + httpUrl);
                return responseData;

            } catch (ParseException e) {
                LogUtils.e(e);
                mRetryCount--;
            } catch (IOException e) {
                LogUtils.e(e);
                mRetryCount--;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Applies only on an available mobile connection: it sets the system default proxy host and
     * port as the route proxy. On Wi-Fi, with no active network, or with no default host, the
     * params stay direct.
     */
    private void detectProxy(HttpParams params) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()
                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxy = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxy != null) {
                HttpHost httpHost = new HttpHost(proxy, port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
                LogUtils.e("Use proxy host= " + proxy + " port= " + port);
            }
        }
    }

    /**
     * 下载并解析远程图片
     */
    public Bitmap downloadImage(String httpUrl) {
        // A single attempt with no retry. It returns null for an empty URL, a non-200 status or
        // any exception, and otherwise returns the decoded Bitmap.
        LogUtils.e("downloadImage:" + httpUrl);
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        Bitmap bmp = null;
        HttpGet httpGet = new HttpGet(httpUrl);
        // A default client, so the TIMEOUT values and detectProxy do not apply to image downloads.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
            if (response != null && response.getStatusLine() != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    InputStream is = response.getEntity().getContent();
                    String cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ucenter_cache";
                    bmp = BitmapFactory.decodeStream(is);
                    // The stream is closed once decoding has consumed it.
                    is.close();
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeFile(cacheFile);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // In finally so the connection is released even when execute or decoding throws.
            client.getConnectionManager().shutdown();
        }
        return bmp;
    }
    /**
     * 下载icon
     */
    public Bitmap downloadIcon(String httpUrl) {
        // Follows the same steps as downloadImage and logs with the same message prefix.
        LogUtils.e("downloadImage:" + httpUrl);
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        Bitmap bmp = null;
        HttpGet httpGet = new HttpGet(httpUrl);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
            if (response != null && response.getStatusLine() != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    InputStream is = response.getEntity().getContent();
                    String cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ucenter_cache";
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeFile(cacheFile);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bmp;
    }
}
