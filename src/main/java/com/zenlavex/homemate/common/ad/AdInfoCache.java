/*
 * Stores the raw ad-info JSON per user in a private shared preferences file and reads it back,
 * parsed through AdManager.parseAdInfo. AdManager writes each fresh server response here after
 * first reading the cached entry for comparison.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class AdInfoCache {

    public static final String AD_INFO_KEY = "homemate_ad_info";

    /**
     * Example: userId "42" gives the key "homemate_ad_info_42", so each account keeps its own
     * cached entry.
     */
    private static String buildAdInfoKey(String userId) {
        return AD_INFO_KEY + "_" + userId;
    }

    /**
     * 保存广告信息到本地
     *
     * @param context
     * @param userId
     * @param adInfoJson
     */
    public static void saveAdInfo(Context context, String userId, String adInfoJson) {
        // A null context or an empty userId is only logged, and nothing is written.
        if (context != null && !TextUtils.isEmpty(userId)) {
            MyLogger.kLog().d("adInfoJson:" + adInfoJson + ",userId:" + userId);
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(buildAdInfoKey(userId), adInfoJson);
            // commit writes synchronously on the calling thread, so the value is stored when this
            // method returns.
            editor.commit();
        } else {
            MyLogger.kLog().e("context:" + context + ",userId:" + userId);
        }
    }

    /**
     * Returns null when the arguments are missing, when nothing is cached for the user, or when
     * the stored JSON fails to parse.
     */
    public static ADInfo getAdInfo(Context context, String userId){
        if (context != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String adInfoJson = sharedPreferences.getString(buildAdInfoKey(userId), null);
            MyLogger.kLog().d("adInfoJson:" + adInfoJson);
            return AdManager.parseAdInfo(adInfoJson);
        } else {
            MyLogger.kLog().e("context:" + context + ",userId:" + userId);
            return null;
        }
    }
}
