package com.velravik.sdk.http.okhttp.intercept.http;

public class AbstractHttpInterceptor {
}
