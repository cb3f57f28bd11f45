/*
 * Bridges a string-result request to a set-params callback for breathe detection: on success it
 * stores the VitalSignsBean given at construction in the user's cached params, if any are present,
 * then reports success. Errors pass through with their original code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.VitalSignsBean;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the breathe-detection settings into the cached device params once the
 * request succeeds.
 */
public final class BreatheDetectionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final VitalSignsBean bean;
    public final ISetDeviceParamsCallback callback;

    public BreatheDetectionCallback(FenrofenUser user, VitalSignsBean bean, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setBreatheDetection(bean);
        }
        callback.onSuccess();
    }
}
