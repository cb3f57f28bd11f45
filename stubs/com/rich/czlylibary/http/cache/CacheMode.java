// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.cache;

public enum CacheMode {
    /** Neither reads nor writes a cache. */
    NO_CACHE,
    /** Follows the server's cache headers. */
    DEFAULT
}
