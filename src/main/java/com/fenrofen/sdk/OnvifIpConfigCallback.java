/*
 * Completes an ONVIF IP configuration change. Errors go straight to the caller; on success, the
 * new configuration string is written into the user's cached device parameters, if loaded, before
 * the caller is told.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class OnvifIpConfigCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;
    public final String ipConfig;
    public final FenrofenUser user;

    public OnvifIpConfigCallback(FenrofenUser user, String ipConfig, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.ipConfig = ipConfig;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // If parameters were never fetched, the update is skipped rather than creating a cache.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setOnvifIpConfig(this.ipConfig);
        }
        this.callback.onSuccess();
    }
}
