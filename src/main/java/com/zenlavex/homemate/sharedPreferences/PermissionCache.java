/*
 * Remembers in ViHome_SPF whether the first permission request has happened:
 * saveFirstPermissionRequest sets the flag and getFirstPermissionRequest reads it, false until
 * then.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionCache {

    private static final String FIRST_PERMISSION_REQUEST = "first_permission_request";

    public static void saveFirstPermissionRequest(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            // Only true is ever written here and this class never removes the flag, so once saved
            // it stays set.
            edit.putBoolean(FIRST_PERMISSION_REQUEST, true);
            edit.commit();
        }
    }

    public static boolean getFirstPermissionRequest(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(FIRST_PERMISSION_REQUEST, false);
        }
        return false;
    }

}
