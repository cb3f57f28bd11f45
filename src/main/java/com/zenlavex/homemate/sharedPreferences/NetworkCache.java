/*
 * Records through BaseCache whether the last server ping went through and whether WiFi was closed
 * by hand, each as one boolean. The two ping-status savers log and then write true or false
 * through one private writer, and isNetworkNormalLastTime reads that same entry back.
 */
package com.zenlavex.homemate.sharedPreferences;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

public class NetworkCache {

    /***
     * sharedPreferences存储网络状态的key
     */
    private static final String KEY_NETWORK_STATUS = "networkStatus";

    /**
     * 手动关闭WiFi
     */
    public static final String KEY_MANUAL_CLOSE_WIFI = "manualWifi";

    /**
     * 保存服务器PING时正常
     */
    public static void saveServerSocketNormalStatus() {
        MyLogger.kLog().d();
        saveNetworkStatus(true);
    }

    /**
     * 保存服务器PING时异常
     */
    public static void saveNetworkErrorStatus() {
        MyLogger.kLog().d();
        saveNetworkStatus(false);
    }

    /**
     * 上次网络PING是否正常（TCP通道，事务流程）
     *
     * @return 是否正常
     */
    public static boolean isNetworkNormalLastTime() {
        // Returns the value last written by saveServerSocketNormalStatus or
        // saveNetworkErrorStatus.
        return BaseCache.getBoolean(KEY_NETWORK_STATUS);
    }

    private static void saveNetworkStatus(boolean isNormal) {
        BaseCache.putBoolean(KEY_NETWORK_STATUS, isNormal);
    }

    /**
     * 是否手动关闭WiFi
     *
     * @return 返回是否手动关闭了WiFi
     */
    public static boolean isManuCloseWifi() {
        return BaseCache.getBoolean(KEY_MANUAL_CLOSE_WIFI);
    }

    /**
     * 保存手动关闭WiFi状态
     *
     * @param isClose 是否手动关闭了WiFi
     */
    public static void saveManualWifiStatus(boolean isClose) {
        // Stored under the public KEY_MANUAL_CLOSE_WIFI key, the same entry isManuCloseWifi reads.
        BaseCache.putBoolean(KEY_MANUAL_CLOSE_WIFI, isClose);
    }
}
