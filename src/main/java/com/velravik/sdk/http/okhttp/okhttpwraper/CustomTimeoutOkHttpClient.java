/*
 * Derives an OkHttp client whose connect and read timeouts are replaced by the given millisecond
 * values, leaving the source client itself unchanged. Either constructor ends in wrapClient, which
 * copies the source through newBuilder, and getOkHttpClient then returns that stored copy.
 */
package com.velravik.sdk.http.okhttp.okhttpwraper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @hide
 */
public class CustomTimeoutOkHttpClient extends OkHttpClientWraper{
    private long mConnectTimeout;
    private long mReadTimeout;

    private OkHttpClient mClient;


    private static final long DEFAULT_CONNECT_TIME_OUT = 8000;
    private static final long DEFAULT_READ_TIME_OUT = 8000;

    public CustomTimeoutOkHttpClient(OkHttpClientWraper okHttpClientWraper, long connectTimeout, long readTimeout) {
        this(okHttpClientWraper.getOkHttpClient(), connectTimeout, readTimeout);
    }

    public CustomTimeoutOkHttpClient(OkHttpClient okHttpClient, long connectTimeout, long readTimeout) {
        // Both timeouts must be assigned before wrapClient runs, because wrapClient reads them; a
        // value of 8000 here gives an 8-second limit.
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;

        mClient = wrapClient(okHttpClient);
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    @Override
    protected OkHttpClient wrapClient(OkHttpClient okHttpClient){
        if (okHttpClient == null) {
            throw new NullPointerException("OkHttpClient is null");
        }
        return okHttpClient.newBuilder().
                connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS).
                readTimeout(mReadTimeout, TimeUnit.MILLISECONDS).
                build();
    }
}
