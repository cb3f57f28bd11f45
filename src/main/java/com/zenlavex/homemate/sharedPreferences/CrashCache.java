/*
 * Records in the shared "ViHome_SPF" preferences file whether a crash happened and how many
 * crashes have been counted. All four methods lock on the same string constant KEY, so flag and
 * counter accesses inside this process do not interleave. Each write commits synchronously before
 * the lock is released. With a null context the save methods do nothing and the getters return
 * false or 0.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class CrashCache {

    private static final String KEY_CRASH_COUNT = "ViHomePro_CrashRecord";
    private static final String TAG = CrashCache.class.getSimpleName();
    private static final String KEY = "ViHomePro_CrashHappen";

    public static void saveCrash(Context context, boolean isCrash) {
        MyLogger.commLog().d("saveCrash()");
        if (context != null) {
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(KEY, isCrash);
                editor.commit();
            }
        }
    }

    public static boolean getCrash(Context context) {
        boolean isCrash = false;
        if (context != null) {
            synchronized (KEY) {
                isCrash = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(KEY, false);
            }
        }
        return isCrash;
    }

    public static void saveCrashCount(Context context) {
        MyLogger.commLog().d("saveCrashCount()");
        if (context != null) {
            // Read, increment and write happen under one lock, so two concurrent calls in this
            // process cannot both read the same count; a stored 3 becomes 4, and a missing count
            // starts from 0 and becomes 1.
            synchronized (KEY) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                int count = sharedPreferences.getInt(KEY_CRASH_COUNT, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(KEY_CRASH_COUNT, count + 1);
                editor.commit();
            }
        }
    }

    public static int getCrashCount(Context context) {
        int count = 0;
        if (context != null) {
            synchronized (KEY) {
                count = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(KEY_CRASH_COUNT, 0);
            }
        }
        return count;
    }
}
