/*
 * Null-tolerant emptiness checks: each overload returns true for a null or empty collection or
 * map, false otherwise.
 */
package com.qiyukf.android.extension.util;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {
    public static boolean isEmpty(@Nullable Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map map) {
        return map == null || map.isEmpty();
    }
}
