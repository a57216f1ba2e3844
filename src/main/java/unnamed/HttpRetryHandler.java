/*
 * Retry policy for an Apache HttpClient: it gives up once the attempt count reaches 10, retries
 * when the server sent no response, and otherwise retries only requests without an entity body, so
 * requests that carry one are not resent.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class HttpRetryHandler implements HttpRequestRetryHandler {
    public final boolean retryRequest(IOException exception, int count, HttpContext context) {
        Logger.error("current retry time:" + count + "and exception:" + exception);
        if (count >= 10) {
            return false;
        }
        if (exception instanceof NoHttpResponseException) {
            return true;
        }
        // The request comes from the context's "http.request" attribute, which HttpClient sets for
        // the request being executed.
        if (!((HttpRequest) context.getAttribute("http.request") instanceof HttpEntityEnclosingRequest)) {
            Logger.error("current request is HttpEntityEnclosingRequest!");
            return true;
        }
        return false;
    }
}
