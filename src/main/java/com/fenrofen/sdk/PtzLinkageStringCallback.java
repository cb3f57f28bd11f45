/*
 * Adapts a string-result callback to a device-parameter callback. On success the PTZ linkage value
 * is stored in the user's cached device parameters and the result string is dropped. Errors are
 * forwarded as onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzLinkageStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int ptzLinkage;

    public PtzLinkageStringCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.ptzLinkage = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPtzLinkage(this.ptzLinkage);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
