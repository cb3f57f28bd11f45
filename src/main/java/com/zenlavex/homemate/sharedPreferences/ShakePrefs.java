/*
 * Reads and writes shake-feature settings (accepting shakes, first click, screen on, sensitivity)
 * in the shared "ViHome_SPF" preferences file under fixed keys. Each getter returns the stored
 * value or a default: true for accepting shakes, 50 for sensitivity, false for the rest. Each
 * setter writes one key and commits synchronously. The null checks cover only the returned
 * SharedPreferences object; the context passed in must be non-null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ShakePrefs {
    private static final String firstClickedKey = "first_clicked";
    private static final String acceptShakeKey = "accept_shake";
    private static final String screenOnKey = "screen_on";
    private static final String shakeSensitivityKey = "shake_sensitivity";
    private static final String recognizeKey = "isRecongine";

    public static boolean isAcceptShake(Context context) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            // Defaults to true, so shakes are accepted until false is stored; the false below is
            // reached only when getSharedPreferences returns null.
            return setting.getBoolean(acceptShakeKey, true);
        }
        return false;
    }

    public static boolean isFirstClicked(Context context) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            return setting.getBoolean(firstClickedKey, false);
        }
        return false;
    }

    public static boolean isScreenOn(Context context) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            return setting.getBoolean(screenOnKey, false);
        }
        return false;
    }

    public static int getShakeSensitivity(Context context) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            // 50 is used both for a missing entry and for a null preferences object.
            return setting.getInt(shakeSensitivityKey, 50);
        }
        return 50;
    }

    public static void setAcceptShake(Context context, boolean isAccept) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean(acceptShakeKey, isAccept);
            // commit() blocks the calling thread until the value is written.
            editor.commit();
        }
    }

    public static void markFirstClicked(Context context) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            SharedPreferences.Editor editor = setting.edit();
            // Only ever stores true, so once marked, isFirstClicked returns true until the key is
            // removed by other means.
            editor.putBoolean(firstClickedKey, true);
            editor.commit();
        }
    }

    public static void setScreenOn(Context context, boolean isOn) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean(screenOnKey, isOn);
            editor.commit();
        }
    }

    public static void setShakeSensitivity(Context context, int sensitivity) {
        SharedPreferences setting = context.getSharedPreferences("ViHome_SPF", 0);
        if (setting != null) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putInt(shakeSensitivityKey, sensitivity);
            // Any int is stored as given, with no range check.
            editor.commit();
        }
    }
}
