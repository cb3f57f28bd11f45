/*
 * Adapts a string-result request callback to a set-params callback: errors keep their code and
 * message, while success first writes the enable value given at construction into the user's
 * cached device params, then reports success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the animal-detection enable flag into the cached device params once
 * the request succeeds.
 */
public final class AnimalDetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public AnimalDetCallback(FenrofenUser user, int i, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = i;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // When no params are cached the write is skipped, yet the caller is still told the request
        // succeeded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAnimalDetEnable(enable);
        }
        callback.onSuccess();
    }
}
