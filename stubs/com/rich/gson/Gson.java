// Stand-in for the Migu SDK's repackaged Gson (com.rich.gson, not served): only the members the app calls.
package com.rich.gson;

import java.lang.reflect.Type;

/**
 * The SDK's bundled copy of Gson; the work is done by the served Gson.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
