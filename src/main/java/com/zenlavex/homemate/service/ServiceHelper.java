/*
 * Starts and stops services either by action name or by class. Every call goes through the Intent
 * overloads, which catch and log any exception and never rethrow it.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ServiceHelper {
    public static void stopService(Context context, String action) {
        // A null or empty action does nothing at all.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            stopService(context, intent);
        }
    }

    public static void startService(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            // The intent has only an action, so it is implicit; from Android 5 such service
            // intents are rejected, and that exception is logged by the overload below.
            Intent intent = new Intent();
            intent.setAction(action);
            startService(context, intent);
        }
    }

    public static void startService(Context context, Class<?> clazz) {
        startService(context, new Intent(context, clazz));
    }

    public static void startService(Context context, Intent intent) {
        try {
            // Failures such as a rejected implicit intent or a background-start restriction are
            // logged by message only, so the caller gets no signal that the start failed.
            context.startService(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e.getMessage());
        }
    }

    public static void stopService(Context context, Class<?> clazz) {
        stopService(context, new Intent(context, clazz));
    }

    public static void stopService(Context context, Intent intent) {
        try {
            context.stopService(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e.getMessage());
        }
    }
}
