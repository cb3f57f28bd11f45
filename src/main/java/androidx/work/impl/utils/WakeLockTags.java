/*
 * Holds one process-wide WeakHashMap from wake locks to tag strings, reached through INSTANCE. An
 * entry disappears once its wake lock is no longer strongly referenced and is collected.
 */
package androidx.work.impl.utils;

import android.os.PowerManager;

import java.util.WeakHashMap;

final class WakeLockTags {
    public static final WakeLockTags INSTANCE = new WakeLockTags();

    private static final WeakHashMap<PowerManager.WakeLock, String> tags = new WeakHashMap<>();

    private WakeLockTags() {
    }

    public final WeakHashMap<PowerManager.WakeLock, String> getTags() {
        return tags;
    }
}
