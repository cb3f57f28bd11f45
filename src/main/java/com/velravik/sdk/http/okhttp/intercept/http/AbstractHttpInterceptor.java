package com.velravik.sdk.http.okhttp.intercept.http;

import okhttp3.Interceptor;

/**
 * Base of the SDK's HTTP interceptors (added to a client by InterceptOkHttpClient).
 */
public abstract class AbstractHttpInterceptor implements Interceptor {
}
