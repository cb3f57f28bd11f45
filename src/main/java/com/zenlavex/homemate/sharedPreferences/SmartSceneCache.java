/*
 * Keeps an on/off flag per uid in its own preference file under the uid plus "_SmartSceneKey",
 * defaulting to off. Both access methods synchronize on the string literal "ViHome_SPF"; Java
 * interns literals, so they share one monitor with every other block that locks on that literal,
 * including those in SocketModeCache.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 按uid缓存智能场景开关状态
 */

public class SmartSceneCache {

    private static final String SCENE_CACHE_FILE = "SmartSceneCacheKey";
    private static final String CACHE_VERSION = "v0";

    private static String getSceneKey(String uid) {
        return uid + "_" + "SmartSceneKey";
    }

    public static boolean isSceneEnabled(String uid) {
        if (StringUtil2.isEmpty(uid)) {
            // An empty uid reads as off without touching storage, though setSceneEnabled will
            // still write one under the key "_SmartSceneKey".
            return false;
        }
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return false;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences settings = context.getSharedPreferences(SCENE_CACHE_FILE, Context.MODE_PRIVATE);
            return settings.getBoolean(getSceneKey(uid), false/*默认关*/);
        }
    }

    public static void setSceneEnabled(String uid, boolean enable) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences settings = context.getSharedPreferences(SCENE_CACHE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getSceneKey(uid), enable);
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    /**
     * The family's flag for showing the default (all on / all off) scenes, kept like the other
     * scene flags.
     */
    public static void saveDefaultSceneShow(String familyId, boolean show) {
        // The family id takes the place of the uid in the same key space, so a family and a uid
        // with equal ids would share one flag.
        setSceneEnabled(familyId, show);
    }
}
