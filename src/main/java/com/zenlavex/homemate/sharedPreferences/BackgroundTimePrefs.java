/*
 * Keeps two timestamps, in whole seconds since the epoch, in two private SharedPreferences files:
 * when the app last went to the background, and a version time. Each file is guarded by a lock on
 * its key constant; because string literals are interned, any code synchronizing on the same
 * literal shares that lock. Writes use commit, which persists before returning, except
 * clearBackgroundTime, which empties the whole background file with apply.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 记录程序最后进入后台的时间
 * <p/>
 */
public class BackgroundTimePrefs {

    private static final String TAG = "a1";
    /**
     * Each timestamp lives in its own preferences file, so clearing one never touches the other.
     */
    private static final String PREFS_NAME = "HomeMateBackgroundTime_KEY";
    private static final String VERSION_PREFS_NAME = "HomeMateVersionTime_KEY";
    private static final String TIME_KEY = "HomeMateBackgroundTime";
    private static final String VERSION_TIME_KEY = "HomeMateVersionTime";

    /**
     * 获取程序最后进入后台的时间，没有记录时返回当前时间
     *
     * @param context
     * @return
     */
    public static long getBackgroundTime(Context context) {
        if (context == null) {
            // A null context yields the current time, so a caller measuring time spent in the
            // background gets about 0.
            return (System.currentTimeMillis() / 1000);
        }
        synchronized (TIME_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The default is also now, so with no record the elapsed time comes out near 0; with
            // 1000 stored and now at 1060 it is 60 seconds.
            return preferences.getLong(TIME_KEY, (System.currentTimeMillis() / 1000));
        }
    }


    /**
     * 获取保存的版本时间
     *
     * @param context
     * @return
     */
    public static long getVersionTime(Context context) {
        if (context == null) {
            // A null context returns now, but a missing entry returns 0 below; the two cases
            // differ.
            return (System.currentTimeMillis() / 1000);
        }
        synchronized (VERSION_TIME_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(VERSION_PREFS_NAME, Context.MODE_PRIVATE);
            return preferences.getLong(VERSION_TIME_KEY, 0);
        }
    }

    /**
     * 保存当前时间
     *
     * @param context
     */
    public static void saveBackgroundTime(Context context) {
        MyLogger.commLog().d("saveStartBackgroundTime()");
        if (context == null) {
            return;
        }
        synchronized (TIME_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // Seconds, not milliseconds: dividing by 1000 keeps the unit in line with the readers'
            // defaults.
            editor.putLong(TIME_KEY, (System.currentTimeMillis() / 1000));
            editor.commit();
        }
    }


    /**
     * 保存当前时间
     *
     * @param context
     */
    public static void saveVersionTime(Context context) {
        MyLogger.commLog().d("");
        if (context == null) {
            return;
        }
        synchronized (VERSION_TIME_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(VERSION_PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putLong(VERSION_TIME_KEY, (System.currentTimeMillis() / 1000));
            editor.commit();
        }
    }

    /**
     * 清空最新时间
     *
     * @param context
     */
    public static void clearBackgroundTime(Context context) {
        // There is no null check here, so a null context throws NullPointerException, unlike the
        // other methods.
        synchronized (TIME_KEY) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // Clears every key in the background file, not just TIME_KEY; apply writes to disk
            // asynchronously.
            editor.clear();
            editor.apply();
        }
    }

    public static long getLastBackgroundTime(Context context) {
        // Alias of getBackgroundTime, with the same defaults.
        return getBackgroundTime(context);
    }

    /**
     * Notes when the update prompt was shown (the version time).
     */
    public static void markUpdatePromptShown(Context context) {
        saveVersionTime(context);
    }

    public static void recordBackgroundTime(Context context) {
        // Delegates to saveVersionTime, so it updates the entry that getVersionTime reads.
        saveVersionTime(context);
    }
}
