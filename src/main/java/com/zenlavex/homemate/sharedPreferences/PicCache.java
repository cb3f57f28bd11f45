/*
 * Maps each account to a picture URL in its own "user_pic" preference file, using the account
 * string itself as the key. getPicUrl returns "" when no URL was saved or no context is given.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class PicCache {
    private static final String SHAREDPREFERENCES_KEY = "user_pic";

    public static void savePic(Context context, String account, String picUrl) {
        MyLogger.kLog().d("userName:" + account + ",picUrl:" + picUrl);
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // With the raw account as key, saving again for the same account overwrites the
            // earlier URL.
            edit.putString(account, picUrl);
            edit.commit();
        }
    }

    public static String getPicUrl(Context context, String account) {
        String picUrl = "";
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            picUrl = pref.getString(account, "");
        }
        return picUrl;
    }
}
