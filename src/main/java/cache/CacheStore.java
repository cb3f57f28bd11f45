/*
 * Holds the one process-wide CacheDao behind a single ReentrantLock, since the DAO's HashMap does
 * no locking of its own.
 */
package cache;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The process-wide response cache. Every cacheDao access holds lock.
 */
public final class CacheStore {
    public static final CacheStore INSTANCE = new CacheStore();

    public final ReentrantLock lock = new ReentrantLock();
    public final CacheDao cacheDao = new CacheDao();

    private CacheStore() {
    }

    public CacheEntry get(String key) {
        lock.lock();
        try {
            return cacheDao.get(key);
        } finally {
            // Unlocking in finally releases the lock even if the lookup throws.
            lock.unlock();
        }
    }
}
