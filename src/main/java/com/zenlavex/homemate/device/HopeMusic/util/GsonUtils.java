package com.zenlavex.homemate.device.HopeMusic.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * JSON of the music service and music devices read into beans with Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The bean that json describes; null for null or empty json, or json that isn't one.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            MyLogger.commLog().e(e);
            return null;
        }
    }
}
