/*
 * Logs a warning when the context is null or the event id is 0; it neither throws nor returns a
 * result.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 资源校验工具，事件参数无效时打印日志。
 */
public class ResourceCheckUtil {

    public static void warnIfInvalidEvent(Context context, int eventId) {
        if (context == null || eventId == 0) {
            MyLogger.kLog().w("context is null or eventResId is 0");
        }
    }
}
