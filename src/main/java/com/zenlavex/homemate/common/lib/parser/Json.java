/*
 * Defines an abstract JSON conversion API whose single shared implementation, a GsonImpl, is
 * created lazily on the first call to get(). Callers use only these methods and never the Gson
 * behind them.
 */
package com.zenlavex.homemate.common.lib.parser;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON facade shared through one instance; {@link GsonImpl} does the work.
 */
public abstract class Json {

    /**
     * Volatile so that a thread that sees a non-null value also sees a fully constructed GsonImpl.
     */
    private static volatile Json json;

    /**
     * Double-checked locking: the lock is taken only while the field is still null, and the second
     * check stops a thread that waited from creating another instance.
     */
    public static Json get() {
        if (json == null) {
            synchronized (Json.class) {
                if (json == null) {
                    json = new GsonImpl();
                }
            }
        }
        return json;
    }

    public abstract String toJson(Object src);

    public abstract <T> T toObject(String json, Class<T> claxx);

    public abstract <T> T toObject(String json, Type type);

    public abstract <T> T toObject(byte[] bytes, Class<T> claxx);

    public abstract <T> T[] toArray(String json, Class<T[]> claxx);

    public abstract <T> List<T> toList(String json, Class<T[]> claxx);
}
