/*
 * Robolectric test that ResponseDispatcher.saveToCache stores a body in CacheStore under the
 * request's cacheKey when Cache-Control allows it. A later no-store response removes that entry.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cache.CacheEntry;
import cache.CachePolicy;
import cache.CacheStore;

import com.fenrofen.sdk.http.GetRequest2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Headers;

/**
 * Responses are cached under the request's cache key as the server's cache headers allow.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    @Test
    public void cacheableResponseIsStoredAndNoStoreDropsIt() {
        GetRequest2 request = new GetRequest2("/v1/app/home/list");
        request.cachePolicy = CachePolicy.DEFAULT;
        request.cacheKey = "home-list";
        ResponseDispatcher dispatcher = new ResponseDispatcher(request);

        // max-age=60 gives the entry a freshness lifetime, so expired is false right after it is
        // saved.
        ResponseDispatcher.saveToCache(dispatcher, Headers.of("Cache-Control", "max-age=60"), "[home1]");
        CacheEntry entry = CacheStore.INSTANCE.get("home-list");
        assertEquals("[home1]", entry.payload);
        assertFalse(entry.expired);

        // no-store on the same key clears the earlier "[home1]" entry as well as skipping the new
        // body, so get returns null.
        ResponseDispatcher.saveToCache(dispatcher, Headers.of("Cache-Control", "no-store"), "[home2]");
        assertNull(CacheStore.INSTANCE.get("home-list"));
    }
}
