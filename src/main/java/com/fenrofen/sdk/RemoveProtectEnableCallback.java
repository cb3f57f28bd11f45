/*
 * Wraps a parameter-set callback so that a successful remove-protect change stores the enable
 * value in the user's cached device params before notifying the caller. Failures pass through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class RemoveProtectEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public RemoveProtectEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String error) {
        callback.onFailed(code, error);
    }

    @Override
    public void onSuccess() {
        // Without cached params the write is skipped, and success is still forwarded.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRemoveProtectEnable(enable);
        }
        callback.onSuccess();
    }
}
