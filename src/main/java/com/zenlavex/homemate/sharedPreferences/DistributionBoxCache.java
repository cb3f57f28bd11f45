/*
 * Keeps per-device distribution box UI state through the inherited BaseCache helpers: a
 * find-device flag, a comma-joined list of data module ids to show, and an overload tag. Each key
 * comes from getKey with the device id and a fixed tag, and each setter pairs with the getter that
 * reads the same tag.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分配箱缓存
 *
 */
public class DistributionBoxCache extends BaseCache {
    /**
     * 缓存当前设备是否为查找设备
     */
    public final static String DISTRIBUTION_FIND_DEVICE = "distribution_find_device";
    /**
     * 缓存多个数据模块显示的模块
     */
    public final static String DISTRIBUTION_DATA_SHOW = "distribution_data_show";
    /* 标记过载 */
    public final static String DISTRIBUTION_TAG_OVERLOAD = "distribution_tag_overload";


    public static boolean isFindDevice(String deviceId) {
        String key = getKey(deviceId, DISTRIBUTION_FIND_DEVICE);
        return getBoolean(key, false);
    }

    public static void setFindDevice(String deviceId) {
        String key = getKey(deviceId, DISTRIBUTION_FIND_DEVICE);
        // Only ever stores true; nothing here clears the flag, and isFindDevice returns false
        // until this has been called.
        putBoolean(key, true);
    }

    public static void setDistributionDataShow(String deviceId, String ids) {
        String key = getKey(deviceId, DISTRIBUTION_DATA_SHOW);
        // Expects the ids joined with commas, matching how getDistributionDataShow splits them.
        putString(key, ids);
    }

    // 以逗号分隔保存的id列表
    public static List<String> getDistributionDataShow(String deviceId) {
        String key = getKey(deviceId, DISTRIBUTION_DATA_SHOW);
        // A null or empty string yields an empty list. "a,b,c" gives [a, b, c]; String.split drops
        // trailing empty pieces, so "a,b," gives [a, b], while "a,,b" keeps an empty middle entry.
        String result = getString(key, null);
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            Collections.addAll(ids, result.split(","));
        }
        return ids;
    }

    public static void setOverLoadTag(String deviceId, int tag) {
        String key = getKey(deviceId, DISTRIBUTION_TAG_OVERLOAD);
        putInt(key, tag);
    }

    public static int getOverLoadTag(String deviceId) {
        String key = getKey(deviceId, DISTRIBUTION_TAG_OVERLOAD);
        return getInt(key);
    }

}
