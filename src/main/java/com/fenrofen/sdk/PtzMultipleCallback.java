/*
 * On a successful string reply, records the requested PTZ multiple in the user's cached device
 * params when they exist, then reports success; errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PtzMultipleCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int multiple;
    public final ISetDeviceParamsCallback callback;

    public PtzMultipleCallback(FenrofenUser user, int multiple, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.multiple = multiple;
        this.callback = callback;
    }

    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // The cached value is the one requested at construction, not one read from the reply,
            // which is ignored.
            this.user.mDeviceParams.setPtzMultiple(this.multiple);
        }

        this.callback.onSuccess();
    }
}
