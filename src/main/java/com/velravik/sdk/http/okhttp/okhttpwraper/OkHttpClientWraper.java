package com.velravik.sdk.http.okhttp.okhttpwraper;

import okhttp3.OkHttpClient;

/**
 * Decorates an OkHttpClient: each wrapper derives a new client from the given one (timeouts,
 * interceptors, logging) in wrapClient and keeps it in mClient; wrappers chain through
 * getOkHttpClient().
 */
public abstract class OkHttpClientWraper {
    protected OkHttpClient mClient;

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    protected abstract OkHttpClient wrapClient(OkHttpClient okHttpClient);
}
