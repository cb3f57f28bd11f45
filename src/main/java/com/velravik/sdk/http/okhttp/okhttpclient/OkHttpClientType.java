/*
 * The two client kinds createClient accepts; it builds the same client for either value.
 */
package com.velravik.sdk.http.okhttp.okhttpclient;

public enum OkHttpClientType {
    DEFAULT, UNSAFE_HTTPS;
}
