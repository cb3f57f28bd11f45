/*
 * Completes the solar panel alarm setting: on success the enable value is copied into the user's
 * cached device parameters and success is reported; errors are relayed unchanged with their code
 * and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetSolarPanelAlarmCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public SetSolarPanelAlarmCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // A null cache means no copy, while the caller still hears of success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSolarPanelAlarmEnable(enable);
        }
        (callback).onSuccess();
    }
}
