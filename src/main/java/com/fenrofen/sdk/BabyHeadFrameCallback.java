/*
 * Adapts a string-result reply to a set-parameters callback. On success it records the captured
 * frame in the user's cached device parameters through setBabyHeadFrame, then reports success;
 * errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BabyHeadFrameCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int frame;
    public final ISetDeviceParamsCallback callback;

    public BabyHeadFrameCallback(FenrofenUser user, int frame, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.frame = frame;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        // With no parameter cache the update is skipped, but the caller still hears success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setBabyHeadFrame(frame);
        }
        callback.onSuccess();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
