/*
 * Process-wide string-to-string cache guarded by the class lock. Empty keys are never looked up or
 * stored, and empty values are not stored.
 */
package com.zenlavex.homemate.device.home;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性，值对应缓存，根据属性id，获取对应的值
 *
 */
public class ValueCache {
    /**
     * 属性，值对应缓存容器
     */
    private static Map<String, String> cache = new HashMap<>(3);

    /**
     * 根据属性id，获取对应的值
     */
    public static synchronized String getCachedValue(String key) {
        // Returns null both for an empty key and for a key that is not cached.
        if (!TextUtils.isEmpty(key)) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        return null;
    }

    /**
     * 添加属性，值对应
     *
     * @param key   keyId
     * @param value 对应的值
     */
    public static synchronized void putCachedValue(String key, String value) {
        // An empty value is ignored, so any earlier entry for that key stays in place.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            cache.put(key, value);
        }
    }
}
