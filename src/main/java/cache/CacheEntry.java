package cache;

import model.CacheDescriptor;

/**
 * One cached response: the parsed body, the headers it came with, and when it stops being valid.
 */
public class CacheEntry {
    public String key;
    /** The parsed response body. */
    public Object payload;
    public CacheDescriptor descriptor;
    /** Time (ms since the epoch) after which the entry is stale; -1 = never. */
    public long expiresAt = -1;
    /** Set when the entry is read and found stale. */
    public boolean expired;

    public boolean isExpired(long now) {
        return expiresAt != -1 && now > expiresAt;
    }
}
