/*
 * Stores one boolean flag in shared preferences under a single key: markVelravikInitialized sets
 * it to true, and isVelravikInitialized reads it back through the inherited getBoolean3.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class VelravikUtils extends SharedPreferencesUtil {

    private static final String VELRAVIK_INIT_FLAG_KEY = "velravik_init_flag";

    public static boolean isVelravikInitialized() {
        return getBoolean3(VELRAVIK_INIT_FLAG_KEY);
    }

    public static void markVelravikInitialized() {
        putBoolean(VELRAVIK_INIT_FLAG_KEY, true);
    }

}
