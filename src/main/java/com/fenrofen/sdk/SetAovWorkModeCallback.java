/*
 * Completes an AOV work-mode write. On success the requested mode is written into the user's
 * cached device params, when they exist, and then success is reported. On error the code and
 * message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetAovWorkModeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int aovWorkMode;
    public final ISetDeviceParamsCallback callback;

    public SetAovWorkModeCallback(FenrofenUser user, int aovWorkMode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.aovWorkMode = aovWorkMode;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message) {
        // Updated before onSuccess, so the caller's handler already sees the new mode.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setAovWorkMode(this.aovWorkMode);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
