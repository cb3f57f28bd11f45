/*
 * Wraps a device-parameter callback so that a successful mechanical-chime setting is written into
 * the user's cached device parameters before success is reported. Failures pass through with their
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class UserParamsCallback implements ISetDeviceParamsCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int mechanicalChimeEnable;

    public UserParamsCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.mechanicalChimeEnable = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess() {
        // No cached parameters means no store, but success is still forwarded.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMechanicalChimeEnable(this.mechanicalChimeEnable);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
