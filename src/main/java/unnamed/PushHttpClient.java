/*
 * Sends POST requests to a URL, optionally conditional on Last-Modified and ETag values, and
 * returns the body together with those two response headers. `request` and `requestConditional`
 * both go through `requestWithRetry`, which rebuilds the whole connection once if the first try
 * throws. HTTPS URLs get a TLS socket factory from `openTrustedConnection`. `lastResponseCode` is
 * shared instance state, updated by each response-code read.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Push HTTP client that handles connections and retries.
 */
public class PushHttpClient {
    private Context context;
    /**
     * Last status read by `requestWithRetry`; it is kept between calls on the same instance.
     */
    private int lastResponseCode;
    public volatile static int retryLimit = 20;

    public PushHttpClient(Context context) {
        this.context = context;
    }

    public String[] request(String path) {
        return requestConditional(path, null, null);
    }

    /**
     * Passing null for either value leaves the matching conditional header off.
     */
    public String[] requestConditional(String path, String lastModified, String etag) {
        return requestWithRetry(path, lastModified, etag, true);
    }

    /**
     * Returns an array of body, Last-Modified and ETag, in that order, only for status 200. Any
     * other status, such as 304 for a conditional hit, or a failure after the retry, yields null.
     */
    private String[] requestWithRetry(String path, String lastModified,
                                      String etag, boolean canRetry) {
        try {
            Logger.debug("Anzhi_push request url>> " + path);

            HttpURLConnection connection;

            if (path.startsWith("https://")) {
                connection = openTrustedConnection(path);
            } else {
                connection = (HttpURLConnection) new URL(path).openConnection();
            }

            if (lastModified != null) {
                Logger.info("Anzhi_push If-Modified-Since:" + lastModified);
                connection.setRequestProperty("If-Modified-Since", lastModified);
            }

            if (etag != null) {
                Logger.info("Anzhi_push If-None-Match:" + etag);
                connection.setRequestProperty("If-None-Match", etag);
            }

            // No request body is written here, so the POST is sent with empty content.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            connection.setRequestProperty("User-Agent", "AnZhi");
            connection.setUseCaches(false);

            // Up to three attempts to obtain a valid response code.
            int attempts = 0;
            while (attempts < 3) {
                try {
                    lastResponseCode = connection.getResponseCode();
                    if (lastResponseCode != -1)
                        break;
                } catch (Exception e) {
                    Logger.error(e);
                    // A failed read waits one second before the next attempt; a read that returns
                    // −1 is retried at once.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                    }
                }
                attempts++;
            }

            Logger.info("Anzhi_push http code " + lastResponseCode);

            // Either header in the result may be null when the server omits it.
            if (lastResponseCode == 200) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int bytesRead;
                try {
                    while ((bytesRead = in.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // Closes the stream and drops the connection before rethrowing, so the outer
                    // catch can try once more.
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                    connection.disconnect();
                    throw e;
                }
                in.close();

                String lastModifiedHeader = connection.getHeaderField("Last-Modified");
                String etagHeader = connection.getHeaderField("ETag");

                // Decodes with the platform default charset, not the UTF-8 named in the request
                // headers.
                String responseBody = new String(output.toByteArray());
                Logger.info("Anzhi_push response>> " + responseBody);

                return new String[]{responseBody, lastModifiedHeader, etagHeader};
            }
        } catch (Exception e) {
            Logger.error(e);
            // The recursive call passes false, which limits the whole request to two tries.
            if (canRetry) {
                return requestWithRetry(path, lastModified, etag, false);
            }
        }

        return null;
    }

    @NonNull
    private HttpURLConnection openTrustedConnection(String path) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(path).openConnection();

        // Default trust managers and hostname verification check the server certificate.
        SSLContext sc = SSLContext.getInstance("TLS");
        // Passing null key and trust managers makes the context use the platform defaults.
        sc.init(null, null, new SecureRandom());
        SSLSocketFactory factory = sc.getSocketFactory();
        connection.setSSLSocketFactory(factory);

        return connection;
    }
}
