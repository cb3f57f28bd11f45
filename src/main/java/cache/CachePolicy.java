package cache;

/**
 * How a request uses the response cache.
 */
public enum CachePolicy {
    /** Follows the server's cache headers (Cache-Control, Expires). */
    DEFAULT,
    /** Never reads or writes the cache. */
    NO_CACHE,
    /** Sends the request; when it fails, delivers the cached response instead. */
    REQUEST_FAILED_READ_CACHE,
    /** Delivers the cached response when there is one, else sends the request. */
    IF_NONE_CACHE_REQUEST
}
