package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDiscountCouponCallback extends ICallBack {
    void onSuccess(Object nList);
}
