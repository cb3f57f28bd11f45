/*
 * Completes a remain-grain detection notify change. When the device accepts it, the enable value
 * given at construction is written into the user's cached device parameters if that cache is
 * present. Success is reported either way, and errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RemainGrainDetectCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public RemainGrainDetectCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRemainGrainDetectNotify(enable);
        }
        callback.onSuccess();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
