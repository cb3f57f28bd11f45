/*
 * Gives subclasses a shared application Context and resolves string resources through it.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * Base of helpers that read the app's strings.
 */
public class BaseUtil {

    protected static Context context = ViHomeProApp.getAppContext();

    public static String getString(int resId) {
        // The static field is set once at class load, so a null context from then is fetched again
        // here.
        if (context == null) {
            context = ViHomeProApp.getAppContext();
        }
        return context.getString(resId);
    }
}
