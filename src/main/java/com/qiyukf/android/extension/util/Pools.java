package com.qiyukf.android.extension.util;

import androidx.annotation.NonNull;

import com.qiyukf.android.extension.function.Factory;

/**
 * @Description Helper class for creating pools of objects.
 */
public final class Pools {

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SimplePool<T> {
        /**
         * Fixed capacity of 20. Slots from 0 to size-1 hold pooled objects; all others are null.
         */
        private final Object[] pool;
        @NonNull
        private Factory<T> factory;

        /**
         * Number of pooled objects, from 0 to pool.length.
         */
        private int size;

        /**
         * Constructor.
         */
        public SimplePool(@NonNull Factory<T> f) {
            pool = new Object[20];
            factory = f;
        }

        /**
         * Takes an object from the pool, or creates one if the pool is empty.
         */
        @NonNull
        public T acquire() {
            //noinspection unchecked
            if (size > 0) {
                // Takes the most recently released object first (LIFO).
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clears the slot so the pool does not keep a reference to an object it handed
                // out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            // With an empty pool a new object comes from the factory, so acquire never waits.
            return factory.create();
        }

        /**
         * release a object.
         */
        public boolean release(@NonNull T instance) {
            // Check if the instance is already in the pool.
            for (int i = 0; i < size; ++i) {
                if (pool[i] == instance) {
                    return false;
                }
            }
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            // Pool full: the object is not kept and the caller gets false.
            return false;
        }
    }

    /**
     * Synchronized pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static final class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock keeps outside code from synchronizing on the pool's monitor.
         */
        private final Object lock = new Object();

        /**
         * Constructor.
         */
        public SynchronizedPool(@NonNull Factory<T> f) {
            super(f);
        }

        @NonNull
        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(@NonNull T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }

}
