/*
 * Wraps Context.startService and stopService so that an exception is caught and its message logged
 * instead of reaching the caller. Every start helper goes through startServiceSafely and every
 * stop helper through stopServiceSafely. The by-class variants address the service by its
 * component; the by-action variants address it by action alone.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ServiceLauncher {

    public static final String INFO_PUSH_SERVICE = "com.zenlavex.homemate.push.InfoPushService";

    /** start service method start  */
    public static void startServiceSafely(Context context, Intent intent) {
        // Callers get no signal that the start failed; only the log shows it.
        try {
            context.startService(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e.getMessage());
        }
    }

    public static void startService(Context context, Intent intent) {
        startServiceSafely(context, intent);
    }

    public static void start(Context context, Intent intent) {
        startServiceSafely(context, intent);
    }

    public static void startServiceByClass(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startServiceSafely(context, intent);
    }

    public static void startServiceByAction(Context context, String action) {
        // A null or empty action does nothing at all, with no log entry.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            startServiceSafely(context, intent);
        }
    }

    /** start service method end  */

    /** stop service method start  */
    public static void stopServiceSafely(Context context, Intent intent) {
        try {
            context.stopService(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e.getMessage());
        }
    }

    public static void stopServiceByClass(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        stopServiceSafely(context, intent);
    }

    public static void stopServiceByAction(Context context, String action) {
        // As on the start path, an empty action skips the stop without logging.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            stopServiceSafely(context, intent);
        }
    }
    /** stop service method end  */

}
