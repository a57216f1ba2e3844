/*
 * X.509 trust manager that hands every client check, server check and accepted-issuer lookup to
 * the platform's default trust manager, so certificates are judged against the system trust store.
 * The constructor looks up that default once and keeps it for all later calls. TlsSocketFactory
 * creates one per instance and installs it in its TLS context.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {
    final TlsSocketFactory factory;
    private final X509TrustManager systemTrustManager;

    DelegatingTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        // 使用系统默认的证书校验
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        // With no X.509 manager there is nothing to delegate to, so construction fails with a
        // KeyStoreException rather than keeping a null delegate.
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certs,
            String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(certs, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs,
            String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(certs, authType);
    }

}
