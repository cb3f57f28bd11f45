/*
 * Keeps secrets in a separate preference file named by SHAREDPREFERENCES_KEY: one server key under
 * a fixed name, and per-device secret keys under "key_" plus an identifier. Every access to that
 * file locks on the KEY string, so reads, writes and clear are serialised against one another
 * within the process. saveSecretKey and getSecretKey share one key builder, so a key saved under
 * an identifier is found by passing that identifier back, whatever the caller calls it;
 * getGatewayKey is the same lookup. clear wipes the whole file, server key included.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 存储服务器Key, 存储用户密钥(服务器返回的，作为加密因子)<br/>
 * 另外，在连接服务器成功后把缓存中的各密钥放入服务器连接信息中
 */
public class KeyCache {
    /**
     * sharedPreferences存储key值得文件名
     */
    private static final String SHAREDPREFERENCES_KEY = "sharedpreferences_key";
    /***
     * 存储服务器key
     */
    private static final String KEY = "zenlavexServerKey";

    /**
     * 清空缓存
     *
     * @param context context
     */
    public static void clear(Context context) {
        MyLogger.kLog().w("Clear all cache");
        if (null != context) {
            synchronized (KEY) {
                SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.clear();
                // apply() persists in the background, unlike the commit() used by the save
                // methods, but the in-memory preferences are cleared at once, so later reads in
                // the process already see an empty file.
                edit.apply();
            }
        }
    }

    /***
     * 保存服务器Secrect
     * @param context       context
     * @param serverSecrect Server Secrect
     */
    public static void saveServerKey(Context context, String serverSecrect) {
        MyLogger.kLog().i("Save server secret");
        if (context == null) {
            MyLogger.kLog().e("context is null");
            return;
        }
        // No check is made on serverSecrect here, unlike saveSecretKey, so whatever the caller
        // passes is handed to putString.
        synchronized (KEY) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(KEY, serverSecrect);
            edit.commit();
        }
    }

    /***
     * 获取服务器KEY
     *
     * @param context context
     * @return server secret
     */
    public static String getServerKey(Context context) {
        String result = null;
        if (null != context) {
            synchronized (KEY) {
                SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
                result = preferences.getString(KEY, null);
            }
        }
        return result;
    }

    /**
     * 根据Mac地址或uid把key保存到sharedPreferences里，作为加密因子。
     *
     * @param context   context
     * @param macOrUid  MAC或UID
     * @param secretKey 密钥
     */

    public static void saveSecretKey(Context context, String macOrUid, String secretKey) {
        MyLogger.kLog().i("uidOrSessionId=" + macOrUid);
        // An empty identifier or key saves nothing and leaves any earlier key in place.
        if (context == null || StringUtil.isEmpty(macOrUid) || StringUtil.isEmpty(secretKey)) {
            return;
        }
        synchronized (KEY) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(getKey(macOrUid), secretKey);
            edit.commit();
        }
    }

    /***
     * 根据网关的Session获取网关的key
     * 网关的key为网关登陆（出厂的uid，不为sessionUid）登陆服务器后获取的key，用于调试网关时的加密
     *
     * @param context   context
     * @param sessionId 网关的Session
     * @return key
     */

    public static String getSecretKey(Context context, String sessionId) {
        String key = null;
        if (context == null) {
            MyLogger.commLog().e("error.context = null");
            return null;
        }
        // An empty session id returns null before the preferences are opened, like a null context
        // does.
        if (TextUtils.isEmpty(sessionId)) {
            MyLogger.commLog().e("error.sessionId = null");
            return null;
        }
        synchronized (KEY) {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);
            key = pref.getString(getKey(sessionId), null);
        }
        return key;
    }

    /**
     * Example: "abc" becomes "key_abc".
     */
    private static String getKey(String uidOrMac) {
        return "key_" + uidOrMac;
    }

    /**
     * The hub's key (saved with saveSecretKey under its uid), used for local sessions.
     */
    public static String getGatewayKey(Context context, String uid) {
        // Delegates to getSecretKey, so the same null-context and empty-uid rules apply and the
        // value saved by saveSecretKey under this uid is returned.
        return getSecretKey(context, uid);
    }
}
