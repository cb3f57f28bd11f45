/*
 * Sends custom key-value events (single, begin and end) to Tencent's StatService with the
 * application context. A flat key, value, key, value argument list is first turned into a
 * Properties object. A list of odd length is logged and the event is not sent.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.tencent.stat.StatService;

import java.util.Arrays;
import java.util.Properties;

public class StatServiceUtil {

    public static void trackCustomKVEvent(String eventId, String... properties) {
        // With no extra arguments the array is empty, length 0 passes the check, and an empty
        // Properties is sent. An explicit null array sends null.
        if (properties != null && properties.length % 2 != 0) {
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(properties));
        } else {
            Properties property = getproperty(properties);
            StatService.trackCustomKVEvent(ViHomeApplication.getContext(), eventId, property);
        }
    }

    public static void trackCustomBeginKVEvent(String event_id, String... properties) {
        if (properties != null && properties.length % 2 != 0) {
            // The begin and end variants log the same trackCustomKVEvent text, so the log does not
            // show which one failed.
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(properties));
        } else {
            Properties property = getproperty(properties);
            StatService.trackCustomBeginKVEvent(ViHomeApplication.getContext(), event_id, property);
        }
    }

    public static void trackCustomEndKVEvent(String event_id, String... properties) {
        if (properties != null && properties.length % 2 != 0) {
            MyLogger.hlog().w("trackCustomKVEvent param error..." + Arrays.toString(properties));
        } else {
            Properties property = getproperty(properties);
            StatService.trackCustomEndKVEvent(ViHomeApplication.getContext(), event_id, property);
        }
    }

    /**
     * Pairs each even index as a key with the next index as its value: ("a","1","b","2") gives a=1
     * and b=2. A repeated key keeps its last value.
     */
    private static Properties getproperty(String... properties) {
        Properties property = null;
        if (properties != null) {
            property = new Properties();
            int length = properties.length / 2;
            for (int i = 0; i < length; i++) {
                property.setProperty(properties[i * 2], properties[i * 2 + 1]);
            }
        }
        return property;
    }

}
