/*
 * Stores and reads back, for each user id, whether that user agreed to the user agreement. The
 * flag is a boolean in BaseCache, under a key built from a fixed prefix plus the id.
 */
package com.zenlavex.homemate.user.cache;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 用户协议缓存，判断用户是否同意用户协议
 */
public class UserLicenseCache {

    private static final String USER_LICENSE_CACEH = "userLinceseCache_";

    /**
     * 保存用户协议
     *
     * @param isAgree
     */
    public static void saveUserLicenseState(String userId, boolean isAgree) {
        BaseCache.putBoolean(getKey(userId), isAgree);
    }

    /**
     * 用户是否同意用户协议
     *
     * @return true：表示同意
     */
    public static boolean isAgreeUserLicense(String userId) {
        return BaseCache.getBoolean(getKey(userId));
    }

    /**
     * Both the save and the read build their key here, so one user id always maps to the same
     * stored key.
     */
    private static String getKey(String userId) {
        return BaseCache.getKey(USER_LICENSE_CACEH + userId);
    }
}
