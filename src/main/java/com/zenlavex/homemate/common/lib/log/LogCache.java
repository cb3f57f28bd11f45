/*
 * Stores two boolean switches in BaseCache: whether to print logs and whether to save logs in
 * release builds. Each switch is written by one setter and read back by its matching getter.
 */
package com.zenlavex.homemate.common.lib.log;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class LogCache {
    /**
     * The keys are shared by each setter and its getter; renaming one loses the value already
     * stored under the old key.
     */
    private static final String KEY_LOG_CACHE_PRINT_LOG_AT_RELEASE = "printLogAtRelease";
    private static final String KEY_LOG_CACHE_SAVE_LOG_AT_RELEASE = "saveLogAtRelease";


    /**
     * 在正式环境是否打印日志
     *
     * @param isPrintLog true:打印
     */
    public static void savePrintLogAtReleaseVersion(boolean isPrintLog) {
        BaseCache.putBoolean(KEY_LOG_CACHE_PRINT_LOG_AT_RELEASE, isPrintLog);
    }

    /**
     * 获取在正式环境是否打印日志
     *
     * @return true:打印
     */
    public static boolean isPrintLogAtReleaseVersion() {
        return BaseCache.getBoolean(KEY_LOG_CACHE_PRINT_LOG_AT_RELEASE);
    }

    /**
     * 在正式环境是否保存日志
     *
     * @param isSaveLog true:保存
     */
    public static void saveCollectionLogAtReleaseVersion(boolean isSaveLog) {
        BaseCache.putBoolean(KEY_LOG_CACHE_SAVE_LOG_AT_RELEASE, isSaveLog);
    }

    /**
     * 获取在正式环境是否保存日志
     *
     * @return true:保存
     */
    public static boolean isCollectionLogAtReleaseVersion() {
        return BaseCache.getBoolean(KEY_LOG_CACHE_SAVE_LOG_AT_RELEASE);
    }
}
