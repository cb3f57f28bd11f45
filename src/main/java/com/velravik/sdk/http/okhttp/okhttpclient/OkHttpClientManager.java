package com.velravik.sdk.http.okhttp.okhttpclient;

public class OkHttpClientManager {
    public static String getInstance() {
        return null;
    }
}
