/*
 * Wraps the caller's callback for the PIR detection setting. Failures pass straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class PirDetEnableCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int pirDetEnable;
    public final int pirDetSensitivity;
    public final ISetDeviceParamsCallback callback;

    public PirDetEnableCallback(final FenrofenUser user, final int pirDetEnable, final int pirDetSensitivity, final ISetDeviceParamsCallback callback) {
        this.user = user;
        this.pirDetEnable = pirDetEnable;
        this.pirDetSensitivity = pirDetSensitivity;
        this.callback = callback;
    }

    @Override
    public final void onFailed(final int errorCode, final String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess() {
        // Enable and sensitivity are cached together only when params exist. The caller is then
        // notified even when the cache was skipped.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPirDetEnable(pirDetEnable);
            user.mDeviceParams.setPirDetSensitivity(pirDetSensitivity);
        }
        callback.onSuccess();
    }
}
