/*
 * Gives short haptic feedback through the system Vibrator service, either one 50 ms pulse or a
 * fixed two-pulse pattern. Both methods catch any exception, print it and send it to the common
 * log, so a failure to vibrate never reaches the caller.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 震动器工具类
 */
public class VibratorUtil {
    /**
     * 简短的震动,50毫秒,一次
     *
     * @param context 上下文
     */
    public static void setVirbrator(Context context) {
        try {
            // If the service is unavailable the later call throws, and the catch below absorbs it.
            Vibrator v = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(50L);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 加时间间隔的震动，按 停100毫秒、震200毫秒、停100毫秒、震200毫秒 执行
     *
     * @param context 上下文
     */
    public static void setVirbratorInterval(Context context) {
        try {
            Vibrator v = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            long[] times = new long[]{100L, 200L, 100L, 200L};
            // -1：不重复
            v.vibrate(times, -1);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
