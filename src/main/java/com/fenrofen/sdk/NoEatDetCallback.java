/*
 * Completes a no-eat detection toggle. On success it stores the sent flag in the user's cached
 * device parameters before notifying the caller. Errors are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NoEatDetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int noEatEnable;
    public final ISetDeviceParamsCallback callback;

    public NoEatDetCallback(FenrofenUser user, int noEatEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.noEatEnable = noEatEnable;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // A missing cache means only the callback fires and nothing is stored.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setNoEatDetEnable(this.noEatEnable);
        }
        this.callback.onSuccess();
    }
}
