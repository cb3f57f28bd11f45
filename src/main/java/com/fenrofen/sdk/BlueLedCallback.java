/*
 * Completes a blue LED update by turning a string-result reply into the caller's parameter-set
 * callback, and keeps the user's cached device parameters in step on success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BlueLedCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;
    public final int enable;
    public final FenrofenUser user;

    public BlueLedCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // The cache is patched only if parameters were already loaded, and it is updated before
        // onSuccess so the caller sees the new value at once.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setBlueLed(this.enable);
        }
        this.callback.onSuccess();
    }
}
