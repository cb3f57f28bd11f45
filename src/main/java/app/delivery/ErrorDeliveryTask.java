/*
 * Carries one failed request outcome from ResponseDispatcher.deliverFailure to its listener, run
 * either inline or on the main handler. Network failures reach onError, while failures of a cache
 * read are only logged.
 */
package app.delivery;

import cache.CachePolicy;
import callback.ResultHandler;

import com.fenrofen.sdk.utils.Logger;

import okhttp3.Call;
import okhttp3.Response;

public final class ErrorDeliveryTask implements Runnable {
    public final ResponseDispatcher owner;
    public final boolean fromCache;
    public final Call call;
    public final Exception error;
    public final CachePolicy cachePolicy;
    public final Response response;

    public ErrorDeliveryTask(ResponseDispatcher owner, boolean fromCache, Call call, Exception error, CachePolicy cachePolicy, Response response) {
        this.owner = owner;
        this.fromCache = fromCache;
        this.call = call;
        this.error = error;
        this.cachePolicy = cachePolicy;
        this.response = response;
    }

    @Override
    public final void run() {
        ResultHandler listener;
        Throwable throwable;
        // Cache-side failures never reach onError. getClass() on the listener throws
        // NullPointerException when none is set, and only the DEFAULT and
        // REQUEST_FAILED_READ_CACHE policies go on to log the message under the listener's class
        // name.
        if (this.fromCache) {
            this.owner.listener.getClass();
            CachePolicy policy = this.cachePolicy;
            if (policy != CachePolicy.DEFAULT && policy != CachePolicy.REQUEST_FAILED_READ_CACHE) {
                return;
            }
            listener = this.owner.listener;
            throwable = this.error;
            if (throwable != null) {
                Logger.e(listener.getClass().getName(), throwable.getMessage());
            } else {
                listener.getClass();
            }

            return;
        }
        this.owner.listener.onError(this.call, this.response, this.error, this.owner.request.extras);
        // Under REQUEST_FAILED_READ_CACHE the dispatcher follows this with a cache read, so
        // logging is left to that second delivery.
        if (this.cachePolicy != CachePolicy.REQUEST_FAILED_READ_CACHE) {
            listener = this.owner.listener;
            throwable = this.error;
            if (throwable != null) {
                Logger.e(listener.getClass().getName(), throwable.getMessage());
            } else {
                listener.getClass();
            }
        }
    }
}
