/*
 * Reports the outcome of setting the low threshold. On success it also updates the cached device
 * params, so later reads see the new value without fetching again.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Updates mDeviceParams on success.
 */
public final class SetLowThresholdCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int threshold;
    public final ISetDeviceParamsCallback callback;

    public SetLowThresholdCallback(FenrofenUser user, int threshold, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.threshold = threshold;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // If params were never fetched, the cache stays null but success is still reported. With a
        // cache, a threshold of 20 becomes its low threshold number.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setLowThresholdNum(threshold);
        }
        callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        callback.onFailed(errorCode, errorStr);
    }
}
