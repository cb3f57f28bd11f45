/*
 * Derives an OkHttp client that applies one millisecond timeout to connect, read and write alike,
 * copying the source client through newBuilder.
 */
package com.velravik.sdk.http.okhttp.okhttpwraper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @hide
 */
public class TimeOutOkHttpClient extends OkHttpClientWraper{
    private final long mTimeOut;
    private OkHttpClient mClient;

    public TimeOutOkHttpClient(OkHttpClientWraper okHttpClientWraper, long timeOut) {
        this(okHttpClientWraper.getOkHttpClient(), timeOut);
    }

    public TimeOutOkHttpClient(OkHttpClient okHttpClient, long timeOut) {
        mTimeOut = timeOut;
        mClient = wrapClient(okHttpClient);
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    @Override
    protected OkHttpClient wrapClient(OkHttpClient okHttpClient){
        // A null source gives a null client here instead of an exception, so getOkHttpClient can
        // then return null.
        if (okHttpClient == null) {
            return null;
        }
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // For a timeOut of 3000, all three limits become 3 seconds.
        builder.connectTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        builder.readTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        builder.writeTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        return builder.build();
    }

}
