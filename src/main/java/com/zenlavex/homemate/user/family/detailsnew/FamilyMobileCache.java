/*
 * Keeps a per-family "already cached" flag in shared preferences. The flag's key joins a fixed
 * prefix with the family id, so each family has its own flag.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * 家庭移动侧的缓存
 */
public class FamilyMobileCache {
    private static final String KEY_PREFIX = "family_mobile_cache_";

    /**
     * @return 是否缓存过
     */
    public static boolean isCached(String familyId) {
        return SharedPreferencesUtil.getBoolean3(SharedPreferencesUtil.concatKey( KEY_PREFIX, familyId));
    }

    /**
     * 标记为已缓存
     */
    public static void setCached(String familyId) {
        // The flag is only ever set to true here; nothing in this class clears it.
        SharedPreferencesUtil.putBoolean(SharedPreferencesUtil.concatKey( KEY_PREFIX, familyId), true);
    }
}
