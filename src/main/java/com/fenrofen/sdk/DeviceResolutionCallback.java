/*
 * Relays the result of a resolution change to an ISetDeviceParamsCallback. It updates the user's
 * cached device parameters only after the device reports success, and passes errors on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DeviceResolutionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int resolution;
    public final ISetDeviceParamsCallback callback;

    public DeviceResolutionCallback(FenrofenUser user, int resolution, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.resolution = resolution;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }

    @Override
    public void onSuccess(String value) {
        // The cache is written before callback.onSuccess, so code inside the callback that reads
        // mDeviceParams sees the new resolution. With no cached params, only the callback fires.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDeviceResolution2(resolution);
        }
        callback.onSuccess();
    }
}
