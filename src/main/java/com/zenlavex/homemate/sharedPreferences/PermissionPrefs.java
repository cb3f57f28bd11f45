/*
 * Records in "ViHome_SPF" whether the first permission request has happened. The flag starts
 * false, markFirstPermissionRequested sets it true and nothing here clears it, so after one mark
 * every later check returns true.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

    private static final String firstPermissionKey = "first_permission_request";

    /**
     * 检查是否已经请求过权限
     */
    public static boolean isFirstPermissionRequested(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(firstPermissionKey, false);
        }
        // Reached only if getSharedPreferences returned null, which then reads the same as never
        // requested.
        return false;
    }

    /**
     * 标记已经请求过权限
     */
    public static void markFirstPermissionRequested(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(firstPermissionKey, true);
            editor.commit();
        }
    }

}
