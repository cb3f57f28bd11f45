/*
 * Holds one eager process-wide instance whose map is keyed by Version. getPlatformApiClient is
 * synchronized, so two threads asking for a new version at once still get one shared client.
 */
package com.velravik.sdk.http.okhttp.okhttpclient;

import com.velravik.sdk.http.annotation.ApiVersion.Version;

import java.util.EnumMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One HTTP client per platform API generation, built on first use and then shared.
 */
public class OkHttpClientManager {
    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();
    private final EnumMap<Version, OkHttpClient> clients = new EnumMap<>(Version.class);

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized OkHttpClient getPlatformApiClient(Version version) {
        // A null version is treated as V5, so null callers and V5 callers get the same instance.
        Version key = version == null ? Version.V5 : version;
        OkHttpClient client = clients.get(key);
        if (client == null) {
            // The timeouts are the same as those OkHttpClientFactory.createClient sets.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            clients.put(key, client);
        }
        return client;
    }
}
