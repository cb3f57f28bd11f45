/*
 * Keeps two kinds of state in the HomeMate_Socket_Cache preference file: one app-wide flag for
 * whether the holiday mode dialog should still be shown, and a long time per uid. Every access
 * synchronizes on the interned literal "lock", so any other code locking that same literal shares
 * the monitor. The later methods are aliases, and isFlagSet is the negation of the dialog flag.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 缓存各uid的socket时间及假期模式弹框状态.
 */

public class SocketTimeCache {

    private static final String SOCKET_CACHE_FILE = "HomeMate_Socket_Cache";
    private static final String LOCK_NAME = "lock";

    /**
     * 展示假期模式弹框.
     *
     * @return return true 展示，false 不展示.
     */
    public static boolean isHolidayModeDialogShown() {
        Context context = ViHomeApplication.getAppContext();
        synchronized (LOCK_NAME) {
            // Defaults to true, so the dialog shows until dismissHolidayModeDialog has stored
            // false; nothing here sets it back to true.
            return context.getSharedPreferences(SOCKET_CACHE_FILE, Context.MODE_PRIVATE)
                    .getBoolean("SHOW_HOLIDAY_MODE_DIALOG", true);
        }
    }

    /**
     * 搞点击后，不在展示假期模式弹框.
     */
    public static void dismissHolidayModeDialog() {
        Context context = ViHomeApplication.getAppContext();
        synchronized (LOCK_NAME) {
            context.getSharedPreferences(SOCKET_CACHE_FILE, Context.MODE_PRIVATE).edit()
                    .putBoolean("SHOW_HOLIDAY_MODE_DIALOG", false).commit();
        }
    }


    private static String getSocketTimeKey(String uid) {
        return "SOCKET_TIME_" + "HOST_" + uid;
    }

    public static long getSocketTime(String uid) {
        // -1 stands for no time: it is returned when the context or uid is missing and when no
        // time was saved.
        long socketTime = -1;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil2.isEmpty(uid)) {
            synchronized (LOCK_NAME) {
                socketTime = context.getSharedPreferences(SOCKET_CACHE_FILE, Context.MODE_PRIVATE)
                        .getLong(getSocketTimeKey(uid), -1);
            }
        }
        return socketTime;
    }

    /**
     * 保存时间.
     *
     * @param uid
     */
    public static void saveSocketTimeNow(String uid) {
        // Stores the phone's current clock in milliseconds.
        saveSocketTime(uid, System.currentTimeMillis());
    }

    /**
     * 网关返回时的时间
     *
     * @param uid
     * @param socketCurrTime
     */
    public static void saveSocketTime(String uid, long socketCurrTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        // Any exception from the preference write is printed and logged rather than passed to the
        // caller.
        try {
            synchronized (LOCK_NAME) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SOCKET_CACHE_FILE, Context.MODE_PRIVATE).edit();
                editor.putLong(getSocketTimeKey(uid), socketCurrTime);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }


    }

    //========================= names the callers use for the holiday mode dialog state =========================

    public static boolean shouldShowVacationTip() {
        return isHolidayModeDialogShown();
    }

    public static void markVacationTipShown() {
        dismissHolidayModeDialog();
    }

    /**
     * Whether the holiday mode dialog was already dismissed.
     */
    public static boolean isFlagSet() {
        // True once the dialog has been dismissed, the reverse of shouldShowVacationTip.
        return !isHolidayModeDialogShown();
    }

    public static void setFlag() {
        dismissHolidayModeDialog();
    }
}
