package com.fenrofen.sdk.ble;

import cb.Mapper;

import com.fenrofen.sdk.utils.Logger;

import io.reactivex.z_2;

import java.util.concurrent.TimeUnit;

public final class RetryFunction implements Mapper {
    public final RetryTransformer retryHolder;
    public RetryFunction(RetryTransformer retryHolder){
        this.retryHolder = retryHolder;
    }

    /**
     * Counts failures on the shared RetryTransformer. The first takes the "retry---" path; every
     * later one returns a Throwable carrying the latest message.
     */
    public final Object apply(Object x) {
        Throwable t = (Throwable)x;
        this.retryHolder.retryCount++;
        // Only one retry is allowed; raise this bound to allow more.
        if (this.retryHolder.retryCount <= 1) {
            Logger.i("ble-log", "retry---");
            return z_2.M6(1000L, TimeUnit.MILLISECONDS);
        } else {
            Logger.i("ble-log", "retry---over");
            return z_2.c2(new Throwable("try over! last msg: " + t.getMessage()));
        }
    }
}
