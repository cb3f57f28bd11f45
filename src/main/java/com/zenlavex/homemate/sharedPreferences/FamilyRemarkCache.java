/*
 * Keeps a per-user flag for the family remark red point; the key joins the current user's id with
 * a fixed suffix, so each account has its own flag, which reads as false until set and can only be
 * set to true here.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class FamilyRemarkCache extends SharedPreferencesUtil {

    /**
     * 家人备注红点
     */
    private static final String FAMILY_REMARK_KEY = "family_remark_red_point";

    /**
     * 获得家人备注红点
     *
     * @return
     */
    public static boolean hasFamilyRemarkRedPoint() {
        return getBoolean2(getFamilyRemarkKey(), false);
    }

    /**
     * 组装家人备注红点key.
     *
     * @return
     */
    private static String getFamilyRemarkKey() {
        return CurrentUserCache.getCurrentUserId(context) + "_" + FAMILY_REMARK_KEY;
    }

    /**
     * 保存家人备注红点
     */
    public static void setFamilyRemarkRedPoint() {
        putBoolean(getFamilyRemarkKey(), true);
    }
}
