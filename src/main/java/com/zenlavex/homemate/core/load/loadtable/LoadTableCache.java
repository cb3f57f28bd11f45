/*
 * Keeps the last table update time saved for each load target in one private SharedPreferences
 * file, so a later load can ask only for rows changed since then. Each stored key is the shared
 * prefix plus a key built by the load target, and the same prefix also names the preferences file.
 * getLatestUpdateTime and saveLatestUpdateTime read and write single entries. The clearing and
 * removing methods wipe all entries or a matching subset, so the next load of the affected tables
 * starts from time 0.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.util.Map;

/**
 * 缓存管理辅助类
 * 存放了需要加载的表的最后更新时间
 *
 */
public class LoadTableCache {

    /**
     * 通过前缀名称清除
     */
    public static void clearAllCache() {
        // Passes the prefix, which is also the preferences file name, to the shared helper; unlike
        // clearCache it needs no Context.
        SharedPreferencesUtil.clearFile(getCachePrefix());
    }

    private static String buildKey(String key) {
        String perfix = getCachePrefix();
        // Example: key "abc" is stored as "HomeMate_LoadTable_cache_abc".
        return perfix + key;
    }

    public static String getCachePrefix() {
        return "HomeMate_LoadTable_cache_";
    }

    /**
     * -1：参数为空或读取失败
     *
     * @param key key由LoadTarget.getUpdateTimeKey()生成
     */
    public static long getLatestUpdateTime(Context context, String key) {
        MyLogger.kLog().d("key:" + key);
        if (context == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        long latestUpdateTime = -1;
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    getCachePrefix(), Context.MODE_PRIVATE);
            // A key that was never saved reads as 0, not -1, so -1 comes only from a null context,
            // an empty key or a thrown exception; the controller turns both into time 0.
            latestUpdateTime = sharedPrefs.getLong(buildKey(key), 0);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return latestUpdateTime;
    }

    /**
     * 删除key包含<code>keyPart</code>的缓存
     *
     * @param context
     * @param keyPart
     */
    public static void removeCache(Context context, String keyPart) {
        if (context == null || TextUtils.isEmpty(keyPart)) {
            return;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    getCachePrefix(), Context.MODE_PRIVATE);
            Map<String, ?> all = sharedPrefs.getAll();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                // Matching is by substring over the full stored key, prefix included, so a part
                // such as a family id removes every entry that contains it anywhere.
                if (key.contains(keyPart)) {
                    editor.remove(key);
                }
            }
            // commit writes synchronously, and all of the removals land in this one write.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    public static void clearCache(Context context) {
        if (context == null) return;
        SharedPreferences sharedPrefs = context.getSharedPreferences(getCachePrefix(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.clear();
        edit.commit();
    }

    /** Forgets the saved table times of one family (keys containing its id). */
    public static void removeFamilyCache(Context context, String familyId) {
        removeCache(context, familyId);
    }

    /** Forgets every saved table time (the next load of every table is a full one). */
    public static void clear(Context context) {
        clearCache(context);
    }

    public static void resetUpdateTimes(Context context) {
        clearCache(context);
    }

    public static void saveLatestUpdateTime(Context context, String key,
                                            long latestUpdateTime) {
        MyLogger.kLog().i("key:" + key + ",latestUpdateTime:" + latestUpdateTime);
        // A null context is not checked here; getSharedPreferences then throws inside the try, and
        // the exception is only logged.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    getCachePrefix(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong(buildKey(key), latestUpdateTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

}
