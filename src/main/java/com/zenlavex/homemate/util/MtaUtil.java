/*
 * Reports a custom analytics event whose id is the string resource text, through the StatService
 * library; a null context or zero resource id logs a warning instead.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.stat.StatService;

/**
 * MTA(腾讯移动分析)统计
 */
public class MtaUtil {

    public static void traceEvent(Context context, int eventResId) {
        if (context != null && eventResId != 0) {
            StatService.trackCustomEvent(context.getApplicationContext(), context.getString(eventResId));
        } else {
            MyLogger.kLog().w("context is null or eventResId is 0");
        }
    }
}
