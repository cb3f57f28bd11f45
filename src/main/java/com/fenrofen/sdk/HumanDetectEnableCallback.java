/*
 * Completes a human-detection enable change. On success it records the requested value in the
 * user's cached device params when they exist, then notifies the caller; on error it relays the
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class HumanDetectEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectEnableCallback(FenrofenUser user, int val, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = val;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        // Without cached params the local update is skipped, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setHumanDetEnable(this.enable);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
