/*
 * Passes the AMap key from ViHomeApplication.sAppSetting to AMapLocationClient.setApiKey. If the
 * settings object is null or the key is empty, no key is set.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 定位
 */
public class HMPosition {
    /**
     * 初始化高德定位key
     *
     * @param context
     */
    public static void init(Context context) {
        if (ViHomeApplication.sAppSetting != null) {
            String aMapKey = ViHomeApplication.sAppSetting.getaMapKey();
            if (!TextUtils.isEmpty(aMapKey)) {
                //设置高德定位key
                AMapLocationClient.setApiKey(aMapKey);
            }
        }
    }
}
