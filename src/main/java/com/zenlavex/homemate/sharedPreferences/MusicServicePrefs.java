/*
 * Writes a per-host flag through SharedPreferencesUtil, under a key made from the prompted key
 * joined with the uid.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * 音乐服务激活提示：记录每个主机（uid）是否已经弹出过音乐服务激活框
 */
public class MusicServicePrefs extends SharedPreferencesUtil {

    private static final String promptedKey = "music_service_prompted";

    public static void markPrompted(String uid) {
        // Only true is ever written; nothing here reads or clears the flag.
        putBoolean(getCacheKey(concatKey(promptedKey, uid)), true);
    }
}
