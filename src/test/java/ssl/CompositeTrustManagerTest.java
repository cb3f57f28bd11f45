/*
 * Checks CompositeTrustManager with two fake managers: a chain that either one accepts passes, and
 * when both reject, the first manager's exception is the one thrown. It also checks that
 * CertificateTrustManagers.fallbackTrustManager rejects an empty chain and reports no accepted
 * issuers, and that createTrustManagers fails on an empty certificate stream.
 */
package ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust rules of the API client: system store or bundled certificates, nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositeTrustManagerTest {

    /**
     * Returns a fake manager whose server check ignores the chain and throws only when trusts is
     * false, with name as the message, so a test can tell which manager's error surfaced; client
     * checks use the same rule.
     */
    private static X509TrustManager manager(final boolean trusts, final String name) {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                checkServerTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!trusts) {
                    throw new CertificateException(name);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    @Test
    public void chainTrustedByEitherManagerIsAccepted() throws Exception {
        // The manager named "system" rejects and the one named "bundled" accepts. The test passes
        // only if the composite accepts the chain without throwing even though the first manager
        // rejects it.
        CompositeTrustManager composite = new CompositeTrustManager(manager(false, "system"), manager(true, "bundled"));
        composite.checkServerTrusted(new X509Certificate[0], "RSA");
    }

    @Test
    public void chainTrustedByNoneReportsTheFirstError() {
        CompositeTrustManager composite = new CompositeTrustManager(manager(false, "system"), manager(false, "bundled"));
        try {
            composite.checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (CertificateException e) {
            // "system" is the first manager's message, so the first rejection is reported rather
            // than the second.
            assertEquals("system", e.getMessage());
        }
    }

    @Test
    public void fallbackTrustsNothingAndEmptyCertificatesAreRejected() {
        try {
            // The fallback must refuse even an empty chain.
            CertificateTrustManagers.fallbackTrustManager.checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (CertificateException expected) {
        }
        assertEquals(0, CertificateTrustManagers.fallbackTrustManager.getAcceptedIssuers().length);
        try {
            // An empty stream holds no certificates; either exception type counts as a rejection.
            CertificateTrustManagers.createTrustManagers(new ByteArrayInputStream(new byte[0]));
            fail();
        } catch (GeneralSecurityException | java.io.IOException expected) {
        }
    }
}
