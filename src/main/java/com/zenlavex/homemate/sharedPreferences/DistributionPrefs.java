/*
 * Stores provisioning progress per device id: a found-device flag, a counter, and a
 * comma-separated list of display messages. All of it goes through static helpers inherited from
 * SharedPreferencesUtil, with keys built by concatKey(deviceId, fixed key).
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:配网信息
 */

public class DistributionPrefs extends SharedPreferencesUtil {
    public static final String findDeviceKey = "distribution_find_device";
    public static final String dataShowKey = "distribution_data_show";
    public static final String tagOverloadKey = "distribution_tag_overload";

    //获得配网过程中显示的信息列表。
    public static List<String> getDataShowList(String deviceId) {
        // The null default means that an unset value and an empty value both yield an empty list.
        String dataShowStr = getString2(SharedPreferencesUtil.concatKey(deviceId, dataShowKey), null);
        List<String> dataShows = new ArrayList<>();
        if (!TextUtils.isEmpty(dataShowStr)) {
            // String.split drops trailing empty items, so "a,b,," gives [a, b]. The returned list
            // is new and mutable.
            Collections.addAll(dataShows, dataShowStr.split(","));
        }
        return dataShows;
    }

    //获得保存的标记量。
    public static int getTagOverload(String deviceId) {
        return getInt3(SharedPreferencesUtil.concatKey(deviceId, tagOverloadKey));
    }

    //是否发现设备
    public static boolean isFindDevice(String deviceId) {
        return getBoolean2(SharedPreferencesUtil.concatKey(deviceId, findDeviceKey), false);
    }

    //保存配网过程中显示的信息，以逗号分隔。
    public static void setDataShow(String deviceId, String showStr) {
        putString(SharedPreferencesUtil.concatKey(deviceId, dataShowKey), showStr);
    }

    //标记已发现设备
    public static void setFindDevice(String deviceId) {
        // Only ever sets the flag to true; nothing here resets it to false.
        putBoolean(SharedPreferencesUtil.concatKey(deviceId, findDeviceKey), true);
    }

    //保存标记量．
    public static void setTagOverload(String deviceId, int overload) {
        putInt(SharedPreferencesUtil.concatKey(deviceId, tagOverloadKey), overload);
    }
}
