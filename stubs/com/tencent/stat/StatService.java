// Stand-in for Tencent MTA stats (com.tencent.stat, not served): events are counted in memory, nothing is sent.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts events per id in memory instead of reporting them as MTA does; an end KV event counts
 * only after a still-open begin with that id.
 */
public class StatService {
    private static final ConcurrentHashMap<String, AtomicInteger> EVENTS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Long> OPEN_KV_EVENTS = new ConcurrentHashMap<>();

    private static void count(String eventId) {
        if (eventId != null) {
            EVENTS.computeIfAbsent(eventId, k -> new AtomicInteger()).incrementAndGet();
        }
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        count(eventId);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        count(eventId);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        if (eventId != null) {
            OPEN_KV_EVENTS.put(eventId, System.currentTimeMillis());
        }
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        if (eventId != null && OPEN_KV_EVENTS.remove(eventId) != null) {
            count(eventId);
        }
    }

    /** How many times an event was tracked in this process. */
    public static int getEventCount(String eventId) {
        AtomicInteger n = EVENTS.get(eventId);
        return n == null ? 0 : n.get();
    }
}
