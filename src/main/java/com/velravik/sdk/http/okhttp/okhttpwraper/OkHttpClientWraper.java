package com.velravik.sdk.http.okhttp.okhttpwraper;

import okhttp3.OkHttpClient;

public class OkHttpClientWraper {
    private Object okHttpClient;
    public Object getOkHttpClient() {
        return okHttpClient;
    }
    public OkHttpClient wrapClient(OkHttpClient okHttpClient) {
        return null;
    }
}
