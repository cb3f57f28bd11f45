/*
 * Maps each upstream error through a RetryFunction that shares this object's retryCount, so each
 * instance allows one retry in total.
 */
package com.fenrofen.sdk.ble;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final class RetryTransformer implements Function {
    public int retryCount = 0;
    public final Object apply(Object upstream) {
        Observable upstream2 = (Observable)upstream;
        return upstream2.flatMap(new RetryFunction(this));
    }
}
