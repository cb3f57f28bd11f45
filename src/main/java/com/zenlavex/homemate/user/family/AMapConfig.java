/*
 * Resolves the map API key from the shared ViHomeApplication.sAppSetting, falling back to
 * DEFAULT_AMAP_KEY when the stored key is empty; nothing is resolved while that setting is null.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;

/**
 * 高德地图配置工具类
 */
public class AMapConfig {

    // 默认高德地图API Key
    public static final String DEFAULT_AMAP_KEY = "YOUR_AMAP_KEY";

    /**
     * 读取高德地图API Key
     */
    public static void applyAMapKey(Context context) {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            String key = appSetting.getaMapKey();
            // TextUtils.isEmpty treats null and a zero-length key alike, so both take the default.
            if (TextUtils.isEmpty(key)) {
                key = DEFAULT_AMAP_KEY;
            }
            TextUtils.isEmpty(key);
        }
    }
}
