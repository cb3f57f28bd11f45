/*
 * Stores two timestamps in seconds since the epoch, each in its own private preferences file: when
 * the app moved to the background and when the version time was saved. Background-time reads,
 * writes and clear synchronize on KEY, and the version pair synchronizes on VERSION_KEY, so
 * operations on one file do not wait for the other. Each save overwrites the single stored value
 * with the current time.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class TimeCache {
    private static final String TAG = TimeCache.class.getSimpleName();

    private static final String KEY = "HomeMateBackgroundTime";
    private static final String VERSION_KEY = "HomeMateVersionTime";
    private static final String SHAREDPREFERENCES_KEY = "HomeMateBackgroundTime_KEY";
    private static final String SHAREDPREFERENCES_VERSION_KEY = "HomeMateVersionTime_KEY";

    /**
     * 清空缓存.
     *
     * @param context
     */
    public static void clear(Context context) {
        // Only the background-time file is cleared; the version time is kept. apply writes
        // asynchronously, unlike the commit used by the savers.
        synchronized (KEY) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.clear();
            editor.apply();
        }
    }

    /**
     * 保存切到后台的时间（秒）
     */
    public static void saveStartBackgroundTime(Context context) {
        MyLogger.commLog().d("saveStartBackgroundTime()");
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Milliseconds are divided by 1000, so the stored value is whole seconds; for
                // example, 5500 ms becomes 5.
                editor.putLong(KEY, System.currentTimeMillis() / 1000);
                editor.commit();
            }
        }
    }

    /**
     * 保存版本更新时间
     */
    public static void saveVersionTime(Context context) {
        MyLogger.commLog().d("");
        if (context != null) {
            synchronized (VERSION_KEY) {
                SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_VERSION_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                editor.putLong(VERSION_KEY, System.currentTimeMillis() / 1000);
                editor.commit();
            }
        }
    }

    public static long getStartBackgroundTime(Context context) {
        if (context == null) {
            // With no context, and also when nothing was saved, the current time is returned, so a
            // caller subtracting this value from now gets about zero.
            return System.currentTimeMillis() / 1000;
        }

        long time = System.currentTimeMillis() / 1000;
        synchronized (KEY) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            time = preferences.getLong(KEY, System.currentTimeMillis() / 1000);
        }

        return time;
    }

    /**
     * 获取软件版本更新时间
     *
     * @param context
     * @return
     */
    public static long getVersionTime(Context context) {
        if (context == null) {
            return System.currentTimeMillis() / 1000;
        }

        // Unlike getStartBackgroundTime, a missing entry yields 0 here, while a null context still
        // yields the current time.
        long time = 0;
        synchronized (VERSION_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_VERSION_KEY, Context.MODE_PRIVATE);
            time = preferences.getLong(VERSION_KEY, 0);
        }

        return time;
    }
}
