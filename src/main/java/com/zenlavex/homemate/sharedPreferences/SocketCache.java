/*
 * Records a millisecond timestamp per host in its own private "HomeMate_Socket_Cache" preferences
 * file. Writes and reads both hold the class's LOCK string monitor, so a save and a read in this
 * process do not interleave. A result of -1 means no time is known: the context was null, the host
 * was empty, or nothing was saved.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 存储Socket在本地的数据
 */
public class SocketCache {

    private static final String LOCK = "lock";
    private static final String SharedPreferencesName = "HomeMate_Socket_Cache";

    public static void saveSocketCurrentTime(String host) {
        // Stamps the host with the current wall-clock time in milliseconds since the epoch.
        saveSocketTime(host, System.currentTimeMillis());
    }

    public static void saveSocketTime(String host, long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        if (!StringUtil.isEmpty(host)) {
            try {
                synchronized (LOCK) {
                    SharedPreferences pref = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putLong(getSocketTimeKey(host), time);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public static long getSocketTime(String host) {
        long time = -1;
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return time;
        }
        if (!StringUtil.isEmpty(host)) {
            synchronized (LOCK) {
                SharedPreferences pref = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
                time = pref.getLong(getSocketTimeKey(host), -1);

            }

        }
        return time;
    }

    private static String getSocketTimeKey(String host) {
        // The key is the fixed prefix plus the host, e.g. host "gw" gives "SOCKET_TIME_HOST_gw".
        return "SOCKET_TIME_HOST_" + host;
    }
}
