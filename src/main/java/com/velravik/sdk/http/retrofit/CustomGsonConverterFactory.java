package com.velravik.sdk.http.retrofit;

public class CustomGsonConverterFactory {
    public Factory create() {
        return null;
    }
    public static class Factory {
    }
}
