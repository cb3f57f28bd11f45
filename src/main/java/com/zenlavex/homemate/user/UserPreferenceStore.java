/*
 * Stores, reads and removes string values in the private shared-preferences file "ViHome_SPF",
 * keyed by a screen title joined with a key. Plain values use screenTitle_key and path values use
 * screenTitle_key_Path, so a path and a plain value with the same title and key are kept apart.
 * Writes are committed synchronously and are skipped when the context is null or StringUtil2
 * reports the value empty. Reads return an empty string when the context is null or the key is
 * absent.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil2;

public class UserPreferenceStore {

    public static void putPathValue(Context context, String screenTitle, String key, String value) {
        if (context != null && !StringUtil2.isEmpty(value)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Example: title "Home" and key "icon" are stored under "Home_icon_Path".
            editor.putString(screenTitle + "_" + key + "_" + "Path", value);
            editor.commit();
        }

    }

    public static void putValue(Context context, String screenTitle, String key, String value) {
        if (context != null && !StringUtil2.isEmpty(value)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Same title and key as putPathValue but without the "_Path" suffix, e.g. "Home_icon".
            editor.putString(screenTitle + "_" + key, value);
            editor.commit();
        }

    }

    public static void removePathValue(Context context, String screenTitle, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The blank write and the removal go through one editor and one commit; either way a
            // later getPathValue returns an empty string.
            editor.putString(screenTitle + "_" + key + "_" + "Path", "");
            editor.remove(screenTitle + "_" + key + "_" + "Path");
            editor.commit();
        }
    }

    public static void removeValue(Context context, String screenTitle, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Mirrors removePathValue for the plain key form, so getValue afterwards returns an
            // empty string.
            editor.putString(screenTitle + "_" + key, "");
            editor.remove(screenTitle + "_" + key);
            editor.commit();
        }
    }

    public static String getPathValue(Context context, String screenTitle, String key) {
        String value = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // The empty-string default also stands for "never stored", so callers cannot tell a
            // missing key from a null context.
            value = sp.getString(screenTitle + "_" + key + "_" + "Path", "");
        }
        return value;
    }

    public static String getValue(Context context, String screenTitle, String key) {
        String value = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            value = sp.getString(screenTitle + "_" + key, "");
        }
        return value;
    }

}
