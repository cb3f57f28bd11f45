/*
 * Hands a successful result, from the network or the cache, to the dispatcher's listener through
 * onSuccess, together with the request's extras.
 */
package app.delivery;

import cache.CachePolicy;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fields are captured at construction so the task can run later on the main thread with the values
 * from the moment of delivery.
 */
public final class ResponseDeliveryTask implements Runnable {
    public final ResponseDispatcher owner;

    public final boolean fromCache;

    public final Object body;
    public final Call call;
    public final CachePolicy cachePolicy;
    public final Response response;

    public ResponseDeliveryTask(ResponseDispatcher owner, boolean fromCache, Object body, Call call, CachePolicy cachePolicy, Response response) {
        this.owner = owner;
        this.fromCache = fromCache;
        this.body = body;
        this.call = call;
        this.cachePolicy = cachePolicy;
        this.response = response;
    }

    @Override
    public final void run() {
        // Cached bodies are delivered only for DEFAULT, REQUEST_FAILED_READ_CACHE and
        // IF_NONE_CACHE_REQUEST, and any other policy drops them silently. Network bodies are
        // always delivered.
        if (this.fromCache) {
            this.owner.listener.getClass();
            CachePolicy policy = this.cachePolicy;
            if (policy == CachePolicy.DEFAULT || policy == CachePolicy.REQUEST_FAILED_READ_CACHE || policy == CachePolicy.IF_NONE_CACHE_REQUEST) {
                this.owner.listener.onSuccess(this.body, this.call, this.response, this.owner.request.extras);

                return;
            }
            return;
        }

        this.owner.listener.onSuccess(this.body, this.call, this.response, this.owner.request.extras);
        this.owner.listener.getClass();
    }
}
