/*
 * Builds one TLS SSLContext the first time the class is used, from two BKS key stores in the app's
 * raw resources. The client store supplies the key managers, and the trust store supplies the
 * trust managers that check the server. Any failure is logged and leaves the context null; it is
 * not retried, so getSslContext keeps returning null after a failed load.
 */
package com.zenlavex.homemate.socket.netty;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.R;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextProvider {

    private static final SSLContext sslContext;

    private static final String TLS_PROTOCOL = "TLS";

    private SslContextProvider() {
    }

    static {
        int keyStoreRawId = R.raw.client;
        int trustKeyStoreRawId = R.raw.clienttrust;
        SSLContext sslContextTmp = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // Both stores and the key managers use the same password; try-with-resources closes
            // each stream even when loading fails.
            try (InputStream keyIn = ViHomeApplication.getContext().getResources().openRawResource(keyStoreRawId)) {
                keyStore.load(keyIn, "KEYSTORE_PASSWORD".toCharArray());
            }
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
            KeyStore trustStore = KeyStore.getInstance("BKS");
            try (InputStream trustIn = ViHomeApplication.getContext().getResources().openRawResource(trustKeyStoreRawId)) {
                trustStore.load(trustIn, "KEYSTORE_PASSWORD".toCharArray());
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(trustStore);
            sslContextTmp = SSLContext.getInstance(TLS_PROTOCOL);
            sslContextTmp.init(keyFactory.getKeyManagers(), trustFactory.getTrustManagers(), null);
        } catch (Exception e) {
            com.zenlavex.homemate.common.lib.log.MyLogger.kLog().e(e);
        } finally {
            // A static final field must be assigned exactly once on every path, so it is set here
            // in finally and gets null on failure.
            sslContext = sslContextTmp;
        }
    }

    public static SSLContext getSslContext() {
        return sslContext;
    }
}
