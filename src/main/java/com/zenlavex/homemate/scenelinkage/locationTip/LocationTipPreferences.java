/*
 * Keeps a per-family shown flag for the location tip. It is keyed by the family id concatenated
 * with one constant.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class LocationTipPreferences {

    private static final String LOCATION_TIP_KEY = "locationTip";

    public static boolean isShown(String familyId) {
        // LocationAutomationManager reads this to suppress the tip when permission is already
        // granted.
        return SharedPreferencesUtil.getBoolean3(SharedPreferencesUtil.concatKey(familyId, LOCATION_TIP_KEY));
    }

    public static void markShown(String familyId) {
        // Written by LocationAutomationTipActivity when its single-button dialog is confirmed.
        SharedPreferencesUtil.putBoolean(SharedPreferencesUtil.concatKey(familyId, LOCATION_TIP_KEY), true);
    }
}
