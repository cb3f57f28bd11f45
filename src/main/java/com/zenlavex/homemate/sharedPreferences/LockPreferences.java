/*
 * Tracks a login lockout per id in the app's common preferences file as two values: a remaining
 * attempt count under id + "lock" and a lock time under id + "current_time". getLockCount seeds
 * the count to 5 the first time it is asked for an id. The save methods ignore a null Context, an
 * empty id or a negative value and leave the stored value as it was.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Saves login lock info.
 */
public class LockPreferences {
    private static final String lockKey = "lock";
    private static final String currentTimeKey = "current_time";

    /**
     * @return Returns login lock time for id.
     */
    public static long getLockTime(Context context, String id) {
        // An empty id returns 0 rather than reading a key made of the suffix alone.
        if (context != null && !StringUtil2.isEmpty(id)) {
            long currentTime = context.getSharedPreferences("ViHome_SPF", 0).getLong(id + currentTimeKey, 0);
            MyLogger.jLog().d("lock time=" + currentTime);
            return currentTime;
        }
        return 0;
    }

    /**
     * @return Returns login lock count for id, initialized to 5 when not saved yet.
     */
    public static int getLockCount(Context context, String id) {
        if (context == null || StringUtil2.isEmpty(id)) {
            return 0;
        }
        // Seeding goes through saveLockCount, which accepts 5, so the read below returns 5 on
        // first use.
        if (!context.getSharedPreferences("ViHome_SPF", 0).contains(id + lockKey)) {
            saveLockCount(context, id, 5);
        }

        return context.getSharedPreferences("ViHome_SPF", 0).getInt(id + lockKey, 0);
    }

    /**
     * Saves login lock time.
     */
    public static void saveLockTime(Context context, String id, long time) {
        // Negative times are dropped; 0 is allowed and reads back the same as when no lock time
        // was saved.
        if (context == null || StringUtil2.isEmpty(id) || time < 0) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(id + currentTimeKey, time);
        editor.commit();
    }

    /**
     * Saves login lock count.
     */
    public static void saveLockCount(Context context, String id, int count) {
        if (context == null || StringUtil2.isEmpty(id) || count < 0) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(id + lockKey, count);
        editor.commit();
    }
}
