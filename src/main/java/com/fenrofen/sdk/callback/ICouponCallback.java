package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CloudCouponInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICouponCallback extends ICallBack {
    void onSuccess(CloudCouponInfo cloudCouponInfo);
}
