package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached responses by key, held for the life of the process. Callers hold CacheStore.lock.
 */
public class CacheDao {
    private final Map<String, CacheEntry> entries = new HashMap<>();

    public void insert(CacheEntry entry) {
        if (entry == null || entry.key == null) {
            return;
        }
        entries.put(entry.key, entry);
    }

    /** The entry under key, with expired set from the current time; null when none. */
    public CacheEntry get(String key) {
        CacheEntry entry = key == null ? null : entries.get(key);
        if (entry != null) {
            entry.expired = entry.isExpired(System.currentTimeMillis());
        }
        return entry;
    }

    public void remove(String key) {
        if (key != null) {
            entries.remove(key);
        }
    }

    public void clear() {
        entries.clear();
    }
}
