/*
 * Stores a per-user info-push count as an int in "ViHome_SPF" under uid + "infoPushCount"; a null
 * context reads 0 and skips writes.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 资讯推送数量
 * <p>
 */
public class InfoPushPrefs {

    private static final String TAG = "c0";
    private static final String INFO_PUSH_COUNT_SUFFIX = "infoPushCount";

    /**
     * 获取资讯推送数量
     *
     * @param context
     * @param uid     用户ID
     * @return
     */
    public static int getInfoPushCount(Context context, String uid) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // uid is not checked; a null uid still builds the key "nullinfoPushCount" through string
        // concatenation.
        String key = buildInfoPushKey(uid);
        return preferences.getInt(key, 0);
    }

    /**
     * 转换资讯推送值的key.
     *
     * @param uid 用户ID
     * @return
     */
    private static String buildInfoPushKey(String uid) {
        return uid + INFO_PUSH_COUNT_SUFFIX;
    }

    /**
     * 保存资讯推送数量
     *
     * @param context
     * @param uid            用户ID
     * @param infoCountCount 资讯推送数量
     */
    public static void saveInfoPushCount(Context context, String uid, int infoCountCount) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        String key = buildInfoPushKey(uid);
        editor.putInt(key, infoCountCount);
        // commit writes synchronously, so an immediate read sees the new count.
        editor.commit();
    }

}
