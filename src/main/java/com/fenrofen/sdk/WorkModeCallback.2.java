package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * Updates the cached work mode after a successful write; skipped if no params are cached, but the
 * caller is notified either way.
 */
public final class WorkModeCallback implements ISetDeviceParamsCallback {
    public final int value;
    public final FenrofenUser user;
    public final ISetDeviceParamsCallback callback;


    public WorkModeCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess() {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWorkMode(value);
        }
        callback.onSuccess();
    }
}
