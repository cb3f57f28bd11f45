/*
 * Stores per-key update timestamps in a private file of their own, each under "updateTime_" plus
 * the key. saveUpdateTime writes raw values and getLatestUpdateTime reads them back divided by
 * 1000, so callers save milliseconds and read seconds. An empty or "server" key is replaced by the
 * current user id from UserAccountPreferences in both getLatestUpdateTime and resetUpdateTime. The
 * reset methods overwrite values instead of removing them, while clearAll and clearUpdateTimes
 * empty the file.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateTimePreferences {
    public static final String prefName = "zenlavex_homemate_updatetime";
    private static final String keyPrefix = "updateTime_";

    public static final long baseTimestamp = 1577808000;

    public static void clearUpdateTimes() {
        SharedPreferencesUtil.clearFile(prefName);
    }

    /**
     * Strips the prefix by length, 11 characters, so "updateTime_abc" is returned as "abc"; it
     * relies on every stored key carrying that prefix.
     */
    public static List<String> getAllKeys(Context context) {
        List<String> keys = new ArrayList<>();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (preferences != null) {
                Map<String, ?> map = preferences.getAll();
                Set<String> set = map.keySet();
                for (String key : set) {
                    keys.add(key.substring(keyPrefix.length()));
                }
            }
        }
        return keys;
    }

    private static String buildKey(String saveKey) {
        return keyPrefix + saveKey;
    }


    public static long getLatestUpdateTime(Context context, String key) {
        // A null key returns 0 before any read.
        if (key == null) {
            return 0;
        }
        // An empty or "server" key reads the current user id's time. resetUpdateTime maps the same
        // keys to the current user id as well.
        if ("".equals(key) || "server".equals(key)) {
            key = UserAccountPreferences.getCurrentUserId(context);
        }

        // An absent key reads as 0, which stays 0 after the division below.
        long time = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(buildKey(key), 0);
        String strTime = DateTimeUtil.formatDateTime(time);
        MyLogger.commLog().d("get " + key + "'s latest time is " + time + "[" + strTime + "]" + ",minTime:" + 0);

        // Integer division drops the remainder: a stored 2500 comes back as 2.
        time = time / 1000; // Milliseconds to seconds.

        boolean featureFlag = AppConfig2.featureFlagG;

        return time;
    }

    public static void logAllUpdateTimes(Context context) {
        if (context != null) {
            Map<String, ?> allTimes = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
            MyLogger.commLog().e("showAllUpdateTime()-allUpdateTimes:"+allTimes);
        }
    }

    public static void resetUpdateTime(Context context, String key) {
        if (context != null && key != null) {
            // Uses the same empty and "server" mapping as getLatestUpdateTime, so a reset hits the
            // key that method reads.
            if ("".equals(key) || "server".equals(key)) {
                key = UserAccountPreferences.getCurrentUserId(context);
            }
            MyLogger.commLog().e("saveKey:" + key);
            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            // Writes 0 instead of removing the key, so the key still shows up in getAllKeys and
            // reads back as 0.
            editor.putLong(buildKey(key), 0);
            editor.commit();
        }
    }

    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        }
    }


    public static void saveUpdateTime(Context context, String key, long updateTime) {
        // The log line runs before the null check, so a null key is still logged.
        String strUpdateTime = DateTimeUtil.formatDateTime(updateTime);
        MyLogger.commLog().d(key + "'s latest time is " + updateTime + "[" + strUpdateTime + "]");
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        // Stored exactly as passed; getLatestUpdateTime divides it by 1000 when reading.
        editor.putLong(buildKey(key), updateTime);
        editor.commit();
    }



    public static void resetAllUpdateTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Map<String, ?> allTimes = prefs.getAll();
        // An empty file returns early without opening an editor.
        if (allTimes == null || allTimes.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ?> entry : allTimes.entrySet()) {
            SharedPreferences.Editor editor = prefs.edit();
            // Each key gets its own edit and synchronous commit; read through getLatestUpdateTime,
            // 1001 comes back as 1 after the division.
            editor.putLong(entry.getKey(), 1001);
            editor.commit();
        }
    }
}
