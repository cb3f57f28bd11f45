package com.velravik.sdk.http.okhttp.intercept.log;

public class DefaultHttpLogInterceptor {
}
