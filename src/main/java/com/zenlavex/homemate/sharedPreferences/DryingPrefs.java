/*
 * Tracks drying timers per uid in "ViHome_SPF", each key being the uid followed by a fixed suffix.
 * It holds a wind-drying time the caller supplies, plus a heat-drying close time stamped from the
 * clock and a tag saying whether that close time is in force. Getters return -1 or false for a
 * null context or empty uid, and 0 or false when nothing is stored. Setters skip silently on the
 * same bad input.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class DryingPrefs {
    private static final int unusedDryingIndex = 0;

    private static final String windDryingTimeKey = "winddrying_time";
    private static final String windDryingStartTimeKey = "winddrying_start_time";
    private static final String heatDryingCloseTimeKey = "heatDrying_close_time";
    private static final String heatDryingCloseTimeTagKey = "heatDrying_close_time_tag";

    public static long getHeatDryingCloseTime(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        // 0 means no close time was stamped or the tag was since cleared; both differ from the -1
        // returned for bad input.
        return sharedPreferences.getLong(uid + heatDryingCloseTimeKey, 0);
    }

    public static boolean isHeatDryingCloseTagged(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(uid + heatDryingCloseTimeTagKey, false);
    }


    public static long getWindDryingTime(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return -1;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(uid + windDryingTimeKey, 0);
    }

    public static void saveHeatDryingCloseTime(Context context, String uid) {
        if (context != null && !StringUtil2.isEmpty(uid)) {
            // Epoch milliseconds, so a later System.currentTimeMillis reading minus this value
            // gives the elapsed time.
            long currentTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putLong(uid + heatDryingCloseTimeKey, currentTime);
            editor.commit();
        }
    }

    public static void saveHeatDryingCloseTag(Context context, String uid, boolean flag) {
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(uid + heatDryingCloseTimeTagKey, flag);
            // Clearing the tag also zeroes the close time in the same commit, so the two agree
            // after a false save. Setting the tag true leaves any stamped time as it is.
            if (!flag) {
                editor.putLong(uid + heatDryingCloseTimeKey, 0);
            }
            editor.commit();
        }
    }


    public static void saveWindDryingTime(Context context, long windDryingTime, String uid) {
        // The value is logged before the input check, so a call that saves nothing still appears
        // in the log.
        MyLogger.commLog().d("setWindDryingTime() = " + windDryingTime);
        if (context != null && !StringUtil2.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putLong(uid + windDryingTimeKey, windDryingTime);
            editor.commit();
        }
    }
}
