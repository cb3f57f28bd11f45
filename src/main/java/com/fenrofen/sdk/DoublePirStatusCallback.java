/*
 * Acts as both a string-result callback and a device-params callback for a double PIR status
 * change. Either success path stores status in the user's cached params and then reports plain
 * success to the wrapped callback. Either failure path forwards the code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DoublePirStatusCallback implements IStringResultCallback, ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int status;
    public final ISetDeviceParamsCallback callback;

    public DoublePirStatusCallback(FenrofenUser user, int status, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String errorMsg) {
        callback.onFailed(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The success text is ignored; only the fact that success arrived matters.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDoublePirStatus(status);
        }
        callback.onSuccess();
    }


    @Override
    public void onFailed(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess() {
        // This mirrors the string-result path, so both interfaces leave the cache in the same
        // state.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDoublePirStatus(status);
        }
        callback.onSuccess();
    }
}
