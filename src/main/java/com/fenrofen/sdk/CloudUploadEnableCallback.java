package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Records the cloud upload enable value in the cached params after the wrapped set succeeds, and
 * forwards failures unchanged.
 */
public final class CloudUploadEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public CloudUploadEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess() {
        // Without cached params only the caller is notified.
        if (user.mDeviceParams != null) {
            this.user.mDeviceParams.setCloudUploadEnable(enable);
        }
        this.callback.onSuccess();
    }
}
