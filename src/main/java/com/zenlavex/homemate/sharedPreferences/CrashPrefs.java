/*
 * Keeps two crash markers in the shared "ViHome_SPF" file: a boolean saying a crash happened and a
 * running crash count. Every read and write runs inside a synchronized block on the same constant
 * string, so within the process a reader never sees the count mid-update and two increments cannot
 * interleave. The flag and the count are written independently, and setting the flag does not
 * touch the count.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class CrashPrefs {
    private static final String crashHappenKey = "ViHomePro_CrashHappen";
    private static final String crashRecordKey = "ViHomePro_CrashRecord";
    private static final String crashLogTag = "m";

    public static boolean isCrashHappened(Context context) {
        if (context == null) {
            return false;
        }
        boolean crashHappened;
        synchronized (crashHappenKey) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            crashHappened = sharedPreferences.getBoolean(crashHappenKey, false);
        }
        return crashHappened;
    }

    /**
     * Returns 0 both for a null context and when no crash has been recorded yet.
     */
    public static int getCrashCount(Context context) {
        if (context == null) {
            return 0;
        }
        int crashCount;
        synchronized (crashHappenKey) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            crashCount = sharedPreferences.getInt(crashRecordKey, 0);
        }
        return crashCount;
    }

    public static void saveCrash2(Context context, boolean crashHappened) {
        MyLogger.commLog().d("saveCrash()");
        if (context == null) {
            return;
        }
        synchronized (crashHappenKey) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(crashHappenKey, crashHappened);
            editor.commit();

        }

    }

    public static void saveCrashCount2(Context context) {
        MyLogger.commLog().d("saveCrashCount()");
        if (context == null) {
            return;
        }
        synchronized (crashHappenKey) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            int crashCount;
            // The read and the write sit in one locked block, so concurrent calls each add one: a
            // stored 2 becomes 3, and a second call makes it 4 rather than both writing 3.
            crashCount = sharedPreferences.getInt(crashRecordKey, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(crashRecordKey, crashCount + 1);
            editor.commit();
        }

    }

}
