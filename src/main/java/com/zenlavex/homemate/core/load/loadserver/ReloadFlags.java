/*
 * Stores a per-family full-reload flag in SharedPreferences under a key built by
 * SharedPreferencesUtil.concatKey from the family id and a fixed name. setReloadAll writes true,
 * clearReloadAll writes false and isReloadAll reads the flag back.
 */
package com.zenlavex.homemate.core.load.loadserver;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class ReloadFlags {
    private static String reloadKey = "reloadServerAllData";

    private static String buildKey(String familyId) {
        // 复用已有常量拼接
        return SharedPreferencesUtil.concatKey(familyId, reloadKey);
    }

    public static boolean isReloadAll(String familyId) {
        return SharedPreferencesUtil.getBoolean3(buildKey(familyId));
    }

    public static void clearReloadAll(String familyId) {
        SharedPreferencesUtil.putBoolean(buildKey(familyId), false);
    }

    /**
     * 标记该家庭需要重新读取全部数据
     */
    public static void setReloadAll(String familyId) {
        SharedPreferencesUtil.putBoolean(buildKey(familyId), true);
    }
}
