/*
 * Measures elapsed milliseconds between paired calls that share a string flag. start records the
 * current time in one shared static map; stop or logCost later removes that entry and subtracts it
 * from the current time. start must therefore come first, and each start is used up by one stop.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时计时器
 *
 * @Description: 计算一段代码耗时的类，调用start(),再调用logCost()
 */

public class CostTimer {
    /**
     * Holds one start time per flag; calling start again with the same flag overwrites the earlier
     * time.
     */
    private static Map<String, Long> startTimes = new HashMap<>();

    /**
     * 获得与startTime匹配的flag的代码运行的耗费时间
     *
     * @return 单位ms，没有对应的开始时间时返回-1
     */
    public static long stop(String flag) {
        // An unknown flag, or a flag already stopped (its entry was removed), yields -1.
        if (startTimes.containsKey(flag)) {
            try {
                Long startTime = startTimes.remove(flag);
                if (startTime != null) {
                    return System.currentTimeMillis() - startTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 打印与startTime匹配的耗时时间
     */
    public static void logCost(String flag) {
        // An unmatched flag is still logged, with a cost of -1.
        long cost = stop(flag);
        MyLogger.kLog().d("flag:" + flag + " cost " + cost + " ms");
    }

    /**
     * 开始计时
     */
    public static void start(String flag) {
        startTimes.put(flag, System.currentTimeMillis());
    }
}
