/*
 * Decides for each upstream error whether to retry: the first error yields a one-second timer that
 * triggers a resubscribe, and any later error ends the stream with an error quoting the last
 * message.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Function;

import com.fenrofen.sdk.utils.Logger;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public final class RetryFunction implements Function {
    public final RetryTransformer retryHolder;
    public RetryFunction(RetryTransformer retryHolder){
        this.retryHolder = retryHolder;
    }

    public final Object apply(Object x) {
        Throwable t = (Throwable)x;
        // The count lives on the shared RetryTransformer, so it keeps rising across errors and is
        // not reset here.
        this.retryHolder.retryCount++;
        if (this.retryHolder.retryCount <= 1) {
            Logger.i("ble-log", "retry---");
            return Observable.timer(1000L, TimeUnit.MILLISECONDS);
        } else {
            Logger.i("ble-log", "retry---over");
            return Observable.error(new Throwable("try over! last msg: " + t.getMessage()));
        }
    }
}
