package ssl;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust managers for the certificates bundled with the app.
 */
public final class CertificateTrustManagers {

    /**
     * Used when no trust manager could be built: it trusts nothing, so every TLS handshake
     * fails rather than accepting an unchecked server.
     */
    public static final X509TrustManager fallbackTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no trusted certificates");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no trusted certificates");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    private CertificateTrustManagers() {
    }

    /**
     * Builds trust managers that accept exactly the given X.509 certificates (PEM or DER).
     *
     * @throws GeneralSecurityException when a stream holds no certificate
     */
    public static TrustManager[] createTrustManagers(InputStream... certificates) throws GeneralSecurityException, java.io.IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        int index = 0;
        for (InputStream in : certificates) {
            if (in == null) {
                continue;
            }
            for (Certificate certificate : factory.generateCertificates(in)) {
                keyStore.setCertificateEntry("ca" + index++, certificate);
            }
        }
        if (index == 0) {
            throw new GeneralSecurityException("no certificate given");
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }
}
