/*
 * Routes a request's outcome to its ResultHandler and keeps the response cache in step.
 * deliverSuccess and deliverFailure wrap the outcome in a delivery task, which runs at once when
 * the request tag ends with ":noDelivery" and is otherwise posted to ApiClientHolder's main
 * handler. For REQUEST_FAILED_READ_CACHE, a network failure is followed by a second delivery from
 * cacheEntity. saveToCache writes or removes the CacheStore row for the request's cache key while
 * holding the store's lock.
 */
package app.delivery;

import android.graphics.Bitmap;

import cache.CacheEntry;
import cache.CachePolicy;
import cache.CacheStore;
import callback.ResultHandler;
import exception.CacheException;
import model.CacheDescriptor;
import app.network.ApiClientHolder;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.utils.HeaderParser;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public final class ResponseDispatcher {
    public final HttpRequest request;
    public ResultHandler listener;
    public int errorCode;
    public Call call;
    public CacheEntry cacheEntity;
    public boolean cacheRequested;

    public ResponseDispatcher(HttpRequest request) {
        this.request = request;
    }

    /**
     * Skips NO_CACHE requests and Bitmap bodies. Any other body is turned into an entry by
     * HeaderParser, and a null result removes the old row instead.
     */
    public static void saveToCache(ResponseDispatcher owner, Headers headers, Object body) {
        CachePolicy cachePolicy = owner.request.cachePolicy;
        if (cachePolicy == CachePolicy.NO_CACHE) {

            return;
        }
        if (body instanceof Bitmap) {

            return;
        }
        CacheEntry entity = HeaderParser.createCacheEntity(headers, body, cachePolicy, owner.request.cacheKey);
        CacheStore store = CacheStore.INSTANCE;
        String key = owner.request.cacheKey;
        if (entity == null) {
            // Nothing cacheable: drop any stale entry stored under this key
            if (key == null) {
                return;
            }
            // The store's lock guards cacheDao, and the finally block releases it even if remove
            // throws.
            store.lock.lock();
            try {
                store.cacheDao.remove(key);
            } finally {
                store.lock.unlock();
            }
        } else {
            store.lock.lock();
            try {
                // The key is set while the lock is held, right before insert, so the stored row
                // carries the request's cache key.
                entity.key = key;
                store.cacheDao.insert(entity);
            } finally {
                store.lock.unlock();
            }
        }

    }

    public final void deliverSuccess(boolean fromCache, Object body, Call call, Response response) {
        CachePolicy cachePolicy = this.request.cachePolicy;
        boolean runNow = false;
        Object tag = this.request.tag;
        // A tag such as "login:noDelivery" runs the task on the calling thread instead of the main
        // thread.
        if ((tag instanceof String) && ((String) tag).endsWith(":noDelivery")) {
            runNow = true;
        }
        Runnable responseDeliveryTask = new ResponseDeliveryTask(this, fromCache, body, call, cachePolicy, response);
        if (runNow) {
            responseDeliveryTask.run();
        } else {
            ApiClientHolder.INSTANCE.mainHandler.post(responseDeliveryTask);
        }

    }

    public final void deliverFailure(boolean fromCache, Call call, Response response, Exception error) {
        CacheEntry entry;

        CachePolicy cachePolicy = this.request.cachePolicy;

        boolean runNow = false;
        Object tag = this.request.tag;
        if ((tag instanceof String) && ((String) tag).endsWith(":noDelivery")) {
            runNow = true;
        }
        Runnable errorDeliveryTask = new ErrorDeliveryTask(this, fromCache, call, error, cachePolicy, response);
        if (runNow) {
            errorDeliveryTask.run();
        } else {
            ApiClientHolder.INSTANCE.mainHandler.post(errorDeliveryTask);
        }
        // The error is delivered first and the cached entry after it; when both are posted, they
        // reach the handler in that order. A missing, expired or empty entry becomes a cache
        // failure. The recursive call passes fromCache true, so it cannot recurse again.
        if (!fromCache && cachePolicy == CachePolicy.REQUEST_FAILED_READ_CACHE) {
            entry = this.cacheEntity;
            if (entry == null || entry.expired) {

                deliverFailure(true, call, response, new CacheException("No cache has been obtained, or caching has expired!"));

                return;
            }
            Object payload = entry.payload;
            CacheDescriptor descriptor = entry.descriptor;
            if (payload == null || descriptor == null) {

                deliverFailure(true, call, response, new CacheException("No cache has been obtained, or caching has expired"));

                return;
            }
            deliverSuccess(true, payload, call, response);
        }

    }

    /**
     * The copy shares only the request; listener, call, cacheEntity and the other fields start at
     * their defaults.
     */
    @Override
    public final Object clone() {
        return new ResponseDispatcher(this.request);
    }
}
