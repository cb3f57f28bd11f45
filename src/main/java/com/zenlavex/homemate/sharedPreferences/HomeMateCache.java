/*
 * Persists the current IDC number and the protocol version saved at login through BaseCache's
 * key-value helpers, and derives from the saved version whether the newer protocol applies.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.util.StringUtil;

/**
 * HomeMate缓存(zenlavex)
 */

public class HomeMateCache extends BaseCache {
    private static String KEY = "HOMEMATE_PROTOCOL_VERSION";
    private static String KEY_IDC = "HOMEMATE_IDC";

    /**
     * 保存当前的IDC
     */
    public static void saveIdc(int idc) {
        putInt(KEY_IDC, idc);
    }

    /**
     * 获取当前的IDC
     */
    public static int getIdc() {
        // -1 comes back when no IDC has been saved yet.
        return getInt(KEY_IDC, -1);
    }

    /**
     * 保存HomeMate协议版本
     */
    public static void saveHomeMateProtocolVersion(String version) {
        putString(KEY, version);
    }

    /**
     * 获取之前登录时缓存在本地sharedPreferences中的协议版本
     */
    public static String getLastHomeMateProtocolVersion() {
        return getString(KEY);
    }

    /**
     * 判断缓存的协议版本是否为新协议版本（与2.4.0比较），没有缓存版本时也视为新版本
     */
    public static boolean isNewProtocolVersion() {
        String version = getLastHomeMateProtocolVersion();
        // A missing or empty version short-circuits to true; otherwise the answer is whatever
        // StringUtil.isGreaterThanCritialVersion returns for "2.4.0" against the saved version.
        return TextUtils.isEmpty(version) || StringUtil.isGreaterThanCritialVersion("2.4.0", version);
    }

}
