package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * the trust manager implementation, validating against the platform's trusted
 * certificates.
 */
final class TrustAllManager2 implements X509TrustManager {

    final TrustAllSocketFactory2 parent;

    // the platform's default trust manager, used to validate certificate chains.
    private final X509TrustManager defaultTrustManager;

    /**
     * construct a new trust manager, with the parent factory.
     *
     * @param parent
     */
    TrustAllManager2(TrustAllSocketFactory2 parent)
            throws NoSuchAlgorithmException, KeyStoreException {
        this.parent = parent;
        // Resolved once here, so a platform without a default trust manager makes the socket
        // factory constructor throw.
        this.defaultTrustManager = findDefaultTrustManager();
    }

    /**
     * find the x509 trust manager of the platform's default trust store.
     */
    private static X509TrustManager findDefaultTrustManager()
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        // The first X509TrustManager returned is used and any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory yields no X509 manager. It propagates out of the socket
        // factory constructor.
        throw new KeyStoreException("no default X509TrustManager");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Delegated, so the advertised issuers match the platform store.
        return defaultTrustManager.getAcceptedIssuers();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509
     * Certificate[], java.lang.String)
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A rejected chain throws CertificateException from the default manager and aborts the
        // handshake.
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.
     * X509Certificate[], java.lang.String)
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Same delegation for servers: a chain the platform store rejects ends the connection
        // attempt.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

}
