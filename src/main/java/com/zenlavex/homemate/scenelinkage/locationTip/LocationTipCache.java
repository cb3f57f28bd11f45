/*
 * Keeps a per-family boolean in BaseCache, under a key built from the family id and "locationTip".
 * recordLocationTip sets it to true and isShowedLocationTip reads it; LocationAutomationTip reads
 * it to skip the tip when permission is already granted.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class LocationTipCache {

    private static final String CACHE_KEY = "locationTip";

    /**
     * @param familyId 家庭ID
     */
    public static void recordLocationTip(String familyId) {
        BaseCache.putBoolean(BaseCache.getKey(familyId, CACHE_KEY), true);
    }

    public static boolean isShowedLocationTip(String familyId) {
        return BaseCache.getBoolean(BaseCache.getKey(familyId, CACHE_KEY));
    }


}
