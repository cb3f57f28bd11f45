/*
 * Reads one doorbell-enabled flag from the preferences of another installed package, treating
 * anything unreadable as enabled.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Description:可视门铃
 */

public class DoorbellPrefs {
    private static final String doorbellSpfName = "doorbell";
    private static final String doorbellEnabledKey = "doorbell_enabled";

    public static boolean isDoorbellEnabled(Context context) {
        try {
            // Opening another package's context throws when that package is absent, which lands in
            // the catch and returns true.
            Context mpContext = context.createPackageContext("com.skyworth.smarthome_tv", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = mpContext.getSharedPreferences(doorbellSpfName,
                    Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
            // Defaults to true when the key is missing.
            return sharedPreferences.getBoolean(doorbellEnabledKey, true);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return true;
        }
    }
}
