/*
 * Lazily creates three shared ManagedExecutor instances, each guarded by its own lock. A
 * ManagedExecutor keeps only its pool settings until execute first runs, and then builds a
 * fixed-size ThreadPoolExecutor. Once stop or stopNow shuts that pool down, the next execute
 * builds a new one with the same settings.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPools {
    private static ManagedExecutor defaultExecutor;
    private static ManagedExecutor backgroundExecutor;
    private static ManagedExecutor singleExecutor;

    private static Object defaultLock = new Object(), backgroundLock = new Object(), singleLock = new Object();

    public static ManagedExecutor getDefaultExecutor() {
        synchronized (defaultLock) {
            if (defaultExecutor == null) {
                // Core and max are both 3 and the queue is effectively unbounded, so at most three
                // tasks run at once and the rest wait. The 5 ms keep-alive applies only to threads
                // above the core size, so it retires none here.
                defaultExecutor = new ManagedExecutor(3, 3, 5);
            }
        }
        return defaultExecutor;
    }

    public static ManagedExecutor getSingleExecutor() {
        synchronized (singleLock) {
            if (singleExecutor == null) {
                // One thread with a FIFO queue, so tasks run one at a time in the order they were
                // submitted.
                singleExecutor = new ManagedExecutor(1, 1, 5);
            }
        }
        return singleExecutor;
    }

    public static ManagedExecutor getBackgroundExecutor() {
        synchronized (backgroundLock) {
            if (backgroundExecutor == null) {
                backgroundExecutor = new ManagedExecutor(3, 3, 5);
            }
        }
        return backgroundExecutor;
    }

    public static class ManagedExecutor {
        private ThreadPoolExecutor executor;
        /**
         * The settings are kept so that a pool with the same configuration can be rebuilt after a
         * shutdown.
         */
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTimeMs) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTimeMs;
        }

        public synchronized boolean removeTask(Runnable task) {
            // Passes while the pool is running or still draining after shutdown. Removal only
            // finds tasks that have not started yet.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
               return executor.getQueue().remove(task);
            }
            return false;
        }

        public synchronized boolean hasTask(Runnable task) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(task);
            }
            return false;
        }

        public synchronized void execute(Runnable task) {
            // A null task is ignored here instead of reaching ThreadPoolExecutor, which would
            // throw on it.
            if (task == null) {
                return;
            }
            // A missing or shut-down pool is replaced, so calling stop and then execute starts a
            // second pool while the old one may still be finishing its queued work.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                        keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(task);
        }

        public synchronized void stopNow() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                // Interrupts running tasks, and the list of never-started tasks that shutdownNow
                // returns is discarded.
                executor.shutdownNow();
            }
        }

        public synchronized void stop() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdown();
            }
        }
    }
}
