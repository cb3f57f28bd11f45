/*
 * HashMap whose get, put, remove, containsKey, putAll, clear and size lock on the map itself, so
 * these calls from different threads run one at a time. Inherited methods not overridden here,
 * such as keySet, values, entrySet and iteration, take no lock.
 */
package com.dormelin.ppsplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 线程安全的HashMap
 */
public class MySynchronizedHashMap<K, V> extends HashMap<K, V> {

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public synchronized V remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        super.putAll(m);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized int size() {
        return super.size();
    }
}
