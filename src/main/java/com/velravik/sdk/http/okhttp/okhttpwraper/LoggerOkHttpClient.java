/*
 * Derives an OkHttp client with an HTTP logging interceptor appended to a copy of a source client.
 * The logger comes from the supplied provider when one is given; otherwise a new interceptor
 * logging at full body level is built. The constructor stores the provider before wrapClient reads
 * it.
 */
package com.velravik.sdk.http.okhttp.okhttpwraper;

import com.velravik.sdk.http.okhttp.intercept.log.HttpLogInterceptorInterface;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @hide
 */
public class LoggerOkHttpClient extends OkHttpClientWraper {
    private HttpLogInterceptorInterface mLogInterceptor;

    public LoggerOkHttpClient(OkHttpClientWraper okHttpClientWraper, HttpLogInterceptorInterface logInterceptorInterface) {
        this(okHttpClientWraper.getOkHttpClient(), logInterceptorInterface);
    }

    public LoggerOkHttpClient(OkHttpClient okHttpClient, HttpLogInterceptorInterface logInterceptor) {
        mLogInterceptor = logInterceptor;
        mClient = wrapClient(okHttpClient);
    }

    /**
     * With a null provider each call creates a new instance, so no logger is shared between calls.
     */
    private HttpLoggingInterceptor getHttpLoggingInterceptor(){
        if (mLogInterceptor != null) {
            return mLogInterceptor.getHttpLogInterceptor();
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    @Override
    protected OkHttpClient wrapClient(OkHttpClient okHttpClient){
        if (okHttpClient == null) {
            throw new NullPointerException("okHttpClient is null");
        }

        OkHttpClient.Builder builder = okHttpClient.newBuilder();

        // If the provider returns null, the copy is built without any logging interceptor.
        if (getHttpLoggingInterceptor() != null) {
            builder.interceptors().add(getHttpLoggingInterceptor());
        }

        return builder.build();
    }
}
