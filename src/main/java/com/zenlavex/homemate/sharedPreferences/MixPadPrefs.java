/*
 * Keeps MixPad values through the static helpers of SharedPreferencesUtil: one saved MixPad uid,
 * and one current MixPad deviceId per family, both under keys passed through buildCacheKey. It
 * also keeps a per-uid free-music flag under a plain key of "MIXPAD_FREE_MUSIC_UID_" plus the uid.
 * This class writes only false to that flag.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class MixPadPrefs {
    private static final String mixpadUidKey = "MIXPAD_UID";
    private static final String mixpadFreeMusicUidKey = "MIXPAD_FREE_MUSIC_UID";
    private static final String currentMixpadKey = "CURRENT_MIXPAD";

    /**
     * 是否开启了mixpad免费音乐功能
     */
    public static Boolean isFreeMusicEnabled(String uid) {
        // The key is not passed through buildCacheKey, e.g. uid "u1" reads
        // "MIXPAD_FREE_MUSIC_UID_u1"; the result is false when unset and is returned boxed.
        return SharedPreferencesUtil.getBoolean2(mixpadFreeMusicUidKey + "_" + uid, false);
    }

    /**
     * 获取保存的mixpad uid
     */
    public static String getMixpadUid() {
        // Reads the same built key saveMixpadUid writes.
        return SharedPreferencesUtil.getString3(SharedPreferencesUtil.buildCacheKey(mixpadUidKey));
    }

    /**
     * 去掉用户是否设定mixpad免费音乐
     */
    public static void disableFreeMusic(String uid) {
        MyLogger.kLog().d("Save MixPad uid " + uid);
        SharedPreferencesUtil.putBoolean(mixpadFreeMusicUidKey + "_" + uid, false);
    }

    /**
     * 记录某个家庭中当前打开的 MixPad（deviceId），每个家庭一条
     */
    public static void saveCurrentMixPad(String familyId, String deviceId) {
        MyLogger.kLog().d("Save current MixPad " + deviceId + " of family " + familyId);
        // One entry per family: familyId "f1" gives raw key "CURRENT_MIXPAD_f1" before
        // buildCacheKey, and a later save for that family replaces the deviceId.
        SharedPreferencesUtil.putString(SharedPreferencesUtil.buildCacheKey(currentMixpadKey + "_" + familyId), deviceId);
    }

    public static void saveMixpadUid(String uid) {
        MyLogger.kLog().d("Save MixPad uid " + uid);
        SharedPreferencesUtil.putString(SharedPreferencesUtil.buildCacheKey(mixpadUidKey), uid);
    }
}
