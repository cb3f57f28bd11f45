package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * SDK 初始化信息：SDK 版本和 OEM 标志
 */
public class SdkPrefs extends SharedPreferencesUtil {

    private static final String sdkVersionKey = "sdk_version";
    private static final String oemSdkKey = "sdk_oem";

    public static void saveSdkVersion(String version) {
        putString(getCacheKey(sdkVersionKey), version);
    }

    public static void saveOemSdk(int oemMethod) {
        putInt(getCacheKey(oemSdkKey), oemMethod);
    }

    /**
     * Forgets the saved version and OEM flag, before the SDK is initialised again.
     */
    public static void resetSdkState() {
        removeKey(getCacheKey(sdkVersionKey));
        removeKey(getCacheKey(oemSdkKey));
    }
}
