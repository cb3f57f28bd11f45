/*
 * Maps a user name to a picture URL in its own "user_pic" preferences file, with the user name
 * itself as the key, so each name keeps only its latest URL. A null context reads as "" and skips
 * the save.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class UserPicPrefs {
    private static final String userPicPrefName = "user_pic";

    public static String getUserPic(Context context, String userName) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(userPicPrefName, Context.MODE_PRIVATE);
        return prefs.getString(userName, "");
    }

    public static void saveUserPic(Context context, String userName, String picUrl) {
        // Logged before the context check, so even a skipped save appears in the log.
        MyLogger.kLog().d("userName:" + userName + ",picUrl:" + picUrl);
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(userPicPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userName, picUrl);
        editor.commit();
    }


}
