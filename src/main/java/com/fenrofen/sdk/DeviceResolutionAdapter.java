/*
 * Finishes a resolution change: on success it stores the requested resolution in the user's cached
 * device params, if they exist, before calling onSuccess, and on error it forwards the code and
 * message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DeviceResolutionAdapter implements IStringResultCallback {
    public final FenrofenUser user;
    public final int resolution;
    public final ISetDeviceParamsCallback callback;

    public DeviceResolutionAdapter(FenrofenUser user, int resolution, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.resolution = resolution;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        // The value comes from the constructor, not from the response, which is ignored.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDeviceResolution(resolution);
        }
        callback.onSuccess();
    }
}
