/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, initialized with a
 * DelegatingTrustManager so that server certificates are checked against the system trust store.
 * Layered sockets, which are wrapped over an existing connection such as one through a proxy, are
 * also checked with the factory's hostname verifier before being returned.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {

    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The superclass receives the key store, but the sockets made here come from sslContext,
        // not from the superclass's context.
        super(keyStore);
        TrustManager tm = new DelegatingTrustManager(this);
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // 经代理建立的连接同样校验主机名
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Plain socket creation also goes through sslContext, so its trust manager applies here
        // too.
        return sslContext.getSocketFactory().createSocket();
    }
}
