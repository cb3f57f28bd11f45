package com.fenrofen.sdk.ble;

import cb.Mapper;

import io.reactivex.z_2;

/**
 * retryCount lives here and is never reset, so each stream needs its own instance to start
 * counting from zero.
 */
public final class RetryTransformer implements Mapper {
    public int retryCount = 0;
    public final Object apply(Object upstream) {
        z_2 upstream2 = (z_2)upstream;
        return upstream2.i2(new RetryFunction(this));
    }
}
