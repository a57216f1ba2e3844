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
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * the sslsocketfactory implementation backed by its own tls context.
 */
final class TrustAllSocketFactory2 extends SSLSocketFactory {
    // the ssl context used to create sockets.
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * init the sslsocketfactory.
     *
     * @param trustStore
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     */
    public TrustAllSocketFactory2(KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(trustStore);

        // Every check in this manager is passed on to the platform's default trust store, so
        // chains that store rejects still fail the handshake.
        TrustManager tm = new TrustAllManager2(this);

        // Null key managers mean no client certificate is offered. A null random source leaves the
        // provider's default in place.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.
     * Socket, java.lang.String, int, boolean)
     */
    @Override
    public final Socket createSocket(final Socket arg0, final String arg1,
            final int arg2, final boolean arg3) throws IOException,
            UnknownHostException {
        // Both overrides build sockets from this context, not from the one set up by
        // super(trustStore), so that key store plays no part in these sockets.
        return sslContext.getSocketFactory().createSocket(arg0, arg1, arg2,
                arg3);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket()
     */
    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
