/*
 * Checks and packs analytics key/value arguments, passed as alternating keys and values.
 * trackKvEvent and its Second and Third twins reject an odd-length array with a warning log, then
 * build a Properties object through toProperties. trackClickEvent and trackEvent delegate to
 * trackKvEvent. trackEvent passes an empty array, so it yields an empty Properties. trackStart and
 * trackEnd only write debug log lines.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Arrays;
import java.util.Properties;

/**
 * 统计事件工具类
 */
public class AnalyticsUtil {

    /**
     * Pairs entries by index: 0 and 1, then 2 and 3, and so on. A repeated key keeps its last
     * value. A null array returns null. Properties rejects null keys and values with
     * NullPointerException.
     */
    private static Properties toProperties(String... keyValues) {
        Properties properties = null;
        if (null != keyValues) {
            properties = new Properties();
            // Integer halving drops a trailing unpaired element: 5 entries give 2 pairs.
            for (int i = 0; i < keyValues.length / 2; i++) {
                properties.setProperty(keyValues[i * 2], keyValues[i * 2 + 1]);
            }
        }
        return properties;
    }

    /**
     * track自定义KV事件
     */
    public static void trackKvEvent(String eventId, String... keyValues) {
        // A null array passes this check and reaches toProperties, which returns null.
        if (null != keyValues && keyValues.length % 2 != 0) {
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(keyValues));
            return;
        }
        Properties properties = toProperties(keyValues);
    }

    /**
     * track自定义KV事件
     */
    public static void trackKvEventSecond(String eventId, String... keyValues) {
        if (null != keyValues && keyValues.length % 2 != 0) {
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(keyValues));
            return;
        }
        Properties properties = toProperties(keyValues);
    }

    /**
     * track自定义KV事件
     */
    public static void trackKvEventThird(String eventId, String... keyValues) {
        if (null != keyValues && keyValues.length % 2 != 0) {
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(keyValues));
            return;
        }
        Properties properties = toProperties(keyValues);
    }

    /**
     * track点击事件: the event id followed by key/value pairs, as trackKvEvent.
     */
    public static void trackClickEvent(String eventId, String... keyValues) {
        trackKvEvent(eventId, keyValues);
    }

    /**
     * track单个事件
     */
    public static void trackEvent(String eventId) {
        trackKvEvent(eventId);
    }

    /**
     * Marks the start of a timed event (a page shown); trackEnd with the same id closes it.
     */
    public static void trackStart(String eventId) {
        MyLogger.hlog().d("trackStart:" + eventId);
    }

    public static void trackEnd(String eventId) {
        MyLogger.hlog().d("trackEnd:" + eventId);
    }
}
