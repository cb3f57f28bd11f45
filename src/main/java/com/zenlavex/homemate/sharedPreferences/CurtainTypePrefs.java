/*
 * Holds two global on/off flags in "ViHome_SPF", both on by default: one for type 0 curtains and
 * one shared by every other type value. disableCurtainType turns a flag off, and nothing here
 * turns it back on.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CurtainTypePrefs {
    public static final int typeZero = 0;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;

    private static final String halvesTypeKey = "halves_type";
    private static final String rollerTypeKey = "roller_type";

    public static boolean getCurtainTypeFlag(Context context, int type) {
        boolean flag = false;
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (prefs != null) {
            // Only typeZero picks the halves key; typeOne, typeTwo, typeThree and any other int
            // all read and write the roller key.
            if (type == typeZero) {
                flag = prefs.getBoolean(halvesTypeKey, true);
            } else {
                flag = prefs.getBoolean(rollerTypeKey, true);
            }
        }
        return flag;
    }


    public static void disableCurtainType(Context context, int type) {
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        if (prefs != null) {
            editor = prefs.edit();
            if (type == typeZero) {
                editor.putBoolean(halvesTypeKey, false);
            } else {
                editor.putBoolean(rollerTypeKey, false);
            }
            editor.commit();
        }
    }

}
