/*
 * Static pass-throughs to CrashPrefs for the crash flag and crash count. Enabling sets the flag
 * and then calls the count save; disabling only clears the flag.
 */
package com.zenlavex.homemate.common.crash;

import android.content.Context;

import com.zenlavex.homemate.sharedPreferences.CrashPrefs;

public class CrashPreferences {

    public static boolean isCrashRecorded(Context context) {
        return CrashPrefs.isCrashHappened(context);
    }

    public static void disableCrashReport(Context context) {
        CrashPrefs.saveCrash2(context, false);
    }

    public static void enableCrashReport(Context context) {
        CrashPrefs.saveCrash2(context, true);
        CrashPrefs.saveCrashCount2(context);
    }

    public static int getCrashCount(Context context) {
        return CrashPrefs.getCrashCount(context);
    }
}
