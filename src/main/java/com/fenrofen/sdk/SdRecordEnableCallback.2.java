package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * On success, caches the SD recording flag before notifying, so a callback reading the params sees
 * the new value.
 */
public final class SdRecordEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SdRecordEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int errorCode, String message) {
        callback.onFailed(errorCode, message);
    }

    @Override
    public final void onSuccess() {
        // Without loaded params only the callback runs.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSdRecordEnable(enable);
        }
        callback.onSuccess();
    }
}
