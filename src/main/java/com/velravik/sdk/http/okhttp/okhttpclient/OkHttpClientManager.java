package com.velravik.sdk.http.okhttp.okhttpclient;

public class OkHttpClientManager {
    private String instance;
    public String getInstance() {
        return instance;
    }
}
