/*
 * Applies a battery work mode change once the request reports success: it writes the mode into the
 * user's cached mDeviceParams, then notifies the caller. Errors pass through with their original
 * code and message and leave the cache unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BatteryWorkModeCallback implements IStringResultCallback {

    public final FenrofenUser user;
    public final int batteryWorkMode;
    public final ISetDeviceParamsCallback callback;

    public BatteryWorkModeCallback(FenrofenUser fenrofenUser, int batteryWorkMode, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.batteryWorkMode = batteryWorkMode;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // When mDeviceParams is null the write is skipped, but the caller is still told of
        // success.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setBatteryWorkMode(this.batteryWorkMode);
        }
        this.callback.onSuccess();
    }
}
