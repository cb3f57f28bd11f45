/*
 * Forwards the result of setting the second mode value to an ISetDeviceParamsCallback. The user's
 * cached device params get the mode only after the device reports success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AovMode2Callback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public AovMode2Callback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // With no cached params, the mode isn't stored locally, yet success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAovMode2(mode);
        }
        callback.onSuccess();
    }
}
