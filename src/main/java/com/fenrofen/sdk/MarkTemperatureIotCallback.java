/*
 * Adapts a string-result request callback to a set-params callback: errors keep their code and
 * message, and on success the int given at construction is written as the mark temperature into
 * the user's cached params before success is reported.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Stores the mark-temperature value into the cached device params once the
 * request succeeds.
 */
public final class MarkTemperatureIotCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public MarkTemperatureIotCallback(FenrofenUser user, int i, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.value = i;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // Skipped when no params are cached; success is reported either way.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setMarkTemperature(value);
        }
        callback.onSuccess();
    }
}
