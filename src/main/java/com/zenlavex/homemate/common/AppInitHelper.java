package com.zenlavex.homemate.common;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.skin.SkinManager;

/**
 * App set-up that runs once the user agreed to the privacy terms, before the first screen is
 * skinned.
 */
public class AppInitHelper {

    private static boolean initialized;

    private AppInitHelper() {
    }

    /**
     * Only the first call does the work.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context appContext = context.getApplicationContext();
        MyLogger.setContext(appContext);
        // Title and check colours of this brand; views skinned later read them.
        SkinManager.init(appContext);
        MyLogger.kLog().i("App init done.");
    }
}
