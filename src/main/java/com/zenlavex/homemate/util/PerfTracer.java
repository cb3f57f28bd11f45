package com.zenlavex.homemate.util;

import android.os.SystemClock;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Times named pieces of work: start(tag) marks the beginning, stop(tag) returns the elapsed
 * milliseconds (-1 when the tag was never started) and logCost(tag) logs them.
 */
public class PerfTracer {

    private static final ConcurrentHashMap<String, Long> START_TIMES = new ConcurrentHashMap<>();

    public static void start(String tag) {
        START_TIMES.put(tag, SystemClock.elapsedRealtime());
    }

    public static long stop(String tag) {
        Long start = START_TIMES.remove(tag);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }

    public static void logCost(String tag) {
        MyLogger.kLog().d(tag + " cost " + stop(tag) + " ms");
    }
}
