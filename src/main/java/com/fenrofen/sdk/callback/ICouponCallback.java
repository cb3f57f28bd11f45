package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICouponCallback extends ICallBack {
    void onSuccess(CloudCouponInfo cloudCouponInfo);
}
