/*
 * Posts a string to a fixed endpoint as a gzip-compressed body and returns the reply decompressed
 * and decoded as UTF-8, or null on any failure or non-200 status. postGzip compresses the content,
 * picks a SafeHttpClient by URL scheme, sends through sendRequest with its retries, reads the
 * whole body and hands it to gunzip. The canceled flag is checked before sending and again
 * afterwards, so a cancelled call returns null even when a response has arrived.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public final class GzipHttpPoster {
    
    private boolean canceled = false;
    private static final String BASE_URL;
    private static boolean enabled = false;
    
    static {
    	BASE_URL = "http://api.zentro.example";
    }
    
    private HttpPost request;
    private Context context;

    public GzipHttpPoster(Context context) {
        this.context = context;
    }

    public final String postGzip(String content) {
    	String httpResult = null;
        String url = BASE_URL + "/ucsdk.php";
    	byte[] data = null;
        request = new HttpPost(url);
        if (!TextUtils.isEmpty(content)) {
        	try {
        		byte[] originData = content.getBytes("UTF-8");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	GZIPOutputStream gos = new GZIPOutputStream(baos);
	        	gos.write(originData);
	        	// Closing the gzip stream writes its trailer, so the bytes must be taken from baos
	        	// only after close.
	        	gos.close();
	        	data = baos.toByteArray();
        	} catch (Exception e) {
        		Logger.error(e);
        		// A compression failure returns null before any request is made.
        		return httpResult;
        	}
        }
        HttpResponse httpResponse = null;
        try {
            request.addHeader("Host", "api.zentro.example");
            ByteArrayEntity entity = new ByteArrayEntity(data);
            request.setEntity(entity);
            SafeHttpClient client;
            // The URL is built from the http base, so the newClient branch is the one taken here;
            // an https URL would get the client with a TLS scheme registry.
            if(url.startsWith("https://")) {
                client = SafeHttpClient.getClient(context);
            } else {
                client = SafeHttpClient.newClient(context);
            }
            Logger.verbose("request ==================>> " + url);
            Logger.verbose(content);
            Logger.verbose("request <<================== " + url);
            Logger.verbose(" ");
            if (canceled) {
                Logger.warn("http request canceled !!");
                return httpResult;
            }
            // sendRequest retries up to three times while the response is null.
            httpResponse = client.sendRequest(request);
        } catch (Exception e) {
            Logger.error(e);
            if (canceled) {
                Logger.warn("http request canceled !!");
                return httpResult;
            }
        }
        if (canceled) {
            Logger.warn("http request canceled !!");
        } else if (httpResponse != null && httpResponse.getStatusLine() != null) {
            try {
                int httpCode = httpResponse.getStatusLine().getStatusCode();
                Logger.verbose("httpCode = " + httpCode + ", url = " + url);
                // Only status 200 is read; any other status leaves the result null.
                if (httpCode == 200) {
                    InputStream in = httpResponse.getEntity().getContent();
                    ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
                    byte[] bb = new byte[1024];
                    int nRead;
                    try {
                        while ((nRead = in.read(bb)) != -1) {
                            buffer.append(bb, 0, nRead);
                        }
                    } finally {
                        // The stream is closed even when a read fails.
                        in.close();
                    }
                    // The 1024-byte scratch array and the buffer are reused for decompression; the
                    // compressed bytes are copied out by toByteArray before gunzip clears the
                    // buffer.
                    byte[] decomBuffer = gunzip(buffer.toByteArray(), bb, buffer);
                    if (decomBuffer != null) {
                        httpResult = new String(decomBuffer, "UTF-8");
                        Logger.verbose("response =================>> " + url);
                        Logger.verbose(httpResult);
                        Logger.verbose("response <<================= " + url);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return httpResult;
    }

    /**
     * Decompresses src into buffer using bb as scratch; null or empty input is returned unchanged,
     * and data that is not valid gzip yields null, which postGzip treats as no result.
     */
    private static byte[] gunzip(byte[] src, byte[] bb, ByteArrayBuffer buffer)
            throws IOException {
        // Clearing first is needed because the caller passes the same buffer that still holds the
        // compressed body.
        buffer.clear();
        if (src != null && src.length > 0) {
            try {
                GZIPInputStream gunzip = new GZIPInputStream(
                        new ByteArrayInputStream(src));
                int nRead;
                while ((nRead = gunzip.read(bb)) != -1) {
                    buffer.append(bb, 0, nRead);
                }
                gunzip.close();
                src = buffer.toByteArray();
            } catch (Exception e) {
                Logger.error(e);
                src = null;
            }
        }
        return src;
    }

    public final boolean isCanceled() {
        return canceled;
    }
}
