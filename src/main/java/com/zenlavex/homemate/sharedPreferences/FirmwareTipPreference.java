/*
 * Saves the current wall-clock time in milliseconds under the device id in the private
 * "upgrade_tip_time" preferences file, and does nothing while the application context is
 * unavailable.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 固件升级提示时间：每个设备最后一次提示升级的时间（毫秒），存在 DateTimeUtil 判断 24 小时间隔所读的
 * "upgrade_tip_time" 里，保存后 24 小时内不再提示非强制升级。
 */
public class FirmwareTipPreference {

    private static final String tipTimePrefs = "upgrade_tip_time";

    public static void saveTipTime(String deviceId) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        // String.valueOf turns a null id into the key "null" instead of throwing; apply writes in
        // the background without waiting.
        context.getSharedPreferences(tipTimePrefs, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(deviceId), System.currentTimeMillis()).apply();
    }
}
