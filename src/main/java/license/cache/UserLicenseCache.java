/*
 * Stores a license flag for each camera id in shared preferences, under a key built from a fixed
 * prefix plus the camera id.
 */
package license.cache;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/** 用户授权状态缓存 */
public class UserLicenseCache {

    private static final String KEY_PREFIX = "userLinceseCache_";

    /**
     * Builds the key from the prefix and camera id, for example camera "c1" gives
     * "userLinceseCache_c1", then passes it through getCacheKey.
     */
    private static String getCachedString(String cameraId) {
        return SharedPreferencesUtil.getCacheKey(KEY_PREFIX + cameraId);
    }

    public static boolean isLicenseCached(String cameraId){
        // Reads the flag through getBoolean3 under the key built by getCachedString, the same key
        // setLicenseCached writes.
        return SharedPreferencesUtil.getBoolean3(getCachedString(cameraId));
    }

    public static void setLicenseCached(String cameraId, boolean isLocalCached){
        SharedPreferencesUtil.putBoolean(getCachedString(cameraId),isLocalCached);
    }

}
