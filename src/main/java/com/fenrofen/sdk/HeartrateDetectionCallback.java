/*
 * Completes a heart-rate detection settings request: on success the requested VitalSignsBean is
 * stored in the user's cached device params and the caller is told it succeeded, while errors pass
 * through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.VitalSignsBean;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HeartrateDetectionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final VitalSignsBean bean;
    public final ISetDeviceParamsCallback callback;

    public HeartrateDetectionCallback(FenrofenUser user, VitalSignsBean bean,
                               ISetDeviceParamsCallback callback) {
        this.user = user;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String reason) {
        this.callback.onFailed(errorCode, reason);
    }

    @Override
    public void onSuccess(String baseJSONObject) {
        // If the cache is not loaded, only the caller is notified, and the server reply string is
        // never read.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHeartrateDetection(this.bean);
        }
        this.callback.onSuccess();
    }
}
