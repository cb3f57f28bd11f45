package com.velravik.sdk.http.okhttp.okhttpclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    /**
     * A new client with the platform clients' timeouts; its callers add their own interceptors.
     * UNSAFE_HTTPS (the DNS parse) gets the same client, with the certificate checks kept.
     */
    public static OkHttpClient createClient(OkHttpClientType okHttpClientType) {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }
}
