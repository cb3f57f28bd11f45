package com.velravik.sdk.http.okhttp.intercept.log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogInterceptorInterface {
    private HttpLoggingInterceptor httpLogInterceptor;
    public HttpLoggingInterceptor getHttpLogInterceptor() {
        return httpLogInterceptor;
    }
}
