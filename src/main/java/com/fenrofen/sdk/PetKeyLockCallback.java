/*
 * Applies the outcome of a pet key lock change. On success, the lock value is copied into the
 * cached device parameters when they exist, and then the caller's set callback is signalled;
 * errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetKeyLockCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;
    public final int lock;
    public final FenrofenUser user;

    public PetKeyLockCallback(FenrofenUser user, int lock, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.lock = lock;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPetKeyLock(this.lock);
        }
        this.callback.onSuccess();
    }
}
