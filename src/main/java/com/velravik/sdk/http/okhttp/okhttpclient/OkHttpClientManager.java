package com.velravik.sdk.http.okhttp.okhttpclient;

import com.velravik.sdk.http.annotation.ApiVersion.Version;
import okhttp3.OkHttpClient;

public class OkHttpClientManager {
    private static final OkHttpClientManager INSTANCE_GETINSTANCE = new OkHttpClientManager();
    public static OkHttpClientManager getInstance() {
        return INSTANCE_GETINSTANCE;
    }
    public OkHttpClient getPlatformApiClient(Version version) {
        return null;
    }
}
