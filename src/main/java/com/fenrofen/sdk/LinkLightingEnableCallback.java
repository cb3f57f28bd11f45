/*
 * Wraps a request so that a successful reply writes the link lighting flag into the cached flight
 * parameters before the device-params callback fires. The reply text is discarded on success, and
 * a failure changes nothing in the cache.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// onSuccess -> updates user.mDeviceParams.flightParams (linkLightingEnable = value),
// then callback.onSuccess(). onError forwards code/msg.
public final class LinkLightingEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public LinkLightingEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String result) {
        // Only the top-level params object is tested here. The flight parameters it holds are used
        // directly.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.flightParams.setLinkLightingEnable(enable);
        }
        callback.onSuccess();
    }
}
