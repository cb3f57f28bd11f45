/*
 * Stores tip text and its version per language, plus one guide flag, through the inherited
 * BaseCache accessors. The language code is appended to a fixed name without a separator, so each
 * language keeps its own tips and version.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 提示信息本地存储
 */
public class TipsCache extends BaseCache{

    private static final String TIPS_GUIDE_KEY = "HomeMateTipsGuide";
    private static final String TIPS_KEY = "HomeMateTips";
    private static final String TIPS_VERSION_KEY = "HomeMateTipsVersion";

    /**
     * 保存提示信息的版本
     *
     * @param language
     * @param version
     */
    public static void setTipsVersion(String language, int version) {
        // For language "en" the key becomes "HomeMateTipsVersionen"; an unsaved version reads back
        // as 0.
        putInt(TIPS_VERSION_KEY + language, version);
    }

    /**
     * 获取提示信息的版本
     *
     * @param language
     * @return
     */
    public static int getTipsVersion(String language) {
        return getInt(TIPS_VERSION_KEY + language, 0);
    }


    /**
     * 设置提示信息
     *
     * @param language
     * @param tips
     */
    public static void setTips(String language, String tips) {
        putString(TIPS_KEY + language, tips);
    }

    /**
     * 获取提示信息
     *
     * @param language
     * @return
     */
    public static String getTips(String language) {
        return getString(TIPS_KEY + language);
    }

    /**
     * 是否显示过用户提示指引界面
     *
     * @param hasShow
     */
    public static void hasShowGuide(boolean hasShow) {
        putBoolean(TIPS_GUIDE_KEY, hasShow);
    }

    /**
     * 是否需要显示用户提示指引界面
     *
     * @return
     */
    public static boolean isShowGuide() {
        // Returns the flag last written by hasShowGuide, read through BaseCache's default for a
        // missing key.
        return getBoolean(TIPS_GUIDE_KEY);
    }
}
