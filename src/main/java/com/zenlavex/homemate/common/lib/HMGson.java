/*
 * Holds one lazily created Gson with IntegerDefault0Adapter registered for both Integer and int.
 * Callers take it through getInstance().getGson().
 */
package com.zenlavex.homemate.common.lib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlavex.homemate.common.lib.parser.IntegerDefault0Adapter;

/**
 * One Gson for the app, reading "" or "null" int fields as 0.
 */
public class HMGson {

    private static HMGson instance;

    private final Gson gson;

    /**
     * Protected so that a subclass can exist; getInstance still builds a plain HMGson.
     */
    protected HMGson() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                .create();
    }

    /**
     * Synchronized so that two threads arriving first cannot both create an instance.
     */
    public static synchronized HMGson getInstance() {
        if (instance == null) {
            instance = new HMGson();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
