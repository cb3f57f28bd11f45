package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * Older name of UpdateTimePreferences (the last table update time loaded per user, family or
 * gateway): same store, same keys.
 */
public class UpdateTimeCache extends UpdateTimePreferences {

    public static long getUpdateTime(Context context, String key) {
        return getLatestUpdateTime(context, key);
    }

    public static void resetUpdateTimes(Context context) {
        resetAllUpdateTimes(context);
    }
}
