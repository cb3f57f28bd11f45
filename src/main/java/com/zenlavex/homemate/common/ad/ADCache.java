/*
 * Stores and reads each user's raw ad-info JSON in the shared preferences file "ViHome_SPF" under
 * a per-user key. Reads are parsed through ADModel.parseADInfoJson, so callers get an ADInfo or
 * null.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ADCache {

    public static final String KEY_ADINFO = "homemate_ad_info";

    /**
     * With a null context or an empty userId it only logs an error. commit writes synchronously,
     * so a getADInfo call right after it sees the new JSON.
     */
    public static void saveADInfo(Context context, String userId, String adInfoJson) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            MyLogger.kLog().d("adInfoJson:" + adInfoJson + ",userId:" + userId);
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getKey(userId), adInfoJson);
            editor.commit();
        } else {
            MyLogger.kLog().e("context:" + context + ",userId:" + userId);
        }
    }

    /**
     * Returns null for a null context, an empty userId, a missing entry or JSON that fails to
     * parse.
     */
    public static ADInfo getADInfo(Context context, String userId) {
        ADInfo info = null;
        if (context != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String adInfoJson = sp.getString(getKey(userId), null);
            MyLogger.kLog().d("adInfoJson:" + adInfoJson);
            info = ADModel.parseADInfoJson(adInfoJson);
        } else {
            MyLogger.kLog().e("context:" + context + ",userId:" + userId);
        }
        return info;
    }

    /**
     * Example: userId "42" gives the key "homemate_ad_info_42", so users never share an entry.
     */
    private static String getKey(String userId) {
        return KEY_ADINFO + "_" + userId;
    }
}
