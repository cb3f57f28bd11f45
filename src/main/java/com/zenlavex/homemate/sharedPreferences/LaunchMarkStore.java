/*
 * Tracks launch marks in "ViHome_SPF": a first-launch flag and its first timestamp, a "next again"
 * counter with its last time, a click flag, a controlled-success flag and a launch counter capped
 * at five. The controlled-success flag and the launch count are mirrored in static fields, so once
 * they reach their final state (true, or five) later calls answer without reading storage. Methods
 * without a Context argument use ViHomeApplication.getAppContext() and rely on the application
 * context being set. Methods that take a context return -1 or do nothing when it is null. Stored
 * times are epoch milliseconds from System.currentTimeMillis.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Global launch mark / counter cache backed by SharedPreferences.
 */
public class LaunchMarkStore {

    private static final String firstLaunchKey = "app_mark_is_first_launch";
    private static final String firstLaunchTimeKey = "app_mark_first_launch_time";
    private static final String nextAgainTimesKey = "app_mark_click_next_again";
    private static final String nextAgainLastTimeKey = "app_mark_click_next_again_last_time";
    private static final String controlledSuccessKey = "app_controlled_success";
    /**
     * Static mirror of controlledSuccessKey. Nothing in this class sets it back to false.
     */
    private static boolean controlledSuccess;
    private static final String launchCountKey = "app_mark_launch_count";
    /**
     * Cap for the launch counter: incrementLaunchCount stops here and isLaunchCountReached turns
     * true here.
     */
    private static final int launchCountThreshold = 5;
    /**
     * Static mirror of launchCountKey. It stays 0 until a read or increment loads the stored
     * count.
     */
    private static int launchCount;
    private static final String clickNextOrGoodMarkKey = "app_mark_click_next_or_good_mark";

    /**
     * Durations in seconds (5, 7 and 30 days of 86400 s each). The times stored here are
     * milliseconds, so comparing needs a factor of 1000, e.g. 432000 s is 432000000 ms.
     */
    public final static long FIVE_DAYS_SECONDS = 432000L;
    public final static long SEVEN_DAYS_SECONDS = 604800L;
    public final static long THIRTY_DAYS_SECONDS = 2592000L;


    public static Boolean isClickNextOrGoodMark() {
        SharedPreferences prefs = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return prefs.getBoolean(clickNextOrGoodMarkKey, false);
    }

    public static long getNextAgainLastTime(Context appContext) {
        // -1 stands for both a null context and no recorded time.
        if (appContext == null) return -1L;
        SharedPreferences prefs = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return prefs.getLong(nextAgainLastTimeKey, -1L);
    }

    public static int getNextAgainTimes(Context appContext) {
        // A null context yields -1 while no record yields 0, so the two cases can be told apart
        // here.
        if (appContext == null) return -1;
        SharedPreferences prefs = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return prefs.getInt(nextAgainTimesKey, 0);
    }

    public static Boolean isFirstLaunch() {
        SharedPreferences prefs = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Unset reads as true, so the first run counts as a first launch until
        // setFirstLaunch(false) is stored.
        return prefs.getBoolean(firstLaunchKey, true);
    }

    public static long getFirstLaunchTime(Context context) {
        if (context == null) return -1L;
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return prefs.getLong(firstLaunchTimeKey, -1L);
    }

    public static boolean isControlledSuccess() {
        // Only a cached true short-circuits. A false is rechecked against the file on every call.
        if (controlledSuccess) {
            return true;
        }

        SharedPreferences appData = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        controlledSuccess = appData.getBoolean(controlledSuccessKey, false);
        return controlledSuccess;
    }

    public static boolean isLaunchCountReached() {
        // Below the cap the count is reread on each call, e.g. stored 3 answers false, while
        // stored 5 answers true and stays cached.
        if (launchCount >= launchCountThreshold) {
            return true;
        }

        SharedPreferences appData = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        launchCount = appData.getInt(launchCountKey, 0);
        return launchCount >= launchCountThreshold;
    }

    public static void markControlledSuccess() {
        if (controlledSuccess) {
            return;
        }

        SharedPreferences appData = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // If the file already says true, only the static mirror is refreshed and no write is made.
        if (appData.getBoolean(controlledSuccessKey, false)) {
            controlledSuccess = true;
            return;
        }

        SharedPreferences.Editor editor = appData.edit();
        // The static flag is set before the commit, so isControlledSuccess answers true from
        // memory afterwards.
        controlledSuccess = true;
        editor.putBoolean(controlledSuccessKey, true);
        editor.commit();
    }

    public static void incrementLaunchCount() {
        if (launchCount >= launchCountThreshold) {
            return;
        }

        SharedPreferences appData = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // The stored count is reloaded before incrementing so the static copy matches the file.
        // E.g. stored 3 writes 4, and stored 5 writes nothing.
        launchCount = appData.getInt(launchCountKey, 0);
        if (launchCount >= launchCountThreshold) {
            return;
        }

        SharedPreferences.Editor editor = appData.edit();
        launchCount++;
        editor.putInt(launchCountKey, launchCount);
        editor.commit();
    }

    public static void setClickNextOrGoodMark(Boolean clickNextOrGoodMark) {
        SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(clickNextOrGoodMarkKey, clickNextOrGoodMark);
        editor.commit();
    }

    public static void saveNextAgainTime(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(nextAgainLastTimeKey, now);
        editor.commit();
    }

    public static void incrementNextAgainTimes(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Read-modify-write where a missing count is 0, so the first call stores 1. The logged
        // value is the count before this increment.
        int count = prefs.getInt(nextAgainTimesKey, 0);
        MyLogger.hzqLog().d("nextAgainTimes: " + count);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nextAgainTimesKey, count + 1);
        editor.commit();
    }

    public static void setFirstLaunch(Boolean firstLaunch) {
        SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(firstLaunchKey, firstLaunch);
        editor.commit();
    }

    public static void saveFirstLaunchTime(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Only the first recorded time is kept: any stored value other than -1 makes later calls
        // return without writing.
        long saved = prefs.getLong(firstLaunchTimeKey, -1L);
        if (saved != -1L) return;
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(firstLaunchTimeKey, now);
        editor.commit();
    }
}
