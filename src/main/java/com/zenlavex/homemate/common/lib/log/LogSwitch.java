package com.zenlavex.homemate.common.lib.log;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Switches for printing and saving logs in release builds. Each is stored as a shared-preferences
 * boolean under the keys below.
 */
public class LogSwitch {

    /**
     * @see {@link #isPrintLogAtRelease()}
     */
    private static final String printLogKey = "printLogAtRelease";

    /**
     * @see {@link #isSaveLogAtRelease()}
     */
    private static final String saveLogKey = "saveLogAtRelease";


    /**
     * 获取是否在不调试版本（release）保存日志。
     * Get whether the log is saved in a release.
     */
    public static boolean isSaveLogAtRelease() {
        // The value returned for a key that was never set comes from getBoolean3.
        return SharedPreferencesUtil.getBoolean3(saveLogKey);
    }

    /**
     * 获取是否在不调试版本（release）输出日志。
     * <p>
     * Get whether the log is printed in a release.
     */
    public static boolean isPrintLogAtRelease() {
        return SharedPreferencesUtil.getBoolean3(printLogKey);
    }

    /**
     * 设置是否在不调试版本（release）保存日志。
     *
     * @see #isSaveLogAtRelease()
     */
    public static void setSaveLogAtRelease(boolean saveLog) {
        // Stored in preferences, so the choice persists across restarts.
        SharedPreferencesUtil.putBoolean(saveLogKey, saveLog);
    }

    /**
     * Set log is printed in release
     * 设置是否在不调试版本（release）打印日志。
     *
     * @see #setSaveLogAtRelease(boolean)
     */
    public static void setPrintLogAtRelease(boolean printLog) {
        SharedPreferencesUtil.putBoolean(printLogKey, printLog);
    }
}
