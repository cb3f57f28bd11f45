/*
 * Measures elapsed milliseconds per string flag: startTime stores a start time in a shared static
 * map, and getConsumingTime or logConsumingTime later reads and removes it.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 特定执行代码块的耗时统计用此处理。
 */

public class TimeConsumingHelper {
    private static Map<String, Long> sStartTimes = new HashMap<String, Long>();

    public static void startTime(String flag) {
        sStartTimes.put(flag, System.currentTimeMillis());
    }

    public static long getConsumingTime(String flag) {
        // Stays -1 when no start was recorded for the flag, including a second read, since the
        // entry is removed on the first.
        long costTime = -1;
        if (sStartTimes.containsKey(flag)) {
            long startTime = sStartTimes.remove(flag);
            costTime = System.currentTimeMillis() - startTime;
        }
        return costTime;
    }

    public static void logConsumingTime(String flag) {
        long costTime = getConsumingTime(flag);
        MyLogger.kLog().d("flag:" + flag + " cost " + costTime + " ms");
    }
}
