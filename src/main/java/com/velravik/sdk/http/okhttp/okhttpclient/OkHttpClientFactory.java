package com.velravik.sdk.http.okhttp.okhttpclient;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    public static OkHttpClient createClient(OkHttpClientType okHttpClientType) {
        return null;
    }
}
