/*
 * Keeps a single finished flag under "finish" in its own "update" preferences file, reading false
 * while unset. The SharedPreferences handle is cached in a static field by the first call, so only
 * that call's context opens the file and later contexts are ignored.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: UpdateStatus
 * @Description: SharedPreferences Util class for getting/setting update
 * status.
 */
public class UpdateStatus {
    private static final String updatePrefsName = "update";
    private static final String finishKey = "finish";
    //save update state to SharedPreferences
    private static SharedPreferences prefs;

    public static boolean isFinished(Context context) {
        prefs = getPreferences(context);
        return prefs.getBoolean(finishKey, false);
    }

    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(updatePrefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setFinished(Context context, boolean finished) {
        prefs = getPreferences(context);
        SharedPreferences.Editor edior = prefs.edit();
        edior.putBoolean(finishKey, finished);
        // commit blocks until the flag is written.
        edior.commit();
    }
}
