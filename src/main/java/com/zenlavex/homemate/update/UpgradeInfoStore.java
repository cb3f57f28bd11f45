/*
 * Persists update data in SharedPreferences through SharedPreferencesUtil. It keeps one JSON copy
 * of the latest UpdateInfo under a fixed key and, for each id and version, the time in seconds
 * when its dialog was last shown. All keys pass through buildCacheKey.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class UpgradeInfoStore {

    private static final String KEY_UPGRADE_INFO = "key_upgradeInfo";

    public static int getSavedTime(UpdateInfo updateInfo) {
        // A null info returns -1. Otherwise the value comes from getInt3 for the key
        // "<id>_<version>"; for example, id 7 with version "2.1" reads key "7_2.1".
        int time = -1;
        if (updateInfo != null) {
            String savedKey = updateInfo.getId() + "_" + updateInfo.getVersion();
            String keyInfo = SharedPreferencesUtil.buildCacheKey(savedKey);
            time = SharedPreferencesUtil.getInt3(keyInfo);
        }
        return time;
    }

    public static UpdateInfo getSavedUpdateInfo() {
        String keyInfo = SharedPreferencesUtil.buildCacheKey(KEY_UPGRADE_INFO);
        String savedInfo = SharedPreferencesUtil.getString3(keyInfo);
        // A stored string is parsed back into UpdateInfo; when nothing is stored, null is
        // returned.
        if (savedInfo != null) {
            return JsonParser2.getInstance().fromJson2(savedInfo.toString(), UpdateInfo.class);
        }
        return null;
    }

    public static void clearSavedUpdateInfo() {
        String keyInfo = SharedPreferencesUtil.buildCacheKey(KEY_UPGRADE_INFO);
        SharedPreferencesUtil.removeKeyAsync(keyInfo);
    }

    public static void saveShownTime(UpdateInfo updateInfo) {
        if (updateInfo != null) {
            String savedKey = updateInfo.getId() + "_" + updateInfo.getVersion();
            String keyInfo = SharedPreferencesUtil.buildCacheKey(savedKey);
            // Stored in seconds rather than milliseconds, under the same "<id>_<version>" key that
            // getSavedTime reads.
            int sec = (int) (System.currentTimeMillis() / 1000);
            SharedPreferencesUtil.putInt(keyInfo, sec);
        }
    }

    public static void saveUpdateInfo(UpdateInfo updateInfo) {
        if (updateInfo != null) {
            String keyInfo = SharedPreferencesUtil.buildCacheKey(KEY_UPGRADE_INFO);
            String info = JsonParser2.getInstance().toJson2(updateInfo);
            SharedPreferencesUtil.putString(keyInfo, info);
        }
    }
}
