package com.zenlavex.homemate.common.lib.parser;

import java.util.List;

/**
 * {@link GsonJsonParser} under the name older code uses.
 */
public class JsonParser extends GsonJsonParser {

    private static JsonParser instance;

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Same as {@link #fromJsonList(String, Class)}.
     */
    public <T> List<T> parseList(String jsonData, Class<T[]> objectType) {
        return fromJsonList(jsonData, objectType);
    }
}
