package com.dormelin.ppsplayer;

import android.util.Log;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * @Description: 记录SDK分配的大块内存(直接缓冲区等), 便于排查泄漏
 */
public class Memng {

    private static final String TAG = "Memng";

    private static boolean debug;

    private static final Map<Object, Entry> entries = new IdentityHashMap<>();

    private static final class Entry {
        final String tag;
        final int size;

        Entry(String tag, int size) {
            this.tag = tag;
            this.size = size;
        }
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Records a block; the same object recorded again replaces its entry.
     */
    public static synchronized void insert(String tag, Object block, int size) {
        if (block != null) {
            entries.put(block, new Entry(tag, size));
        }
    }

    public static synchronized void remove(Object block) {
        if (block != null) {
            entries.remove(block);
        }
    }

    /**
     * @return bytes held by the recorded blocks
     */
    public static synchronized long totalSize() {
        long total = 0;
        for (Entry e : entries.values()) {
            total += e.size;
        }
        return total;
    }

    public static synchronized int count() {
        return entries.size();
    }

    /**
     * Logs each recorded block and the total, in debug mode only.
     */
    public static synchronized void printMem() {
        if (!debug) {
            return;
        }
        for (Entry e : entries.values()) {
            Log.d(TAG, e.tag + ": " + e.size);
        }
        Log.d(TAG, "total: " + totalSize() + " in " + entries.size());
    }
}
