/*
 * Builds one OkHttp client that trusts bundled server certificates and uses 20-second connect,
 * read and write timeouts, and cancels its calls by tag. The constructor reads two certificate
 * assets through the static application and hands them to installCertificates, which sets the
 * socket factory and trust manager on the shared builder; then it sets the timeouts. getClient
 * builds from that builder once and caches the result, so builder changes made after the first
 * getClient call never reach the client.
 */
package app.network;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ssl.CertificateTrustManagers;
import ssl.CompositeTrustManager;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class ApiClient {
    /**
     * Must be set before the first ApiClient is built; if it is null, the exception is caught and
     * printed, and the builder keeps its default TLS setup.
     */
    public static Application application;

    public final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public OkHttpClient client;
    public final Handler mainHandler;

    public ApiClient() {
        // Both streams close when the block ends; an Exception here is only printed, but an
        // AssertionError from installCertificates is an Error and escapes the constructor.
        try (InputStream cnCertStream = application.getAssets().open("server_cn.crt");
             InputStream globalCertStream = application.getAssets().open("server_global.crt")) {
            installCertificates(cnCertStream, globalCertStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clientBuilder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(20000, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(20000, TimeUnit.MILLISECONDS);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final synchronized OkHttpClient getClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    /**
     * A null tag does nothing; otherwise queued and running calls whose request tag matches by
     * equals are cancelled, building the client first if it does not exist yet.
     */
    public final void cancelCalls(final Object tag) {
        if (tag != null) {
            OkHttpClient client = getClient();
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }

    public final void installCertificates(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;
        try {
            TrustManager[] certTrustManagers = CertificateTrustManagers.createTrustManagers(certificates);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] systemTrustManagers = trustManagerFactory.getTrustManagers();
            X509TrustManager systemTrustManager = null;

            for (TrustManager tm : systemTrustManagers) {
                if (tm instanceof X509TrustManager) {
                    systemTrustManager = (X509TrustManager) tm;
                    break;
                }
            }

            X509TrustManager certTrustManager = null;
            for (TrustManager tm : certTrustManagers) {
                if (tm instanceof X509TrustManager) {
                    certTrustManager = (X509TrustManager) tm;
                    break;
                }
            }

            // Trust both the system store and the bundled certificates when both are available
            if (certTrustManager != null && systemTrustManager != null) {
                trustManager = new CompositeTrustManager(systemTrustManager, certTrustManager);
            } else if (certTrustManager != null) {
                trustManager = certTrustManager;
            } else {
                // With no bundled manager the platform one is used, or
                // CertificateTrustManagers.fallbackTrustManager if none was found either.
                trustManager = systemTrustManager != null ? systemTrustManager : CertificateTrustManagers.fallbackTrustManager;
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers offer no client certificate, and a null SecureRandom uses the
            // default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
    }
}
