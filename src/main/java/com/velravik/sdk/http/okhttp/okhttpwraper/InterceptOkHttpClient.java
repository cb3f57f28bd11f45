/*
 * Derives an OkHttp client that adds one application interceptor to a copy of a source client. The
 * constructor stores the interceptor first, then wrapClient reads it while building the copy kept
 * in mClient.
 */
package com.velravik.sdk.http.okhttp.okhttpwraper;

import com.velravik.sdk.http.okhttp.intercept.http.AbstractHttpInterceptor;

import okhttp3.OkHttpClient;

/**
 * @hide
 */
public class InterceptOkHttpClient extends OkHttpClientWraper{
    private AbstractHttpInterceptor mInterceptor;

    public InterceptOkHttpClient(OkHttpClientWraper okHttpClientWraper, AbstractHttpInterceptor interceptor) {
        this(okHttpClientWraper.getOkHttpClient(), interceptor);
    }

    public InterceptOkHttpClient(OkHttpClient okHttpClient, AbstractHttpInterceptor interceptor) {
        mInterceptor = interceptor;
        mClient = wrapClient(okHttpClient);
    }

    @Override
    protected OkHttpClient wrapClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            throw new NullPointerException("okHttpClient is null");
        }

        OkHttpClient.Builder builder = okHttpClient.newBuilder();

        // A null interceptor still yields a plain copy of the source, with nothing added.
        if (mInterceptor != null) {
            builder.addInterceptor(mInterceptor);
        }
        return builder.build();
    }
}
