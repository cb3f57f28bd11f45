package com.fenrofen.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * Gson helpers of the SDK. Parsing errors give null instead of an exception.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** With serializeNulls true, null fields are written as "key":null instead of being left out. */
    public static String toJson(Object object, boolean serializeNulls) {
        return (serializeNulls ? GSON_NULLS : GSON).toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.i("GsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger.i("GsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
