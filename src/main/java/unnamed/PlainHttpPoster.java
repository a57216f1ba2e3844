/*
 * Posts a UTF-8 string body to a given URL with the action name in an appkey header, and returns
 * the reply body as UTF-8 text, or null on failure or a non-200 status. The public canceled flag
 * is checked before the request, after it and after an exception, so setting it from outside makes
 * the call return null.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.ByteArrayBuffer;

public final class PlainHttpPoster {

    public boolean canceled = false;
    private HttpPost request;
    private Context context;

    public PlainHttpPoster(Context context) {
        this.context = context;
    }

    public final String post(String param, String actionName, String url) {
        String httpResult = null;
        try {
            request = new HttpPost(url);
            request.addHeader("appkey", actionName);
            Logger.verbose("request ==================>> " + url);
            Logger.verbose(param);
            Logger.verbose("appkey: " + actionName);
            Logger.verbose("request <<===================");
            StringEntity entity = new StringEntity(param, "UTF-8");
            request.setEntity(entity);
        } catch (Exception e) {
            Logger.error(e);
            // A failure while building the request returns null before any client is created.
            return httpResult;
        }
        HttpResponse httpResponse = null;
        try {
            SafeHttpClient client;
            // https URLs get a client with its own connection manager and TLS socket factory;
            // other URLs get one with default connection handling.
            if(url.startsWith("https://")) {
                client = SafeHttpClient.getClient(context);
            } else {
                client = SafeHttpClient.newClient(context);
            }
            if (canceled) {
                Logger.warn("http request canceled !!");
                return httpResult;
            }
            // Calling execute directly skips sendRequest, so here there is no retry loop and no
            // User-Agent header from SafeHttpClient.
            httpResponse = client.execute(request);
            if (canceled) {
                Logger.warn("http request canceled !!");
                return httpResult;
            }
        } catch (Exception e) {
            // After an exception the response stays null, so the method falls through and returns
            // null.
            Logger.error(e);
            if (canceled) {
                Logger.warn("http request canceled !!");
                return httpResult;
            }
        }
        if (httpResponse != null && httpResponse.getStatusLine() != null) {
            try {
                int httpCode = httpResponse.getStatusLine().getStatusCode();
                Logger.verbose(" ");
                Logger.verbose("httpCode = " + httpCode + ", url = " + url);
                // Bodies of other statuses are not read.
                if (httpCode == 200) {
                    InputStream in = httpResponse.getEntity().getContent();
                    ByteArrayBuffer buf = new ByteArrayBuffer(1024);
                    byte[] bb = new byte[1024];
                    int nRead;
                    while ((nRead = in.read(bb)) != -1) {
                        buf.append(bb, 0, nRead);
                    }
                    bb = buf.toByteArray();
                    httpResult = new String(bb, "utf-8");
                    Logger.verbose("response =================>> " + url);
                    Logger.verbose(httpResult);
                    Logger.verbose("response <<================= " + url);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return httpResult;
    }
}
