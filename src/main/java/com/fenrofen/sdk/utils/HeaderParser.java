package com.fenrofen.sdk.utils;

import cache.CacheEntry;
import cache.CachePolicy;
import model.CacheDescriptor;

import java.util.Date;

import okhttp3.Headers;
import okhttp3.internal.http.HttpDate;

/**
 * Reads a response's cache headers into a cache entry.
 */
public final class HeaderParser {
    private HeaderParser() {
    }

    /**
     * The entry to store for a response, or null when it must not be cached. Under DEFAULT the
     * server decides: "no-cache"/"no-store" (Cache-Control or Pragma) forbid it, max-age or Expires
     * give its lifetime, and with neither it is not cached. Other policies keep it with no expiry.
     */
    public static CacheEntry createCacheEntity(Headers headers, Object body, CachePolicy policy, String key) {
        long now = System.currentTimeMillis();
        long expiresAt = -1;
        if (policy == CachePolicy.DEFAULT) {
            if (headers == null) {
                return null;
            }
            String cacheControl = headers.get("Cache-Control");
            String pragma = headers.get("Pragma");
            if (forbids(cacheControl) || forbids(pragma)) {
                return null;
            }
            long maxAge = maxAgeSeconds(cacheControl);
            if (maxAge >= 0) {
                expiresAt = now + maxAge * 1000L;
            } else {
                Date expires = parseDate(headers.get("Expires"));
                if (expires == null) {
                    return null;
                }
                Date served = parseDate(headers.get("Date"));
                long lifetime = expires.getTime() - (served != null ? served.getTime() : now);
                if (lifetime <= 0) {
                    return null;
                }
                expiresAt = now + lifetime;
            }
        }
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        entry.payload = body;
        entry.descriptor = new CacheDescriptor(headers, now);
        entry.expiresAt = expiresAt;
        return entry;
    }

    private static boolean forbids(String value) {
        return value != null && (value.contains("no-cache") || value.contains("no-store"));
    }

    /** max-age in seconds, or -1 when absent or unreadable. */
    private static long maxAgeSeconds(String cacheControl) {
        if (cacheControl == null) {
            return -1;
        }
        for (String part : cacheControl.split(",")) {
            String token = part.trim();
            if (token.startsWith("max-age=")) {
                try {
                    return Long.parseLong(token.substring("max-age=".length()).trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private static Date parseDate(String value) {
        return value == null ? null : HttpDate.parse(value);
    }
}
