package com.velravik.sdk.http.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * JSON converter of the platform interfaces: Gson that also accepts the platform's lenient JSON.
 */
public class CustomGsonConverterFactory {
    public static Converter.Factory create() {
        Gson gson = new GsonBuilder().setLenient().create();
        return GsonConverterFactory.create(gson);
    }
}
