/*
 * Combines several X509 trust managers into one. Client and server checks ask each delegate in
 * turn and stop at the first that accepts. The accepted issuers are all the delegates' lists
 * joined together. No method changes the delegates after construction.
 */
package ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a chain when any of its trust managers trusts it, tried in order; the first one's
 * error is reported when none does.
 */
public final class CompositeTrustManager implements X509TrustManager {

    private final List<X509TrustManager> managers;

    public CompositeTrustManager(X509TrustManager... managers) {
        // The varargs array is copied into a new list, so later writes to the caller's array do
        // not change the delegates or their order.
        this.managers = new ArrayList<>(Arrays.asList(managers));
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException first = null;
        for (X509TrustManager manager : managers) {
            try {
                manager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        // With no delegates the loop never runs and first stays null, so the generic "no trust
        // manager" error is thrown; an empty composite trusts no chain.
        throw first != null ? first : new CertificateException("no trust manager");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException first = null;
        for (X509TrustManager manager : managers) {
            try {
                manager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        throw first != null ? first : new CertificateException("no trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager manager : managers) {
            // Issuers are joined in delegate order without removing duplicates, so a certificate
            // held by two delegates is returned twice.
            issuers.addAll(Arrays.asList(manager.getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
