/*
 * Persists update data through BaseCache. It stores the time an update dialog was last shown,
 * keyed by update id and version, and the whole UpdateInfo as JSON under one fixed key.
 * UpgradeHelper reads the dialog time to limit how often reminders appear.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 升级缓存类
 */

public class UpgradeCache {

    private final static String KEY_UPGRADEINFO = "key_upgradeInfo";

    /**
     * 保存提醒弹窗时间
     *
     * @param updateInfo
     */
    public static void saveShowUpgradeDialogTime(UpdateInfo updateInfo) {
        if (updateInfo != null) {
            // Stored as int seconds since the epoch. The key joins id and version, e.g. id 5 and
            // version 120 give "5_120", so a new version starts with no recorded time.
            BaseCache.putInt(BaseCache.getCommonKey(updateInfo.getId() + "_" + updateInfo.getVersion()), (int) (System.currentTimeMillis() / 1000));
        }
    }

    /**
     * 获取上次提醒弹窗时间
     *
     * @param updateInfo
     * @return
     */
    public static int getShowUpgradeDialogTime(UpdateInfo updateInfo) {
        // Returns -1 for null info. Otherwise it returns whatever BaseCache.getInt yields for the
        // key.
        return updateInfo != null ? BaseCache.getInt(BaseCache.getCommonKey(updateInfo.getId() + "_" + updateInfo.getVersion())) : -1;
    }

    /**
     * 删除升级信息缓存
     */
    public static void removeUpgradeInfo() {
        BaseCache.remove(BaseCache.getCommonKey(KEY_UPGRADEINFO));
    }


    /**
     * 保存升级信息
     *
     * @param info
     */
    public static void saveUpgradeInfo(UpdateInfo info) {
        if (info != null) {
            String json = Json.get().toJson(info);
            BaseCache.putString(BaseCache.getCommonKey(KEY_UPGRADEINFO), json);
        }
    }

    public static UpdateInfo getUpgradeInfo() {
        String json = BaseCache.getString(BaseCache.getCommonKey(KEY_UPGRADEINFO));
        // Returns null when no string is stored. Otherwise the JSON is parsed back into an
        // UpdateInfo.
        return (json != null) ? Json.get().toObject(json.toString(), UpdateInfo.class) : null;
    }

}
