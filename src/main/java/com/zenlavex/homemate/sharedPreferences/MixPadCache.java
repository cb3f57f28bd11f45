/*
 * Stores and reads one MixPad uid through BaseCache under the key that BaseCache.getCommonKey
 * derives from "MIXPAD_UID"; both methods pass KEY through getCommonKey, so they address the same
 * entry.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class MixPadCache {

    /**
     * sharedPreferences存储MixPad uid的key
     */
    private static final String KEY = "MIXPAD_UID";

    public static void saveMixpadUid(String uid) {
        MyLogger.kLog().d("Save MixPad uid " + uid);
        BaseCache.putString(BaseCache.getCommonKey(KEY), uid);
    }

    public static String getMixpadUid() {
        return BaseCache.getString(BaseCache.getCommonKey(KEY));
    }
}
