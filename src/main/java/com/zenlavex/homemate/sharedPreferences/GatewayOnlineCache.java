/*
 * Records, per gateway uid, whether that gateway was last seen online, as a boolean in the
 * ViHome_SPF preference file. The two public setters both go through one private writer, and all
 * readers and the writer build the key with the same helper. isOnline reports false both for a
 * stored false and for a uid never stored, so a caller that must tell these apart asks
 * hasOnlineCache first. A null context or empty uid turns writes into no-ops and makes both
 * readers return false.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 网关在线离线缓存
 *
 */
public class GatewayOnlineCache {


    /**
     * 保存网关在线
     *
     * @param context
     * @param uid
     */
    public static void setOnline(Context context, String uid) {
        setOnline(context, uid, true);
    }

    /**
     * 保存网关离线
     *
     * @param context
     * @param uid
     */
    public static void setOffline(Context context, String uid) {
        setOnline(context, uid, false);
    }

    /**
     * 保存网关在线无状态
     *
     * @param context
     * @param uid
     * @param isOnline true在线，false:离线
     */
    private static void setOnline(Context context, String uid, boolean isOnline) {
        MyLogger.commLog().d("setOnline()-" + uid + " isOnline:" + isOnline);
        // The log line runs even when these guards fail, but nothing is written then; commit()
        // persists synchronously, so an isOnline call right after sees the new value.
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(getKey(uid), isOnline);
            edit.commit();
        }
    }

    /**
     * 获取网关是否在线
     *
     * @param context
     * @param uid
     * @return true表示在线，false表示离线或没有缓存
     */
    public static boolean isOnline(Context context, String uid) {
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return preferences.getBoolean(getKey(uid), false);
        }
        return false;
    }

    /**
     * 判断是否有该网关的缓存
     *
     * @param context
     * @param uid
     * @return true有缓存，false没有缓存
     */
    public static boolean hasOnlineCache(Context context, String uid) {
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return preferences.contains(getKey(uid));
        }
        return false;
    }


    /**
     * Example: uid "abc" maps to the key "abc_online".
     */
    private static String getKey(String uid) {
        return uid + "_online";
    }


}
