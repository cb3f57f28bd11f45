/*
 * Completes the wireless chime setting: on success it stores the requested value in the user's
 * cached device parameters and then reports success; errors are relayed with their code and
 * message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetWirelessChimeCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int wirelessChime;
    public final ISetDeviceParamsCallback callback;

    public SetWirelessChimeCallback(FenrofenUser user, int wirelessChime, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.wirelessChime = wirelessChime;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // When no parameters are cached the store is skipped, but the success callback still runs.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWirelessChimeEnable(wirelessChime);
        }
        (callback).onSuccess();
    }
}
