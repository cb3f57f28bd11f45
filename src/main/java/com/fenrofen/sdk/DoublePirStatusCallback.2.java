package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class DoublePirStatusCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int status;
    public final ISetDeviceParamsCallback callback;

    public DoublePirStatusCallback(FenrofenUser user, int status, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess() {
        // The cached value changes only after success. With no params loaded, the update is
        // skipped but the caller still hears of success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDoublePirStatus(status);
        }
        callback.onSuccess();
    }
}
