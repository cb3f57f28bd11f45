/*
 * Abstract JSON parsing API with one process-wide instance held in a static field. getInstance
 * creates a GsonJsonParser on its first call, setInstance swaps in any implementation, and
 * createInstance always replaces the current one with a new GsonJsonParser.
 */
package com.zenlavex.homemate.common.lib.parser;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonParser2 {
    private static JsonParser2 instance;

    public static JsonParser2 getInstance(){
        if(instance == null){
            instance = new GsonJsonParser();
        }
        return instance;
    }

    /**
     * Returns its argument so a caller can install and keep it in one step; passing null makes the
     * next getInstance build a fresh GsonJsonParser.
     */
    public static JsonParser2 setInstance(JsonParser2 instance){
        JsonParser2.instance = instance;
        return instance;
    }

    public static JsonParser2 createInstance(){
        instance = new GsonJsonParser();
        return instance;
    }

    public abstract <T> T[] fromJsonArray(String jsonData, Class<T[]> objectType);

    public abstract String toJson2(Object object);

    public abstract <T> List<T> fromJsonList(String jsonData, Class<T[]> objectType);

    public abstract <T> T fromJson2(String jsonData, Class<T> objectType);

    public abstract <T> T fromJsonType(String jsonData, Type objectType);

    public abstract <T> T fromBytes(byte[] bytes, Class<T> objectType);

}
