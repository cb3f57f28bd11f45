/*
 * Completes the antiflicker setting: on success it copies the requested value into the user's
 * cached device parameters and reports success; errors are relayed with their code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetAntiflickerCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int antiflicker;
    public final ISetDeviceParamsCallback callback;

    public SetAntiflickerCallback(FenrofenUser user, int antiflicker, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.antiflicker = antiflicker;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // A null cache skips the copy, and the caller is still told of success.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setAntiflicker(antiflicker);
        }
        (callback).onSuccess();
    }
}
