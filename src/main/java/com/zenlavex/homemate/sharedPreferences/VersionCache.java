/*
 * Stores one app-wide boolean, isNewVersion, in the ViHome_SPF preferences; it reads as false when
 * unset or when no context is given, and a null context makes setNewVersion do nothing.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存是否为新版本的标记
 */
public class VersionCache {


    private static final String IS_NEW_VERSION_KEY = "isNewVersion";

    public static boolean isNewVersion(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_NEW_VERSION_KEY, false);
    }

    public static void setNewVersion(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_NEW_VERSION_KEY, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }
}
