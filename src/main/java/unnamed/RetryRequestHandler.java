/*
 * Decides, for Apache HttpClient, whether a request that failed with an IOException is sent again.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryRequestHandler implements HttpRequestRetryHandler {

    /*
     * (non-Javadoc)
     * @see
     * org.apache.http.client.HttpRequestRetryHandler#retryRequest(java.io.
     * IOException, int, org.apache.http.protocol.HttpContext)
     */
    public final boolean retryRequest(IOException e, int retryTime,
            HttpContext context) {
        boolean isSuccess = false;
        Logger.e("current retry time:" + retryTime + "and exception:" + e);

        // retryTime is the number of attempts made so far. At 10 or more the request is always
        // abandoned, whatever the exception.
        if (retryTime >= 10) {
            // 如果重试达到10次,放弃请求
            isSuccess = false;
        } else if (e instanceof NoHttpResponseException) {
            // 如果服务器连接断掉了,那么重试
            isSuccess = true;
        } else {
            // Other exceptions are retried only when the request in the context does not enclose
            // an entity, so a request that carries a body is not resent. A missing http.request
            // attribute is null, fails the instanceof test and is therefore retried.
            HttpRequest request = (HttpRequest) context
                    .getAttribute("http.request");
            if (!(request instanceof HttpEntityEnclosingRequest)) {
                Logger.e("current request is HttpEntityEnclosingRequest!");
                isSuccess = true;
            }
        }
        return isSuccess;
    }
}
