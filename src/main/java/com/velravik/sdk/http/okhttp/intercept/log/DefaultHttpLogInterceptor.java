package com.velravik.sdk.http.okhttp.intercept.log;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs request and response lines and headers (no bodies) to logcat under the tag "VelravikHttp".
 */
public class DefaultHttpLogInterceptor implements HttpLogInterceptorInterface {
    @Override
    public HttpLoggingInterceptor getHttpLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("VelravikHttp", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return interceptor;
    }
}
