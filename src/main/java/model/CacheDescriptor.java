package model;

import okhttp3.Headers;

/**
 * What a cached response came with: its headers and the time it was stored.
 */
public class CacheDescriptor {
    public final Headers headers;
    public final long storedAt;

    public CacheDescriptor(Headers headers, long storedAt) {
        this.headers = headers;
        this.storedAt = storedAt;
    }
}
