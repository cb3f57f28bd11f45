package com.velravik.sdk.http.retrofit;

public class CustomGsonConverterFactory {
    public static Factory create() {
        return null;
    }
}
