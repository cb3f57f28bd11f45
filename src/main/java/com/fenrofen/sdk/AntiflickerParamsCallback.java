/*
 * Wraps a device-parameter callback so that a successful anti-flicker set is first stored in the
 * user's cached device parameters before the caller is told. Failures are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class AntiflickerParamsCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int antiflicker;

    public AntiflickerParamsCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.antiflicker = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess() {
        // With no cached parameters the store is skipped and success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setAntiflicker(this.antiflicker);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
