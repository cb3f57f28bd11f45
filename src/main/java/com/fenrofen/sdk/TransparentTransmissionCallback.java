package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// On success stores the transmitted data in the user's device params (if present)
// and notifies the callback; errors are forwarded as onFailed(code, msg).
public final class TransparentTransmissionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String transmissionData;
    public final ISetDeviceParamsCallback callback;

    public TransparentTransmissionCallback(FenrofenUser user,
                                           String transmissionData,
                                           ISetDeviceParamsCallback callback) {
        this.user = user;
        this.transmissionData = transmissionData;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        // The server's error code and message pass through unchanged.
        callback.onFailed(errorCode, msg);
    }

    @Override
    public final void onSuccess(String cloudMsg) {
        // With no cached params the cache update is skipped, but success is still reported, so the
        // caller cannot tell whether the local copy changed.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDataTransparentTransmission(transmissionData);
        }
        callback.onSuccess();
    }
}
