/*
 * Gives haptic feedback through the system Vibrator, but only when AppPreferences has vibration
 * enabled. A device without a vibrator does nothing, and any exception is logged rather than
 * thrown.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;

public class VibrationUtils {

    /**
     * 轻微震动
     */
    public static void vibrateTap(Context context) {
        if (!AppPreferences.isVibrationEnabled()) {
            MyLogger.hlog().i("关闭了触摸震动");
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // A single 50 ms pulse.
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 两次震动
     */
    public static void vibratePattern(Context context) {
        if (!AppPreferences.isVibrationEnabled()) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                long[] pattern = {100, 200, 100, 200}; // 停止时间、震动时间（单位：毫秒）
                // The array starts with a delay and then alternates on and off: wait 100 ms,
                // vibrate 200, pause 100, vibrate 200. A repeat index of -1 plays the pattern
                // once.
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

}
