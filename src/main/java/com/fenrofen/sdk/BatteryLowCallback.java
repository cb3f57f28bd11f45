/*
 * Turns a string-result callback into a device-parameter callback for the battery-low switch. On
 * success it writes enabled into mDeviceParams with setBatteryLowEnable and reports success,
 * ignoring the message text. On error it passes the code and message to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BatteryLowCallback implements IStringResultCallback {

    public final FenrofenUser user;

    public final int enabled;

    public final ISetDeviceParamsCallback callback;

    public BatteryLowCallback(FenrofenUser user, int enabled, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String successMsg) {
        // This is skipped when no parameters object exists, and the caller still gets onSuccess.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setBatteryLowEnable(enabled);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        this.callback.onFailed(errorCode, errorMsg);
    }
}
