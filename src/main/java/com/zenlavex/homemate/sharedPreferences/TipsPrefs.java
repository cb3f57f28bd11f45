/*
 * Stores per-device tip text and its version number, plus one global tips-guide flag, through the
 * inherited SharedPreferencesUtil helpers. Keys are a prefix followed directly by the device id,
 * so device "d1" gives "HomeMateTipsd1" and "HomeMateTipsVersiond1". A tip and its version are
 * saved by separate calls, and nothing here ties the two together.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * 设备提示信息保存
 */
public class TipsPrefs extends SharedPreferencesUtil {
    private static final String TIPS_PREFIX = "HomeMateTips";
    private static final String TIPS_VERSION_PREFIX = "HomeMateTipsVersion";
    private static final String TIPS_GUIDE_KEY = "HomeMateTipsGuide";

    /**
     * 获取设备提示信息
     *
     * @param deviceId 设备ID
     * @return
     */
    public static String getTip(String deviceId) {
        return getString3(TIPS_PREFIX + deviceId);
    }


    /**
     * 获取设备提示信息版本号
     *
     * @param deviceId 设备ID
     * @return
     */
    public static int getTipVersion(String deviceId) {
        // 0 when no version was ever saved for the device.
        return getInt2(TIPS_VERSION_PREFIX + deviceId, 0);
    }


    /**
     * 保存提示指引
     *
     */
    public static void saveTipsGuide(boolean needTipsGuide) {
        putBoolean(TIPS_GUIDE_KEY, needTipsGuide);
    }

    /**
     * 提示指引是否已经显示
     *
     * @return
     */
    public static boolean isTipsGuideShown() {
        // Reads the same key that saveTipsGuide writes, so it returns the last needTipsGuide value
        // passed in.
        return getBoolean3(TIPS_GUIDE_KEY);
    }

    /**
     * 保存设备提示信息到sharedPreferences
     *
     * @param deviceId 设备ID
     * @param tips     提示信息
     */
    public static void saveTip(String deviceId, String tips) {
        putString(TIPS_PREFIX + deviceId, tips);
    }


    /**
     * 保存设备提示信息版本号到sharedPreferences
     *
     * @param deviceId 设备ID
     * @param version  版本号
     */
    public static void saveTipVersion(String deviceId, int version) {
        putInt(TIPS_VERSION_PREFIX + deviceId, version);
    }

}
